/*
 * Loads the country list for a CountryLoader. onPrepare, on the TaskThread worker, reads the
 * bundled nationality JSON resource, parses it with Gson and sorts it by name ignoring case.
 * onPostExecute, on the handler's thread, passes that list to the loader's callback, or asks
 * ApiRequests.loadCountries when the local list is null.
 */
package com.zalmefen.connect.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.models.CountryItemModel;
import com.zalmefen.connect.models.ModelCountriesApiResponce;
import com.zalmefen.fmlentertainer.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

final class CountriesTaskCallback extends TaskCallback {

    /**
     * Stays null unless parsing succeeds; written on the worker thread and read later in
     * onPostExecute.
     */
    public ArrayList<CountryItemModel> countries;
    final CountryLoader loader;

    CountriesTaskCallback(CountryLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onPrepare(Context context) {
        try {
            InputStream in = context.getResources().openRawResource(R.raw.nationality);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder builder = new StringBuilder();
            String line;
            try {
                // readLine drops line breaks, so lines are joined with no separator; the JSON
                // parses the same unless a break fell inside a string value.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            } finally {
                // Closing in finally releases the resource stream even when a read fails.
                reader.close();
            }
            Gson gson = new Gson();
            ModelCountriesApiResponce modelCountriesApiResponce = GsonInstrumentation.fromJson(gson, builder.toString(), ModelCountriesApiResponce.class);
            // A null getData() throws here and is swallowed by the empty catch, leaving countries
            // null so onPostExecute takes the network path.
            countries = modelCountriesApiResponce.getData().getCountries();

            if (countries != null) {
                Collections.sort(countries, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        CountryItemModel p1 = (CountryItemModel) o1;
                        CountryItemModel p2 = (CountryItemModel) o2;
                        // Example: "india" and "Egypt" order as Egypt, india because case is
                        // ignored.
                        return p1.getName().compareToIgnoreCase(p2.getName());
                    }
                });
            }
        } catch (Exception e) {

        }
        super.onPrepare(context);
    }

    @Override
    public final void onPostExecute(Context context, Object data) {
        // Only the local list is sorted; the network list is passed on in the order received.
        if (countries != null) {
            if (loader.callback != null) {
                loader.callback.onCountriesLoaded(countries);
            }
        } else {
            ApiRequests.loadCountries(new RequestListener() {
                @Override
                public final void requestCompleted(Object response) {
                    try {
                        // This local shadows the field, so the field stays null after the network
                        // path.
                        ArrayList<CountryItemModel> countries =
                                ((ModelCountriesApiResponce) response).getData().getCountries();

                        if (loader.callback != null) {
                            loader.callback.onCountriesLoaded(countries);
                        }

                    } catch (Exception e) {
                        // A failed cast or missing data is printed, and the loader's callback is
                        // not called.
                        e.printStackTrace();
                    }
                }
            });
        }
        super.onPostExecute(context, data);
    }
}
