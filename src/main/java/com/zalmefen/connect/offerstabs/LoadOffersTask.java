/*
 * Builds the rows in order: offer sections, attribute rows, delivery sections, then share
 * eligibility. It then messages the fragment's handler, even if a step threw, so
 * ViewRefreshCallback still shows whatever was built.
 */
package com.zalmefen.connect.offerstabs;

final class LoadOffersTask implements Runnable {
    final OffersFragment fragment;

    LoadOffersTask(OffersFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public final void run() {
        try {
            fragment.loadOffersSections();
            fragment.addAttributeSections();
            fragment.addDeliverySections();
            fragment.updateSharingEligibility();
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragment.handler.sendEmptyMessage(0);
    }
}
