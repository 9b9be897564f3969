/*
 * Holds an API reply that carries VIP user details: command, success, message, HTTP status and
 * code at the top level, plus a nested user record. Success is kept as a String, so callers
 * compare its text instead of testing a boolean. The nested record extends ModelLoginInfo and adds
 * a code, is_cheers, location_id and is_product_unlocked.
 */
package com.zalmefen.connect.models;

public class ModelVipKeyApiResult {

    private String cmd;
    private String success;
    private String message;
    private int http_response;
    private int code;
    private ModelVIPUserInfo data;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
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

    public ModelVIPUserInfo getData() {
        return data;
    }

    public void setData(ModelVIPUserInfo data) {
        this.data = data;
    }

    /**
     * This non-static inner class is tied to an enclosing reply. Its own code field is separate
     * from the reply's code, so getCode() and getData().getCode() can hold different values.
     */
    public class ModelVIPUserInfo extends ModelLoginInfo {

        private  int code;

        /**
         * The flags here are plain ints rather than booleans, so callers compare them against
         * numbers.
         */
        private int is_cheers;

        private String location_id;

        private int is_product_unlocked;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getIs_cheers() {
            return is_cheers;
        }

        public void setIs_cheers(int is_cheers) {
            this.is_cheers = is_cheers;
        }

        public String getLocation_id() {
            return location_id;
        }

        public void setLocation_id(String location_id) {
            this.location_id = location_id;
        }

        public int getIs_product_unlocked() {
            return is_product_unlocked;
        }

        public void setIs_product_unlocked(int is_product_unlocked) {
            this.is_product_unlocked = is_product_unlocked;
        }
    }
}
