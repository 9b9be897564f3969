/*
 * Loads dial-code entries from a bundled raw JSON file on a TaskThread started by the constructor.
 * It narrows them to the codes in the otp_enabled_country_codes preference and hands the result to
 * the callback in onPostExecute. If reading or parsing fails, countries stays null and the
 * callback is not called.
 */
package com.zalmefen.connect.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.zalmefen.connect.models.CountryCodeItemModel;
import com.zalmefen.fmlentertainer.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class CountryCodesLoader {
    CountryCodesCallback callback;
    private Context context;

    public interface CountryCodesCallback {
        void onCountryCodesLoaded(List<CountryCodeItemModel> list);
    }

    public CountryCodesLoader(Context context, CountryCodesCallback callback) {
        this.callback = callback;
        this.context = context;
        new TaskThread(this.context, null, new TaskCallback() {
            public List<CountryCodeItemModel> countries;

            @Override
            public final void onPrepare(Context context) {
                try {
                    InputStream countriesJSON = context.getResources().openRawResource(R.raw.countries_codes);
                    StringBuilder builder = new StringBuilder();
                    // try-with-resources closes the reader, and the raw stream with it, even when
                    // reading throws.
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(countriesJSON))) {
                        while (true) {
                            String line = reader.readLine();
                            if (line == null) {
                                break;
                            }
                            builder.append(line);
                        }
                    }
                    CountryCodeItemModel.CountryCodesResponse response = GsonInstrumentation.fromJson(new Gson(), builder.toString(), CountryCodeItemModel.CountryCodesResponse.class);
                    this.countries = CountryCodesLoader.this.filterOtpCountries(response.getCountriesCodeList());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPrepare(context);
            }

            @Override
            public final void onPostExecute(Context context, Object result) {
                if (!(this.countries == null || CountryCodesLoader.this.callback == null)) {
                    CountryCodesLoader.this.callback.onCountryCodesLoaded(this.countries);
                }
                super.onPostExecute(context, result);
            }
        }).start();
    }

    /**
     * Keeps the countries whose code or dial code equals an entry of the comma-separated
     * preference, ignoring case, in the preference's order. For example "AE,+91" over AE/+971,
     * IN/+91 and US/+1 yields AE then IN. Each entry adds only its first match, so a repeated
     * entry adds that country twice. Entries are not trimmed, so "AE, +91" matches only AE.
     */
    final List<CountryCodeItemModel> filterOtpCountries(List<CountryCodeItemModel> countries) {
        List<CountryCodeItemModel> finalCountries = countries;
        try {
            // A missing preference gives null here; the exception that follows returns the full
            // list.
            String[] allowedCodes = AppPrefs.getStringPref(this.context, "otp_enabled_country_codes").split(",");
            finalCountries = new ArrayList<>();
            for (String code : allowedCodes) {
                for (CountryCodeItemModel country : countries) {
                    if (code.equalsIgnoreCase(country.getCode()) || code.equalsIgnoreCase(country.getDial_code())) {
                        finalCountries.add(country);
                        break;
                    }
                }
            }
            // If no entry matched, the unfiltered list is returned instead of an empty one.
            if (finalCountries.isEmpty()) {
                finalCountries = countries;
            }
            return finalCountries;
        } catch (Exception e) {
            return countries;
        }
    }
}
