package com.zalmefen.connect.accountinfo;

import com.zalmefen.connect.api.ApiRequests;

/**
 * The offers other members shared with the signed-in member: SharedOffersFragment's screen, loading
 * the received box.
 */
public class ReceivedOffersFragment extends SharedOffersFragment {

    @Override
    void loadOffers() {
        ApiRequests.loadSharingHistory(requireContext(), "received", new ReceivedOffersRequestListener(this));
    }
}
