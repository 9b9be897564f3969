/*
 * Maps the envelope of an outlets response: the command name, a success string, a message, two
 * integer codes and a data block. The nested ModelResults groups the payload lists (search
 * results, featured merchants, outlets and offer tabs) plus one object from the
 * promote_user_to_buy_product key. The envelope holds nothing beyond getters and setters, so
 * checking success or code is left to the caller.
 */
package com.zalmefen.connect.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelOutletsApiResult {
    private String cmd;
    /**
     * success is a string, not a boolean, so it is compared as text.
     */
    private String success;
    private String message;
    /**
     * Both codes are primitive ints, so a response without these keys leaves them at 0 rather than
     * null.
     */
    private int http_response;
    private int code;
    private ModelResults data;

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

    public ModelResults getData() {
        return data;
    }

    public void setData(ModelResults data) {
        this.data = data;
    }

    /**
     * This is an inner, non-static class, so every instance refers to an enclosing
     * ModelOutletsApiResult, and outside code must create one through an existing envelope.
     */
    public class ModelResults {
        /**
         * These lists have no initial value, so each is null until it is set.
         */
        private List<ModelSearchSuggestionItem> search_results;
        private List<ModelMerchant> featured_merchants;
        private List<ModelOutletItem> outlets;
        @SerializedName("promote_user_to_buy_product")
        private ModelNoOutletsMessage promoteUserToBuyProduct;
        private List<ModelOffersTab> tabs;

        public List<ModelOutletItem> getOutlets() {
            return outlets;
        }

        public void setOutlets(List<ModelOutletItem> outlets) {
            this.outlets = outlets;
        }

        public List<ModelSearchSuggestionItem> getSearch_results() {
            return search_results;
        }

        public void setSearch_results(List<ModelSearchSuggestionItem> search_results) {
            this.search_results = search_results;
        }

        public List<ModelMerchant> getFeatured_merchants() {
            return featured_merchants;
        }

        public void setFeatured_merchants(List<ModelMerchant> featured_merchants) {
            this.featured_merchants = featured_merchants;
        }

        public ModelNoOutletsMessage getPromoteUserToBuyProduct() {
            return promoteUserToBuyProduct;
        }

        public void setPromoteUserToBuyProduct(ModelNoOutletsMessage promoteUserToBuyProduct) {
            this.promoteUserToBuyProduct = promoteUserToBuyProduct;
        }

        public List<ModelOffersTab> getTabs() {
            return tabs;
        }

        public void setTabs(List<ModelOffersTab> tabs) {
            this.tabs = tabs;
        }
    }
}
