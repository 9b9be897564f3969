package com.zalmefen.connect.models;

import java.util.List;

/**
 * Reply of the locations call, also parsed from the bundled raw locations file.
 */
public class ModelLocationApiResponce {
    private int http_response;
    /**
     * Version of the locations list, compared with the config's "config_locations_v".
     */
    private String version;
    private Data data;

    public int getHttp_response() {
        return http_response;
    }

    public String getVersion() {
        return version;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<ModelLocationItem> locations;

        public List<ModelLocationItem> getLocations() {
            return locations;
        }
    }
}
