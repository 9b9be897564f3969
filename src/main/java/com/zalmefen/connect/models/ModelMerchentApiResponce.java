package com.zalmefen.connect.models;

/**
 * Reply of the merchant details call.
 */
public class ModelMerchentApiResponce {
}
