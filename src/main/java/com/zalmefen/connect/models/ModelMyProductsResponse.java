package com.zalmefen.connect.models;

import java.util.List;

/**
 * Reply of the user's products call.
 */
public class ModelMyProductsResponse {

    /** The user's products in sections, e.g. one per location. */
    private List<ModelMyProductISectionItem> data;

    public List<ModelMyProductISectionItem> getData() {
        return data;
    }
}
