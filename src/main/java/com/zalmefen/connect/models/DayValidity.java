/*
 * Carries one day's offer-validity entry parsed from JSON by Gson: a title, an id, whether the
 * offer is valid that day, and the colors to draw the day with.
 */
package com.zalmefen.connect.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DayValidity implements Serializable {

    @SerializedName("title")
    private String title;
    @SerializedName("id")
    private String id;
    /**
     * Boxed Boolean, so it stays null when the JSON has no is_offer_valid key; unboxing
     * getOfferValid() in a condition then throws NullPointerException.
     */
    @SerializedName("is_offer_valid")
    private Boolean isOfferValid;
    /**
     * Colors are kept as raw strings; nothing here parses or checks their format.
     */
    @SerializedName("day_background_color")
    private String dayBackgroundColor;
    @SerializedName("day_text_color")
    private String dayTextColor;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getOfferValid() {
        return isOfferValid;
    }

    public void setOfferValid(Boolean offerValid) {
        isOfferValid = offerValid;
    }

    public String getDayBackgroundColor() {
        return dayBackgroundColor;
    }

    public void setDayBackgroundColor(String dayBackgroundColor) {
        this.dayBackgroundColor = dayBackgroundColor;
    }

    public String getDayTextColor() {
        return dayTextColor;
    }

    public void setDayTextColor(String dayTextColor) {
        this.dayTextColor = dayTextColor;
    }
}
