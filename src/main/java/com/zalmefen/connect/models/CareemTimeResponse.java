package com.zalmefen.connect.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Time estimates returned by the Careem estimates/time call, one entry per product.
 */
public class CareemTimeResponse {

    /**
     * Starts empty so callers that sort or size it before checking for null do not fail when the
     * key is absent. A JSON null still replaces it with null.
     */
    private List<CareemTime> times = new ArrayList<>();

    public List<CareemTime> getTimes() {
        return times;
    }

    public static class CareemTime {

        private int product_id;
        private String display_name;
        /**
         * Seconds until a car arrives.
         */
        private long eta;

        public int getProduct_id() {
            return product_id;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public long getEta() {
            return eta;
        }
    }
}
