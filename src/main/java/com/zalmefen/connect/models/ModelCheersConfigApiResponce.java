/*
 * Models the cheers configuration reply; Gson fills its fields from JSON keys spelled exactly as
 * the field names, and data holds the delivery rules and cheers rules lists.
 */
package com.zalmefen.connect.models;

import java.util.List;

public class ModelCheersConfigApiResponce
{
    private String cmd;
    /**
     * success is a String here; Gson reads a JSON true into the text true, so callers compare
     * text, as "true".equals(getSuccess()).
     */
    private String success;
    private String message;
    private int http_response;
    private int code;
    private CheersRules data;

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

    public CheersRules getData() {
        return data;
    }

    public void setData(CheersRules data) {
        this.data = data;
    }


    /**
     * Inner class, so code that builds one needs an enclosing reply, as reply.new CheersRules().
     */
    public class CheersRules
    {
        /**
         * Each list is null when its key is absent and empty when the JSON gives [], so callers
         * check both before iterating.
         */
        List<ModelDeliveryRule> delivery_rules;
        private List<ModelCheersRule> cheers_rules;

        public List<ModelDeliveryRule> getDelivery_rules() {
            return delivery_rules;
        }

        public void setDelivery_rules(List<ModelDeliveryRule> delivery_rules) {
            this.delivery_rules = delivery_rules;
        }

        public List<ModelCheersRule> getCheers_rules() {
            return cheers_rules;
        }

        public void setCheers_rules(List<ModelCheersRule> cheers_rules) {
            this.cheers_rules = cheers_rules;
        }
    }
}
