/*
 * Loads the country list on a TaskThread, starting from the constructor, so creating the object is
 * enough. onPrepare reads and parses the bundled raw JSON, sorts it by position and saves the
 * display name of the user's resident country. onPostExecute then hands the list to the callback.
 * When parsing yields no list, it instead requests the countries from the server through
 * ApiRequests and delivers that reply.
 */
package com.zalmefen.connect.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.models.CountryItemModel;
import com.zalmefen.connect.models.ModelCountriesApiResponce;
import com.zalmefen.fmlentertainer.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class CountriesLoader {
    /**
     * Read by both delivery paths; when null, loaded lists are dropped.
     */
    CountriesCallback callback;
    private Context context;

    public CountriesLoader(Context context, CountriesCallback callback) {
        this.callback = callback;
        this.context = context;
        // The TaskCallback keeps the parsed list in its countries field, which is how onPrepare
        // passes its result to onPostExecute.
        new TaskThread(this.context, null, new TaskCallback() {
            public ArrayList<CountryItemModel> countries;

            @Override
            public final void onPrepare(Context context) {
                BufferedReader reader = null;
                try {
                    InputStream countriesJSON = context.getResources().openRawResource(R.raw.country);
                    reader = new BufferedReader(new InputStreamReader(countriesJSON));
                    StringBuilder sb = new StringBuilder();
                    // Lines are joined without separators, which JSON tolerates because line
                    // breaks only ever appear as whitespace between tokens.
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        sb.append(line);
                    }
                    this.countries = GsonInstrumentation.fromJson(new Gson(), sb.toString(), ModelCountriesApiResponce.class).getData().getCountries();
                    if (this.countries != null) {
                        // Ascending by getPosition; for example positions 3, 1, 2 become 1, 2, 3,
                        // and Collections.sort is stable, so equal positions keep their file
                        // order.
                        Collections.sort(this.countries, new Comparator<CountryItemModel>() {
                            @Override
                            public final int compare(CountryItemModel lhs, CountryItemModel rhs) {
                                if (lhs.getPosition() > rhs.getPosition()) {
                                    return 1;
                                }
                                if (lhs.getPosition() < rhs.getPosition()) {
                                    return -1;
                                }
                                return 0;
                            }
                        });
                    }
                    // With a stored resident code such as "AE", the first country whose shortname
                    // matches it, ignoring case, has its name saved under
                    // country_of_resident_name; with no match nothing is saved.
                    String residentCountry = UserPrefs.getCountryOfResident(context);
                    if (residentCountry.length() > 0) {
                        Iterator<CountryItemModel> iterator = this.countries.iterator();
                        while (iterator.hasNext()) {
                            CountryItemModel itemModel = iterator.next();
                            if (itemModel.getShortname().equalsIgnoreCase(residentCountry)) {
                                UserPrefs.setString(context, "country_of_resident_name", itemModel.getName());
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                } finally {
                    // Closes the reader whether or not parsing failed; an error on close is
                    // ignored.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception e) {
                        }
                    }
                }
                // Called after the try, so the base step runs whether or not loading succeeded.
                super.onPrepare(context);
            }

            @Override
            public final void onPostExecute(Context context, Object result) {
                // A non-null list from the bundled file is delivered directly, even when it is
                // empty.
                if (this.countries != null) {
                    if (CountriesLoader.this.callback != null) {
                        CountriesLoader.this.callback.onCountriesLoaded(this.countries);
                    }
                } else {
                    // The bundled list could not be read, so fetch it from the server instead.
                    ApiRequests.loadCountries(new RequestListener() {
                        @Override
                        public final void requestCompleted(Object object) {
                            try {
                                // The server list is passed on unsorted, and no resident name is
                                // saved from it; a reply without data throws and is printed, and
                                // the callback is not called.
                                ArrayList<CountryItemModel> countries = ((ModelCountriesApiResponce) object).getData().getCountries();
                                if (CountriesLoader.this.callback != null) {
                                    CountriesLoader.this.callback.onCountriesLoaded(countries);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                super.onPostExecute(context, result);
            }
        }).start();
    }

    public interface CountriesCallback {
        void onCountriesLoaded(List<CountryItemModel> list);
    }
}
