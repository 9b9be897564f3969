package com.zalmefen.connect.models;

/**
 * Reply of the login and registration calls. success is text: "true" or "1" on success, "false"
 * or "0" on failure.
 */
public class ModelLoginResponse {

    private String success;
    private String message;
    private int http_response;
    private ModelLoginInfo data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getHttp_response() {
        return http_response;
    }

    public ModelLoginInfo getData() {
        return data;
    }
}
