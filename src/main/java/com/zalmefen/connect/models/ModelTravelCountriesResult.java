package com.zalmefen.connect.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the travel countries call: the countries and the travel ads shown above them.
 */
public class ModelTravelCountriesResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<ModelTravelCountry> countries;
        @SerializedName("global_travel_ads")
        private List<ModelGlobalTravelAds> globalTravelAds;

        public List<ModelTravelCountry> getCountries() {
            return countries;
        }

        public List<ModelGlobalTravelAds> getGlobalTravelAds() {
            return globalTravelAds;
        }
    }
}
