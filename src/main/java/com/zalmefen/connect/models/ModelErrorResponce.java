package com.zalmefen.connect.models;

/**
 * Error body of a failed API call, parsed from JSON by ApiRequests2.
 */
public class ModelErrorResponce {

    private boolean success;
    private String message;
    private int code;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
