package com.zalmefen.connect.models;

/**
 * Reply of the resend verification email call.
 */
public class ModelResendEmailApiResponse {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
