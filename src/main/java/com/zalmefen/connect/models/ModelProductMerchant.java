package com.zalmefen.connect.models;

import com.google.gson.annotations.SerializedName;

/**
 * A merchant listed in a product's merchant section.
 */
public class ModelProductMerchant {
    private String name;
    @SerializedName("logo_url")
    private String logoUrl;
    @SerializedName("logo_small_url")
    private String logoSmallUrl;
    @SerializedName("total_savings")
    private String totalSavings;
    /**
     * Background colour as hex digits without the leading "#", e.g. "1A2B3C".
     */
    @SerializedName("color_code")
    private String colorCode;

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getLogoSmallUrl() {
        return logoSmallUrl;
    }

    public String getTotalSavings() {
        return totalSavings;
    }

    public String getColorCode() {
        return colorCode;
    }
}
