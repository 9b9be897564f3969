package com.zalmefen.connect.models;

import com.google.gson.annotations.SerializedName;

/**
 * One tile of a product's supplements section.
 */
public class ModelProductSupplementsSectionTile {
    private String title;
    private String description;
    @SerializedName("main_image")
    private String mainImage;
    @SerializedName("thumbnail_image")
    private String thumbnailImage;
    /**
     * Hex digits without the leading "#": six for a colour, eight with alpha.
     */
    @SerializedName("border_color")
    private String borderColor;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getMainImage() {
        return mainImage;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public String getBorderColor() {
        return borderColor;
    }
}
