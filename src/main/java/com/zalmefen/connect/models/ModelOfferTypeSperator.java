/*
 * List entry holding a product title and SKU plus an expanded flag. The constructor sets the flag
 * true, so every new entry starts expanded; the class shares the ModelOfferTypeItem base with
 * ModelMerchant.
 */
package com.zalmefen.connect.models;

public class ModelOfferTypeSperator extends ModelOfferTypeItem {
    private String productTitle;
    private String productSku;
    private boolean isExpended;

    public ModelOfferTypeSperator() {
        isExpended = true;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public boolean isExpended() {
        return isExpended;
    }

    public void setExpended(boolean expended) {
        isExpended = expended;
    }

    public String getProductSku() {
        return productSku;
    }

    public void setProductSku(String productSku) {
        this.productSku = productSku;
    }
}
