package com.zalmefen.connect.models;

import java.util.List;

/**
 * Reply of the product merchants call.
 */
public class ModelProductMerchantsApiResponce {

    /** One page of the merchants whose offers the product holds. */
    private List<ModelProductMerchantItem> data;

    public List<ModelProductMerchantItem> getData() {
        return data;
    }
}
