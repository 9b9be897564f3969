/*
 * Keeps offerShareCounts in step with the share checkboxes and enforces the share limit. A tick
 * counts only while shares already used plus current selections are below the customer's maximum;
 * otherwise the tick is undone and an error is shown. After each change it rewrites the action
 * button text from the number selected (diff) and the shares remaining.
 */
package com.zalmefen.connect.offerstabs;

import android.widget.Button;
import android.widget.CompoundButton;

import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelSectionedOfferItem;
import com.zalmefen.connect.offerstabs.filters.MerchantOfferActions;
import com.zalmefen.fmlentertainer.R;

final class ShareCheckListener implements CompoundButton.OnCheckedChangeListener {
    final OffersFragment fragment;

    ShareCheckListener(OffersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            // The row position is stored on the checkbox as a view tag and parsed from its string
            // form.
            int pos = Integer.valueOf(buttonView.getTag(R.id.tag_second_value).toString());
            ModelSectionedOfferItem item;
            if (fragment.deliveryMode) {
                item = (ModelSectionedOfferItem) fragment.deliveryItems.get(pos);
            } else {
                item = (ModelSectionedOfferItem) fragment.offerItems.get(pos);
            }
            if (isChecked) {
                item.setIsShareChecked(1);
            } else {
                item.setIsShareChecked(0);
            }

            int shareCount1;
            long key = item.getOffer_id();
            if (item.getIsShareChecked() == 1) {
                // The sum is taken before this tick is added. For example, with total 3 and
                // maximum 5, a sum of 1 gives 4, which is below 5, so the tick counts; a sum of 2
                // gives 5, so it is refused.
                int sum = MerchantOfferActions.sumShares(fragment.offerShareCounts);
                int availableShares = fragment.merchant.getCustomer().getTotal_shares()
                        + sum;
                if (availableShares < fragment.merchant.getCustomer().getMax_number_allowed_shares()) {
                    if (fragment.offerShareCounts.containsKey(key)) {
                        shareCount1 = fragment.offerShareCounts.get(key);
                        fragment.offerShareCounts.put(key, shareCount1 + 1);
                    } else {
                        fragment.offerShareCounts.put(key, 1);
                    }
                } else {
                    // The box is unticked with this listener detached, so the refused tick is not counted down.
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(false);
                    buttonView.setOnCheckedChangeListener(this);
                    item.setIsShareChecked(0);
                    new CommonErrorDialog(fragment.getActivity(), fragment.getResources().getString(R.string.you_cant_share_more)).show();
                }
            } else {
                // An untick lowers the offer's count by one; an offer id with no entry is stored
                // as 0.
                if (fragment.offerShareCounts.containsKey(key)) {
                    shareCount1 = fragment.offerShareCounts.get(key);
                    fragment.offerShareCounts.put(key, shareCount1 - 1);
                } else {
                    fragment.offerShareCounts.put(key, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Recomputed after the change above, so the text reflects this tick.
        int diff = MerchantOfferActions.sumShares(fragment.offerShareCounts);
        if (fragment.controller != null) {
            MerchantOfferActions controller = fragment.controller;
            Button actionButton = fragment.host.getActionButton();
            ModelMerchant merchant = fragment.merchant;
            if (merchant != null) {
                try {
                    // For example, maximum 5, total 3 and diff 1 leave 1 remaining.
                    int remaining = merchant.getCustomer().getMax_number_allowed_shares()
                            - merchant.getCustomer().getTotal_shares() - diff;
                    String text;
                    // Chooses the text. diff 1 with remaining at most 1 gives single_remaing. diff
                    // at most 0 with remaining above 1 gives zero. diff above 1 gives multi or
                    // multi_remaing depending on remaining. Every other case gives single; for
                    // example, diff 0 with remaining 1 falls through to single.
                    if (diff != 1 || remaining <= 1) {
                        if (diff == 1 && remaining <= 1) {
                            text = String.format(controller.activity.getResources().getString(R.string.left_to_ping_single_remaing),
                                    String.valueOf(diff), String.valueOf(remaining));
                        } else if (diff <= 0 && remaining > 1) {
                            text = String.format(controller.activity.getResources().getString(R.string.left_to_ping_zero),
                                    String.valueOf(diff), String.valueOf(remaining));
                        } else if (diff > 1 && remaining > 1) {
                            text = String.format(controller.activity.getResources().getString(R.string.left_to_ping_multi),
                                    String.valueOf(diff), String.valueOf(remaining));
                        } else if (diff > 1 && remaining <= 1) {
                            text = String.format(controller.activity.getResources().getString(R.string.left_to_ping_multi_remaing),
                                    String.valueOf(diff), String.valueOf(remaining));
                        } else {
                            text = String.format(controller.activity.getResources().getString(R.string.left_to_ping_single),
                                    String.valueOf(diff), String.valueOf(remaining));
                        }
                    } else {
                        text = String.format(controller.activity.getResources().getString(R.string.left_to_ping_single),
                                String.valueOf(diff), String.valueOf(remaining));
                    }
                    actionButton.setText(text);
                    // Returning here skips the generic text at the end.
                    return;
                } catch (Exception e) {
                    // Any failure, such as a missing customer, falls back to the generic share
                    // text formatted with an empty value and with the doubled space collapsed.
                    if (actionButton != null) {
                        actionButton.setText(String.format(controller.activity.getResources().getString(R.string.share_offers), "")
                                .replace("  ", " "));
                    }
                    return;
                }
            }
            // Reached only when merchant is null.
            actionButton.setText(String.format(controller.activity.getResources().getString(R.string.share_offers), "").replace("  ", " "));
        }
    }
}
