/*
 * Models the reply to a code verification request. Gson maps JSON keys spelled as the field names,
 * and data holds whether the code was verified, a response code, a verification state and a
 * message.
 */
package com.zalmefen.connect.models;

public class ModelCodeVerificationResponse {
    private String cmd;
    /**
     * Primitive, so a missing success key reads as false.
     */
    private boolean success;
    private String message;
    private int http_response;
    private int code;
    private ModelVerificationResponse data;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getHttp_response() {
        return http_response;
    }

    public void setHttp_response(int http_response) {
        this.http_response = http_response;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ModelVerificationResponse getData() {
        return data;
    }

    public void setData(ModelVerificationResponse data) {
        this.data = data;
    }

    /**
     * Inner class, so code building one needs an enclosing reply, as reply.new
     * ModelVerificationResponse().
     */
    public class ModelVerificationResponse {
        private boolean is_code_verified;
        private String response_code_for_code_verification;
        /**
         * verification_state reads 0 when absent, the same as a real state of 0.
         */
        private int verification_state;
        /**
         * This message is a separate field from the outer reply's message, and each is filled from
         * its own level of the JSON.
         */
        private String message;


        /**
         * The accessor keeps the field's name; JSON mapping uses the field, so renaming this
         * method does not change the key is_code_verified.
         */
        public boolean is_code_verified() {
            return is_code_verified;
        }

        public void setIs_code_verified(boolean is_code_verified) {
            this.is_code_verified = is_code_verified;
        }

        public String getResponse_code_for_code_verification() {
            return response_code_for_code_verification;
        }

        public void setResponse_code_for_code_verification(String response_code_for_code_verification) {
            this.response_code_for_code_verification = response_code_for_code_verification;
        }

        public int getVerification_state() {
            return verification_state;
        }

        public void setVerification_state(int verification_state) {
            this.verification_state = verification_state;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }


    }

}
