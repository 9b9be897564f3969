/*
 * Expands and collapses rows in the list that is shown. onChecked works on a section separator at
 * index i: expanding inserts that section's offers from sectionOffers right after it, and
 * collapsing removes them. The adapter gets a range notify the size of the section. onUnchecked
 * does the same for the hidden attribute rows in dine-in mode, followed by a full refresh.
 */
package com.zalmefen.connect.offerstabs;

import com.zalmefen.connect.listeners.SelectionListener;
import com.zalmefen.connect.models.ModelOfferTypeSperator;

final class SectionToggleListener implements SelectionListener {
    final OffersFragment fragment;

    SectionToggleListener(OffersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChecked(boolean isChecked, int i) {
        if (fragment.deliveryMode) {
            // The index must fall inside the list and point at a separator; any other row is
            // ignored.
            if (fragment.deliveryItems != null && i < fragment.deliveryItems.size()) {
                if (fragment.deliveryItems.get(i) instanceof ModelOfferTypeSperator) {
                    ModelOfferTypeSperator type = (ModelOfferTypeSperator) fragment.deliveryItems.get(i);
                    type.setExpended(isChecked);
                    if (isChecked) {
                        // The separator's SKU and the sectionOffers key both come from the same
                        // getProduct_sku() call in loadOffersSections, so they match, including
                        // the "-shared" suffix.
                        fragment.deliveryItems.addAll(i + 1, fragment.sectionOffers.get(type.getProductSku()));
                        fragment.adapter.replaceItems(fragment.deliveryItems);
                        fragment.adapter.notifyItemRangeInserted(i + 1, fragment.sectionOffers.get(type.getProductSku()).size());
                    } else {
                        // removeAll drops every element equal to one of the section's offers
                        // anywhere in the list, not only those after i.
                        fragment.deliveryItems.removeAll(fragment.sectionOffers.get(type.getProductSku()));
                        fragment.adapter.replaceItems(fragment.deliveryItems);
                        fragment.adapter.notifyItemRangeRemoved(i + 1, fragment.sectionOffers.get(type.getProductSku()).size());
                    }
                }
            }
        } else {
            if (fragment.offerItems != null && i < fragment.offerItems.size()) {
                if (fragment.offerItems.get(i) instanceof ModelOfferTypeSperator) {
                    ModelOfferTypeSperator type = (ModelOfferTypeSperator) fragment.offerItems.get(i);
                    type.setExpended(isChecked);
                    if (isChecked) {
                        fragment.offerItems.addAll(i + 1, fragment.sectionOffers.get(type.getProductSku()));
                        fragment.adapter.replaceItems(fragment.offerItems);
                        fragment.adapter.notifyItemRangeInserted(i + 1, fragment.sectionOffers.get(type.getProductSku()).size());
                    } else {
                        fragment.offerItems.removeAll(fragment.sectionOffers.get(type.getProductSku()));
                        fragment.adapter.replaceItems(fragment.offerItems);
                        fragment.adapter.notifyItemRangeRemoved(i + 1, fragment.sectionOffers.get(type.getProductSku()).size());
                    }
                }
            }
        }
    }

    @Override
    public final void onUnchecked(boolean isChecked, int position) {
        // Only dine-in mode has attribute rows, and nothing happens until addAttributeSections has
        // built them.
        if (!fragment.deliveryMode && fragment.attributeItems != null && fragment.attributeItems.size() > 0) {
            if (isChecked) {
                // Inserts the attribute entries from index 2 on, which were not shown at first, at
                // the given position. For example, 5 entries insert 3 rows.
                fragment.offerItems.addAll(position, fragment.attributeItems.subList(2, fragment.attributeItems.size()));
                fragment.adapter.replaceItems(fragment.offerItems);
                fragment.adapter.notifyDataSetChanged();
            } else {
                fragment.offerItems.removeAll(fragment.attributeItems.subList(2, fragment.attributeItems.size()));
                fragment.adapter.replaceItems(fragment.offerItems);
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
