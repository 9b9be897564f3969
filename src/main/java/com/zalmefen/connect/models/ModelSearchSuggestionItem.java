package com.zalmefen.connect.models;

/**
 * A search suggestion. type and value form the filter "type=value" used to open its results.
 */
public class ModelSearchSuggestionItem {

    private String name;
    private String icon;
    private String type;
    private String value;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
