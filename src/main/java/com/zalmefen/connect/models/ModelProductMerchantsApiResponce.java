package com.zalmefen.connect.models;

/**
 * Reply of the product merchants call.
 */
public class ModelProductMerchantsApiResponce {
}
