/*
 * Carries four location details as plain strings: a location id, a rating image URL, a rating and
 * a review count, with getters and setters and no parcel or database support.
 */
package com.zalmefen.connect.models;

public class ModelOutletTAInfo {
    private String location_id;
    private String rating_image_url;
    /**
     * The rating and the review count are strings too, so any numeric use needs parsing by the
     * caller.
     */
    private String rating;
    private String num_reviews;

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public String getRating_image_url() {
        return rating_image_url;
    }

    public void setRating_image_url(String rating_image_url) {
        this.rating_image_url = rating_image_url;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getNum_reviews() {
        return num_reviews;
    }

    public void setNum_reviews(String num_reviews) {
        this.num_reviews = num_reviews;
    }
}
