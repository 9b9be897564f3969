package com.zalmefen.connect.models;

/**
 * Separator row above a merchant attribute section, titled with the section name.
 */
public class ModelMerchantAttributesSeperator {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
