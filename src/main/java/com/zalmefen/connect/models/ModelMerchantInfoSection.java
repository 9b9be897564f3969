/*
 * Gson model of a titled group of ModelProductMerchant entries. @SerializedName maps the JSON
 * keys, and @Expose keeps both fields for Gson instances that only take exposed fields.
 */
package com.zalmefen.connect.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ModelMerchantInfoSection {
    @SerializedName("merchant_section_title")
    @Expose
    private String merchantSectionTitle;
    /**
     * Starts empty, so a response that omits the key still gives a usable list; an explicit JSON
     * null replaces it with null.
     */
    @SerializedName("merchants")
    @Expose
    private List<ModelProductMerchant> merchants = new ArrayList<>();

    public String getMerchantSectionTitle() {
        return merchantSectionTitle;
    }

    public void setMerchantSectionTitle(String merchantSectionTitle) {
        this.merchantSectionTitle = merchantSectionTitle;
    }

    public List<ModelProductMerchant> getMerchants() {
        return merchants;
    }

    public void setMerchants(List<ModelProductMerchant> merchants) {
        this.merchants = merchants;
    }

}
