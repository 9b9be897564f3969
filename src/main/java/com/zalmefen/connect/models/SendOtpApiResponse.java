package com.zalmefen.connect.models;

/**
 * Reply of the send OTP call. data tells whether the code was sent or the number is already
 * linked to another account.
 */
public class SendOtpApiResponse {

    private boolean success;
    private String message;
    private Data data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private boolean otp_sent;
        private boolean already_linked;

        public boolean getOtp_sent() {
            return otp_sent;
        }

        public boolean getAlready_linked() {
            return already_linked;
        }
    }
}
