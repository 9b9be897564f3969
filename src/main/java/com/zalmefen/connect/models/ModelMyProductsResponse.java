package com.zalmefen.connect.models;

/**
 * Reply of the user's products call.
 */
public class ModelMyProductsResponse {
}
