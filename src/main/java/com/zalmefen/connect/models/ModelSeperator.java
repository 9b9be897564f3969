package com.zalmefen.connect.models;

/**
 * Titled separator row in the outlet search results.
 */
public class ModelSeperator {
    private String title;
    /**
     * Row type the separator stands for; the outlet list uses 3.
     */
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
