package com.zalmefen.connect.models;

/**
 * A single merchant attribute. key also names the bundled icon under assets/attributes_icons.
 */
public class ModelAttributeItem {

    private String key;
    private String name;
    private String image_url;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }
}
