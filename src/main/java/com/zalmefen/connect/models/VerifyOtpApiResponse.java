/*
 * Carries the verify OTP reply: the envelope's success and message, and in data the otp_verified
 * flag.
 */
package com.zalmefen.connect.models;

/**
 * Reply of the verify OTP call.
 */
public class VerifyOtpApiResponse {

    private boolean success;
    private String message;
    private ModelVerifyOtp data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ModelVerifyOtp getData() {
        return data;
    }

    public static class ModelVerifyOtp {

        /**
         * A primitive, so it reads false whenever it was never set.
         */
        private boolean otp_verified;

        public boolean getOtp_verified() {
            return otp_verified;
        }
    }
}
