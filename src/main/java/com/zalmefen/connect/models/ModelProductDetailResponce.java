/*
 * Holds the response for a product-detail request: top-level status fields plus a Data object
 * listing ModelProductDetail entries and one PaymentInfo with buy-page titles and URLs. Data and
 * PaymentInfo are non-static inner classes, so each instance belongs to an enclosing
 * ModelProductDetailResponce, and creating one directly needs an expression such as response.new
 * Data(). Callers reach a page URL through getData().getPayment_info().getBuy_page_url(), and each
 * step may return null.
 */
package com.zalmefen.connect.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ModelProductDetailResponce {


    private String cmd;
    /**
     * A Boolean wrapper, so it can be null when unset, and unboxing it straight into a boolean
     * condition would then throw NullPointerException.
     */
    private Boolean success;
    private String message;
    @SerializedName("http_response")
    private Integer httpResponse;
    private Integer code;
    @Expose
    private Data data;

    /**
     * @return The cmd
     */
    public String getCmd() {
        return cmd;
    }

    /**
     * @param cmd The cmd
     */
    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    /**
     * @return The success
     */
    public Boolean getSuccess() {
        return success;
    }

    /**
     * @param success The success
     */
    public void setSuccess(Boolean success) {
        this.success = success;
    }

    /**
     * @return The message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message The message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return The httpResponse
     */
    public Integer getHttpResponse() {
        return httpResponse;
    }

    /**
     * @param httpResponse The http_response
     */
    public void setHttpResponse(Integer httpResponse) {
        this.httpResponse = httpResponse;
    }

    /**
     * @return The code
     */
    public Integer getCode() {
        return code;
    }

    /**
     * @param code The code
     */
    public void setCode(Integer code) {
        this.code = code;
    }

    /**
     * @return The data
     */
    public Data getData() {
        return data;
    }

    /**
     * @param data The data
     */
    public void setData(Data data) {
        this.data = data;
    }


    public class Data {
        /**
         * Starts as an empty list, so a freshly built Data returns an empty list rather than null;
         * the setter below can still replace it, including with null.
         */
        private List<ModelProductDetail> product_details = new ArrayList<>();
        private PaymentInfo payment_info;

        /**
         * @return The ModelProductDetail
         */
        public List<ModelProductDetail> getProductDetails() {
            return product_details;
        }

        /**
         * @param ModelProductDetail The ModelProductDetail
         */
        public void setProductDetails(List<ModelProductDetail> ModelProductDetail) {
            this.product_details = ModelProductDetail;
        }

        public PaymentInfo getPayment_info() {
            return payment_info;
        }

        public void setPayment_info(PaymentInfo payment_info) {
            this.payment_info = payment_info;
        }
    }

    public class PaymentInfo {
        private String buy_page_title;
        private String buy_page_url;

        /**
         * A second title and URL pair under a pm_ prefix, stored and returned independently of
         * buy_page_title and buy_page_url.
         */
        private String pm_buy_page_title;
        private String pm_buy_page_url;

        public String getPm_buy_page_title() {
            return pm_buy_page_title;
        }

        public void setPm_buy_page_title(String pm_buy_page_title) {
            this.pm_buy_page_title = pm_buy_page_title;
        }

        public String getPm_buy_page_url() {
            return pm_buy_page_url;
        }

        public void setPm_buy_page_url(String pm_buy_page_url) {
            this.pm_buy_page_url = pm_buy_page_url;
        }

        public String getBuy_page_title() {
            return buy_page_title;
        }

        public void setBuy_page_title(String buy_page_title) {
            this.buy_page_title = buy_page_title;
        }

        public String getBuy_page_url() {
            return buy_page_url;
        }

        public void setBuy_page_url(String buy_page_url) {
            this.buy_page_url = buy_page_url;
        }
    }
}
