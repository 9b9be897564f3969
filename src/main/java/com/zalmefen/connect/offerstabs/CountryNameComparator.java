/*
 * Orders travel countries alphabetically by name, ignoring case, so that each region's list shows
 * in a stable order. For example, "france" sorts before "Germany".
 */
package com.zalmefen.connect.offerstabs;

import com.zalmefen.connect.models.ModelTravelCountry;

import java.util.Comparator;

final class CountryNameComparator implements Comparator<Object> {
    final OfferTabsFragment fragment;

    CountryNameComparator(OfferTabsFragment offerTabsFragment) {
        this.fragment = offerTabsFragment;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        // Both arguments are cast to ModelTravelCountry, so any list sorted with this comparator
        // must contain only countries.
        return ((ModelTravelCountry) o1).getName().compareToIgnoreCase(((ModelTravelCountry) o2).getName());
    }
}
