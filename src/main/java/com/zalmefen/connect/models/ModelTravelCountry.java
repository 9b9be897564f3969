package com.zalmefen.connect.models;

/**
 * A country offered in the travel tab, grouped by its region.
 */
public class ModelTravelCountry {
    /**
     * Two-letter country code, e.g. "AE"; it also names the flag asset.
     */
    private String shortname;
    private String name;
    private String region;

    public String getShortname() {
        return shortname;
    }

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
    }
}
