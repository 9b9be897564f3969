package com.zalmefen.connect.models;

import com.j256.ormlite.field.DatabaseField;

/**
 * Delivery banner rule for a location and category. Parsed by Gson from the cheers config call and
 * stored as an ORMLite table row.
 */
public class ModelDeliveryRule {
    /**
     * Primary key taken from the server, not generated.
     */
    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private int location_id;

    @DatabaseField
    private String api_name;

    /**
     * Product opened by the banner; 0 or less means there is no product to open.
     */
    @DatabaseField
    private int product_id;

    @DatabaseField
    private String delivery_title;

    @DatabaseField
    private String delivery_desc;

    @DatabaseField
    private String delivery_product_title;

    @DatabaseField
    private String delivery_image;

    public int getProduct_id() {
        return product_id;
    }

    public String getDelivery_title() {
        return delivery_title;
    }

    public String getDelivery_desc() {
        return delivery_desc;
    }

    public String getDelivery_product_title() {
        return delivery_product_title;
    }

    public String getDelivery_image() {
        return delivery_image;
    }

    /**
     * Column name for queries on api_name. It must change together with the field name.
     */
    public static String getCategoryAPIName() {
        return "api_name";
    }

    /**
     * Column name for queries on location_id.
     */
    public static String getLocationColumnName() {
        return "location_id";
    }
}
