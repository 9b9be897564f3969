/*
 * Plain holder for a response envelope made of cmd, success, message, http_response and code,
 * whose data part is a nested object with two flags, one for whether a code was created and one
 * for whether it was sent, plus its own message. There is no logic here: each method gets or sets
 * one field.
 */
package com.zalmefen.connect.models;

public class ModelSendVerificationSMSResponse {

    private String cmd;
    /**
     * A primitive boolean, so it stays false when no value is set. The user-profile response keeps
     * success as a String instead.
     */
    private boolean success;
    private String message;
    private int http_response;
    private int code;
    private ModelCodeCreatedResponse data;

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

    public ModelCodeCreatedResponse getData() {
        return data;
    }

    public void setData(ModelCodeCreatedResponse data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so creating one directly needs an enclosing
     * ModelSendVerificationSMSResponse. Its message field is separate from the outer message.
     */
    public class ModelCodeCreatedResponse {

        private boolean is_code_created;
        private boolean is_code_sent;
        private String message;

        /**
         * The accessors keep the field's underscore name instead of the usual isX or getX form.
         */
        public boolean is_code_created() {
            return is_code_created;
        }

        public void setIs_code_created(boolean is_code_created) {
            this.is_code_created = is_code_created;
        }

        public boolean is_code_sent() {
            return is_code_sent;
        }

        public void setIs_code_sent(boolean is_code_sent) {
            this.is_code_sent = is_code_sent;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
