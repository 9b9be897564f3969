/*
 * Describes one offer category as parsed by Gson: names for the API, display and analytics, its
 * color, icon, map pin and banner URLs, and an optional tile id.
 */
package com.zalmefen.connect.models;

import com.google.gson.annotations.SerializedName;

public class ModelCategoryItem {
    @SerializedName("api_name")
    private String apiName;

    /**
     * Primitive int, so a missing category_id reads as 0.
     */
    @SerializedName("category_id")
    private int categoryId;

    @SerializedName("display_name")
    private String displayName;

    @SerializedName("analytics_category_name")
    private String analyticsCategoryName;

    @SerializedName("featured_merchant_icon_url")
    private String featuredMerchantIconUrl;

    @SerializedName("category_color")
    private String categoryColor;

    @SerializedName("map_pin_url")
    private String mapPinUrl;

    @SerializedName("map_pin_invalid_url")
    private String mapPinInvalidUrl;

    @SerializedName("banner_image")
    private String bannerImage;

    /**
     * Boxed Integer, so it is null when tile_id is absent; unboxing getTileId() then throws
     * NullPointerException.
     */
    @SerializedName("tile_id")
    private Integer tileId;

    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getApiName() {
        return apiName;
    }

    public int getCategoryId() {
        return categoryId;
    }


    public String getDisplayName() {
        return displayName;
    }

    public String getAnalyticsCategoryName() {
        return analyticsCategoryName;
    }

    public String getFeaturedMerchantIconUrl() {
        return featuredMerchantIconUrl;
    }

    public String getCategoryColor() {
        return categoryColor;
    }

    public String getMapPinUrl() {
        return mapPinUrl;
    }

    public String getMapPinInvalidUrl() {
        return mapPinInvalidUrl;
    }


    public Integer getTileId() {
        return tileId;
    }

    public String getBannerImage() {
        return bannerImage;
    }
}
