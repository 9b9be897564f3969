/*
 * Carries the reply to a validation call: command, success flag, message, HTTP status, code, and a
 * nested Data holding a validation status and whether the customer exists. The getters and setters
 * rename the snake_case fields to camelCase, for example getHttpResponse and getIsCustomerExists,
 * while the fields keep their raw names. Both classes override toString and print every field,
 * with Data's text nested inside the outer text for logging.
 */
package com.zalmefen.connect.models;

public class ValidationModel {

    private String cmd;
    private boolean success;
    private String message;
    private int http_response;
    private int code;
    private Data data;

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

    public int getHttpResponse() {
        return http_response;
    }

    public void setHttpResponse(int http_response) {
        this.http_response = http_response;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is printed through Data.toString, or as the text null when none was set. An example
     * result is ValidationModel{cmd='x', success=true, ..., data=null}.
     */
    @Override
    public String toString() {
        return "ValidationModel{" +
                "cmd='" + cmd + '\'' +
                ", success=" + success +
                ", message='" + message + '\'' +
                ", http_response=" + http_response +
                ", code=" + code +
                ", data=" + data +
                '}';
    }

    /**
     * This non-static inner class can only be created through an existing ValidationModel
     * instance.
     */
    public class Data {


        private boolean validation_status;
        private boolean is_customer_exists;

        public boolean getValidationStatus() {
            return validation_status;
        }

        public void setValidationStatus(boolean validation_status) {
            this.validation_status = validation_status;
        }

        public boolean getIsCustomerExists() {
            return is_customer_exists;
        }

        public void setIsCustomerExists(boolean is_customer_exists) {
            this.is_customer_exists = is_customer_exists;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "validation_status=" + validation_status +
                    ", is_customer_exists=" + is_customer_exists +
                    '}';
        }
    }
}
