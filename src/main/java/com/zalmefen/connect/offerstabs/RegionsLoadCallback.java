/*
 * Turns a travel-countries response into the expandable list's groups. doInBackground groups
 * countries by region into this callback's own fields, sorts each region by name and adds an
 * "add_tag" group of global ads at the front. onPostExecute copies those results into the
 * fragment's existing collections, rebinds the adapter, stops the spinner and expands every group.
 * The fields written in doInBackground are read in onPostExecute, so the two must run in that
 * order.
 */
package com.zalmefen.connect.offerstabs;

import android.content.Context;

import com.zalmefen.connect.models.ModelTravelCountriesResult;
import com.zalmefen.connect.models.ModelTravelCountry;
import com.zalmefen.connect.utils.TaskCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

final class RegionsLoadCallback extends TaskCallback {
    final OfferTabsFragment fragment;
    List<String> regionNames;
    HashMap<String, List<Object>> countriesByRegion;

    RegionsLoadCallback(OfferTabsFragment offerTabsFragment) {
        this.fragment = offerTabsFragment;
    }

    @Override
    public final void doInBackground(Context context, Object data) {
        try {
            ModelTravelCountriesResult.Data travelData = (ModelTravelCountriesResult.Data) data;
            // A null countries list gives an empty dataList, so only the ads group is produced.
            List<Object> dataList = new ArrayList<>();
            if (travelData.getCountries() != null) dataList.addAll(travelData.getCountries());
            regionNames = new ArrayList<>();
            countriesByRegion = new HashMap<>();
            int totalRegion = 0;
            // Regions are kept in the order they first appear. For example, countries France
            // (Europe), Japan (Asia) and Spain (Europe) give regionNames [Europe, Asia], with
            // Europe holding France and Spain.
            for (int indexData = 0; indexData < dataList.size(); indexData++) {
                try {
                    if (regionNames.contains(((ModelTravelCountry) dataList.get(indexData)).getRegion())) {
                        countriesByRegion.get(((ModelTravelCountry) dataList.get(indexData)).getRegion()).add(dataList.get(indexData));
                    } else {
                        List<Object> list = new ArrayList<>();
                        list.add(dataList.get(indexData));
                        regionNames.add(((ModelTravelCountry) dataList.get(indexData)).getRegion());
                        // totalRegion equals the size of regionNames before the add, so
                        // get(totalRegion) is the region name that was just added.
                        countriesByRegion.put(regionNames.get(totalRegion), list);
                        totalRegion++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            for (int i = 0; i < regionNames.size(); i++) {
                List<Object> list = countriesByRegion.get(regionNames.get(i));
                if (list != null)
                    Collections.sort(list, new CountryNameComparator(fragment));
            }

            List<Object> globalList = new ArrayList<>();
            if (travelData.getGlobalTravelAds() != null) globalList.addAll(travelData.getGlobalTravelAds());
            // The ads group is inserted at index 0 after the regions are sorted, so it always
            // displays first and exists even when there are no ads.
            regionNames.add(0, "add_tag");
            countriesByRegion.put("add_tag", globalList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.doInBackground(context, data);
    }

    @Override
    public final void onPostExecute(Context context, Object obj) {
        try {
            // The fragment's collections are cleared and refilled instead of being replaced,
            // because the adapter is pointed at these same instances just below.
            fragment.countriesByRegion.clear();
            fragment.regionNames.clear();
            // If doInBackground failed before creating these fields, the fragment's collections
            // are simply left empty.
            if (countriesByRegion != null) fragment.countriesByRegion.putAll(countriesByRegion);
            if (regionNames != null) fragment.regionNames.addAll(regionNames);
            OfferTabsFragment travelCountriesFragment = fragment;
            travelCountriesFragment.adapter.groupKeys = fragment.regionNames;
            travelCountriesFragment.adapter.childrenMap = fragment.countriesByRegion;
            fragment.adapter.notifyDataSetChanged();
            fragment.refreshLayout.setRefreshing(false);
            // Every group is expanded, so all countries and ads are visible without tapping a
            // group header.
            for (int i = 0; i < fragment.adapter.getGroupCount(); i++) {
                fragment.countriesList.expandGroup(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPostExecute(context, obj);
    }
}
