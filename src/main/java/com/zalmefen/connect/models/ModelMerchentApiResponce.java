package com.zalmefen.connect.models;

/**
 * Reply of the merchant details call: the merchant with its outlets, offer sections and the
 * signed-in customer.
 */
public class ModelMerchentApiResponce {
    private ModelMerchant data;

    public ModelMerchant getData() {
        return data;
    }
}
