/*
 * A Serializable holder for an offer tag's title, background colour and title colour. Gson fills
 * it from the JSON keys tag_title, tag_bg_color and tag_title_color, and it exposes only getters.
 */
package com.zalmefen.connect.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OfferTagInfo implements Serializable {

    @SerializedName("tag_title")
    private String tagTitle;

    @SerializedName("tag_bg_color")
    private String tagBgColor;

    public String getTagTitle() {
        return tagTitle;
    }

    public String getTagBgColor() {
        return tagBgColor;
    }

    public String getTagTitleColor() {
        return tagTitleColor;
    }

    @SerializedName("tag_title_color")
    private String tagTitleColor;
}
