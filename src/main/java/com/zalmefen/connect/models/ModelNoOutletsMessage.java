package com.zalmefen.connect.models;

import com.google.gson.annotations.SerializedName;

/**
 * Message shown in place of the outlet list when a category has no outlets.
 */
public class ModelNoOutletsMessage {

    private String description;
    private String image;
    @SerializedName("bottom_button_title")
    private String bottomButtonTitle;

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getBottomButtonTitle() {
        return bottomButtonTitle;
    }
}
