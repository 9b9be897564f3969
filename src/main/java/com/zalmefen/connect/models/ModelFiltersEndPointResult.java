package com.zalmefen.connect.models;

import java.util.List;

/**
 * Filter definitions, from the /filters call or the bundled raw file. Only a result whose
 * http_response is 200 is stored.
 */
public class ModelFiltersEndPointResult {
    private int http_response;
    private List<ModelFilterCategoryItem> data;

    public int getHttp_response() {
        return http_response;
    }

    public List<ModelFilterCategoryItem> getData() {
        return data;
    }
}
