/*
 * Holds the reply to a verification-state change. It carries a command name, a success flag, a
 * message, an HTTP status, a numeric code, and a nested object with one flag saying whether the
 * state was updated. It has only plain getters and setters; nothing checks or derives values.
 */
package com.zalmefen.connect.models;

public class  ModelVerificationStateChangeResponse {

    private String cmd;
    private boolean success;
    private String message;
    private int http_response;
    private int code;
    private ModelVerificationState data;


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

    public ModelVerificationState getData() {
        return data;
    }

    public void setData(ModelVerificationState data) {
        this.data = data;
    }


    /**
     * This is a non-static inner class, so each instance belongs to an enclosing response object.
     */
    public class ModelVerificationState{

        private boolean is_verification_state_updated;

        /**
         * The accessor reuses the field name instead of a get or is prefix, so callers must use it
         * exactly as written.
         */
        public boolean is_verification_state_updated() {
            return is_verification_state_updated;
        }

        public void setIs_verification_state_updated(boolean is_verification_state_updated) {
            this.is_verification_state_updated = is_verification_state_updated;
        }
    }

}
