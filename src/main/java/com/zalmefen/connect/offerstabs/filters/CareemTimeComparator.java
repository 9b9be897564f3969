/*
 * Sorts CareemTime entries by ascending ETA.
 */
package com.zalmefen.connect.offerstabs.filters;

import com.zalmefen.connect.models.CareemTimeResponse;

import java.util.Comparator;

public final class CareemTimeComparator implements Comparator {
    final MerchantOfferActions offerActions;

    public CareemTimeComparator(MerchantOfferActions offerActions) {
        this.offerActions = offerActions;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        CareemTimeResponse.CareemTime left = (CareemTimeResponse.CareemTime) o1;
        CareemTimeResponse.CareemTime right = (CareemTimeResponse.CareemTime) o2;
        if (left.getEta() > right.getEta()) {
            return 1;
        } else if (left.getEta() < right.getEta()) {
            return -1;
        } else {
            return 0;
        }
    }
}
