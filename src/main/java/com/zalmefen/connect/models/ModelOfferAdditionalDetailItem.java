package com.zalmefen.connect.models;

import java.io.Serializable;

/**
 * An extra line shown under an offer: a title with an optional icon and text colour. Serializable
 * so the offer can write it into a Parcel with writeList.
 */
public class ModelOfferAdditionalDetailItem implements Serializable {

    private String title;
    private String image;
    /**
     * Text colour as a string such as "#ff0000"; null keeps the default colour.
     */
    private String color;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
