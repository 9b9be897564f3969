package com.zalmefen.connect.models;

/**
 * A titled divider row in the friends list.
 */
public class ModelDividerTitle {
    private final String title;

    public ModelDividerTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
