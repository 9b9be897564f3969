package com.zalmefen.connect.models;

import java.util.ArrayList;

/**
 * Country list as returned by the countries call and stored in the bundled raw files.
 */
public class ModelCountriesApiResponce {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private ArrayList<CountryItemModel> countries;

        public ArrayList<CountryItemModel> getCountries() {
            return countries;
        }
    }
}
