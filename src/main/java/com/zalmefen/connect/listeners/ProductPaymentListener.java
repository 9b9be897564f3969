package com.zalmefen.connect.listeners;

import com.zalmefen.connect.models.ModelProductDetail;
import com.zalmefen.connect.models.ModelProductDetailResponce;

/**
 * Interface definition of listener while
 * initiating payment for product
 */
public interface ProductPaymentListener {
    /**
     * Receives the product details together with the PaymentInfo nested in
     * ModelProductDetailResponce.
     */
    void onProductPayment(ModelProductDetail productDetail, ModelProductDetailResponce.PaymentInfo paymentInfo);
}
