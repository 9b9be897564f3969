/*
 * Handles taps on list rows and acts only on view type 3 (offer rows). In share mode, a tap on a
 * pingable offer flips the row's checkbox, which fires that checkbox's change listener. Otherwise
 * it checks login and compares the offer's burn value with the merchant's balance. The result
 * picks a top-up dialog, a redeem-with-balance dialog, or the fragment's normal offer flow.
 */
package com.zalmefen.connect.offerstabs;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelSectionedOfferItem;
import com.zalmefen.connect.offerstabs.filters.MerchantOfferActions;
import com.zalmefen.connect.offerstabs.filters.SmilesRedeemCallback;
import com.zalmefen.connect.offerstabs.filters.TopUpCallback;
import com.zalmefen.connect.utils.RecyclerItemClickListener;
import com.zalmefen.fmlentertainer.R;

final class OfferItemClickListener implements RecyclerItemClickListener.OnItemClickListener {
    final OffersFragment fragment;

    OfferItemClickListener(OffersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(View view, int pos) {
        // pos indexes the list for the current mode, deliveryItems or offerItems, which is the
        // list the adapter is showing.
        if (fragment.adapter.getItemViewType(pos) == 3) {
            ModelSectionedOfferItem item;
            if (fragment.adapter.shareEnabled) {
                if (fragment.deliveryMode) {
                    item = (ModelSectionedOfferItem) fragment.deliveryItems.get(pos);
                } else {
                    item = (ModelSectionedOfferItem) fragment.offerItems.get(pos);
                }
                if (item.getIs_pingable()) {
                    // The checkbox is stored on the row view under a tag id; rows without one are
                    // left alone.
                    Object obj = view.getTag(R.id.offer_check_box_tag);
                    if (obj != null) {
                        AppCompatCheckBox checkBox = (AppCompatCheckBox) obj;
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                }
            } else {

                try {
                    ModelSectionedOfferItem item1;
                    if (fragment.deliveryMode) {
                        item1 = (ModelSectionedOfferItem) fragment.deliveryItems.get(pos);
                    } else {
                        item1 = (ModelSectionedOfferItem) fragment.offerItems.get(pos);
                    }
                    // ensureLoggedIn has already sent a logged-out user to the landing screen, so
                    // the final else then does nothing more.
                    boolean loggedIn = fragment.ensureLoggedIn();
                    // The two dialog branches share every condition except the balance test. A
                    // balance below the burn value opens the top-up dialog; a balance at or above
                    // it opens the redeem dialog. For example, with a burn value of 50, a balance
                    // of 30 gives top-up and a balance of 50 gives redeem. Pinged offers and
                    // offers that allow no top-up go to the normal flow.
                    if (fragment.merchant != null && loggedIn && fragment.merchant.getCustomer() != null && item1.getRedeemability() == 1 &&
                            !item1.is_pinged() && item1.getSmiles_burn_value() > 0 && (fragment.merchant.getSmiles_total_balance() < item1.getSmiles_burn_value()) && item1.is_topup_offer_allowed()) {
                        MerchantOfferActions actions = fragment.controller;
                        ModelMerchant merchant = fragment.merchant;
                        NoBalanceBuyBackDialog d1 = new NoBalanceBuyBackDialog(actions.activity, merchant, new TopUpCallback(actions));
                        d1.show();
                    } else if (fragment.merchant != null && loggedIn && fragment.merchant.getCustomer() != null && item1.getRedeemability() == 1 &&
                            !item1.is_pinged() && item1.getSmiles_burn_value() > 0 && (fragment.merchant.getSmiles_total_balance() >= item1.getSmiles_burn_value()) && item1.is_topup_offer_allowed()) {
                        MerchantOfferActions actions = fragment.controller;
                        ModelMerchant merchant = fragment.merchant;
                        BuyBackOfferDialog d1 = new BuyBackOfferDialog(actions.activity, item1, merchant, new SmilesRedeemCallback(actions));
                        d1.show();
                    } else {
                        if (loggedIn) {
                            fragment.onOfferSelected(pos);
                        }
                    }
                } catch (Exception act) {
                    // Any failure above, such as a non-offer row failing the cast, falls back to
                    // the normal offer flow without the login check.
                    fragment.onOfferSelected(pos);

                }
            }

        }
    }
}
