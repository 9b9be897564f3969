/*
 * Holds one merchant's details as thirteen String fields: identifiers, description, category,
 * cuisine, digital_section, logo and photo URLs and three is_ fields. Each field has a getter and
 * setter that store and return the value unchanged.
 */
package com.zalmefen.connect.models;

public class ModelProductMerchantItem {
    private String id;
    private String name;
    private String description;
    /**
     * Logo and photo each have a full and a small URL field. The two are independent, so a small
     * URL may be set while the full one is null, or the reverse.
     */
    private String logo_url;
    private String category;
    private String logo_small_url;
    private String photo_url;
    private String digital_section;
    private String photo_small_url;
    /**
     * is_cheers, is_delivery and is_more_sa are Strings, not booleans, so callers compare their
     * text; ModelProductsApiResult.Product stores is_cheers as a boolean instead.
     */
    private String is_cheers;
    private String cuisine;
    private String is_delivery;
    private String is_more_sa;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLogo_small_url() {
        return logo_small_url;
    }

    public void setLogo_small_url(String logo_small_url) {
        this.logo_small_url = logo_small_url;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getDigital_section() {
        return digital_section;
    }

    public void setDigital_section(String digital_section) {
        this.digital_section = digital_section;
    }

    public String getPhoto_small_url() {
        return photo_small_url;
    }

    public void setPhoto_small_url(String photo_small_url) {
        this.photo_small_url = photo_small_url;
    }

    public String getIs_cheers() {
        return is_cheers;
    }

    public void setIs_cheers(String is_cheers) {
        this.is_cheers = is_cheers;
    }

    public String getCuisine() {
        return cuisine;
    }

    public void setCuisine(String cuisine) {
        this.cuisine = cuisine;
    }

    public String getIs_delivery() {
        return is_delivery;
    }

    public void setIs_delivery(String is_delivery) {
        this.is_delivery = is_delivery;
    }

    public String getIs_more_sa() {
        return is_more_sa;
    }

    /**
     * None of the setters check for null or empty values; whatever is passed is returned as-is by
     * the matching getter.
     */
    public void setIs_more_sa(String is_more_sa) {
        this.is_more_sa = is_more_sa;
    }
}
