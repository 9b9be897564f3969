/*
 * Starts a TaskThread running CountriesTaskCallback as soon as it is constructed; the list reaches
 * CountriesCallback later, through the TaskThread handler bound to the constructing thread.
 */
package com.zalmefen.connect.utils;

import android.content.Context;

import com.zalmefen.connect.models.CountryItemModel;

import java.util.List;

public final class CountryLoader {
    /**
     * Package-private so CountriesTaskCallback can read it; when null, loaded countries are
     * discarded.
     */
    CountriesCallback callback;
    private Context context;

    public CountryLoader(Context context, CountriesCallback callback) {
        this.callback = callback;
        this.context = context;
        (new TaskThread(this.context, null, new CountriesTaskCallback(this))).start();
    }

    public interface CountriesCallback {
        void onCountriesLoaded(List<CountryItemModel> countryItemModelList);
    }
}
