/*
 * Callbacks from an offer list to its owner for refreshing, loading more, item changes, selection,
 * removal, coded actions and the list becoming empty.
 */
package com.zalmefen.connect.listeners;

import com.zalmefen.connect.gamification.utils.StringPair;
import com.zalmefen.connect.models.ModelSectionedOfferItem;

public interface OfferItemListener {
    void onRefresh();

    void onItemChanged(int position, ModelSectionedOfferItem offer);

    void onItemSelected(ModelSectionedOfferItem offer);

    void onItemAction(ModelSectionedOfferItem offerItem, StringPair code, String action);

    void onLoadMore();

    void onItemRemoved(ModelSectionedOfferItem item);

    void onEmpty();
}
