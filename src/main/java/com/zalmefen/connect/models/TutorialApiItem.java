package com.zalmefen.connect.models;

import java.io.Serializable;

/**
 * One page of the tutorial. Serializable because it is passed in the page fragment's arguments.
 */
public class TutorialApiItem implements Serializable {
    private String title;
    private String description;
    private String image_url;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage_url() {
        return image_url;
    }
}
