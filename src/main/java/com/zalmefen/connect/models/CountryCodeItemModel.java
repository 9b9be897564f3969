package com.zalmefen.connect.models;

import java.util.List;

/**
 * A country of the phone number picker, read from the bundled countries_codes file.
 */
public class CountryCodeItemModel {
    private String name;
    /**
     * International dialling prefix with its plus sign, e.g. "+971".
     */
    private String dial_code;
    /**
     * Two-letter region code, e.g. "AE", as the phone number library expects it.
     */
    private String code;

    public String getName() {
        return name;
    }

    public String getDial_code() {
        return dial_code;
    }

    public String getCode() {
        return code;
    }

    /**
     * The whole countries_codes file.
     */
    public static class CountryCodesResponse {
        private List<CountryCodeItemModel> countriesCodeList;

        public List<CountryCodeItemModel> getCountriesCodeList() {
            return countriesCodeList;
        }
    }
}
