package com.app.net;

public final class ApiUrls {

    private static String baseUrl;

    /**
     * The path is appended verbatim, so baseUrl must not end with a slash.
     */
    public static String getLevelsInfoUrl() {
        return baseUrl + "/getlevelsinfo";
    }

    public static String getBadgesInfoUrl() {
        return baseUrl + "/getbadgesinfo";
    }

    public static String getSmilesUrl() {
        return baseUrl + "/get_smiles";
    }
}
