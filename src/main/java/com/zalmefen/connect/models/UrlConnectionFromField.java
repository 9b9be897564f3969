package com.zalmefen.connect.models;

/**
 * One key/value form field of a request.
 */
public class UrlConnectionFromField {

    private final String key;
    private final String value;

    public UrlConnectionFromField(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
