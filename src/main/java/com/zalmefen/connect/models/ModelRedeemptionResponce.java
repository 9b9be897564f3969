/*
 * Models a redemption response: status fields plus a two-level data object, in which ReferenceNo
 * wraps a ReferenceCode. ReferenceCode holds the redemption code, a custom code and a redemption
 * id, all as Strings. A caller reads getData().getReferenceNo().getRedemption_code(), and any link
 * in that chain may be null. Both nested types are non-static inner classes tied to an enclosing
 * response object.
 */
package com.zalmefen.connect.models;

public class ModelRedeemptionResponce {

    private String cmd;
    /**
     * Kept as a String, as in ModelPlayerResponce, not a boolean.
     */
    private String success;
    private String message;
    private int http_response;
    private int code;
    private ReferenceNo data;

    public ReferenceNo getData() {
        return data;
    }

    public void setData(ReferenceNo data) {
        this.data = data;
    }

    public int getHttp_response() {
        return http_response;
    }

    public void setHttp_response(int http_response) {
        this.http_response = http_response;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public class ReferenceNo{
        /**
         * Holds a ReferenceCode object, not a number; the actual values are the three Strings
         * inside it.
         */
        private ReferenceCode referenceNo;

        public ReferenceCode getReferenceNo() {
            return referenceNo;
        }

        public void setReferenceNo(ReferenceCode referenceNo) {
            this.referenceNo = referenceNo;
        }
    }

    public class ReferenceCode {
        private String redemption_code;
        /**
         * A separate value from redemption_code; neither is derived from the other here.
         */
        private String redemption_custom_code;
        private String redemption_id;

        public String getRedemption_code() {
            return redemption_code;
        }

        public void setRedemption_code(String redemption_code) {
            this.redemption_code = redemption_code;
        }

        public String getRedemption_custom_code() {
            return redemption_custom_code;
        }

        public void setRedemption_custom_code(String redemption_custom_code) {
            this.redemption_custom_code = redemption_custom_code;
        }

        public String getRedemption_id() {
            return redemption_id;
        }

        public void setRedemption_id(String redemption_id) {
            this.redemption_id = redemption_id;
        }
    }
}
