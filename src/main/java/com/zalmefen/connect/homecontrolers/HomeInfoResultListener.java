/*
 * Handles the home-screen data that HomeScreenController delivers and builds the fragment's
 * section list from it. A non-null result is filtered so that the cover section shows a wallet
 * tile only when its balance passes the fragment's positive-amount check. The filtered sections
 * then go into a new HomeSectionAdapter2, and some flags are stored in preferences. A null result,
 * or any failure while handling a result, ends in the fragment's error view or in a logged
 * exception. The result is stored on the fragment first, where TravelPopupListener later reads it.
 */
package com.zalmefen.connect.homecontrolers;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalmefen.connect.adapters.HomeSectionAdapter2;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.models.EnumHomeScreenConstants;
import com.zalmefen.connect.models.ModelHomeScreenInfo;
import com.zalmefen.connect.models.ModelHomeSectionItem;
import com.zalmefen.connect.models.ModelHomeSectionTileItem;
import com.zalmefen.connect.utils.NetworkUtils;
import com.zalmefen.connect.utils.SettingsPrefs;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.List;

final class HomeInfoResultListener implements HomeScreenController.HomeInfoListener {
    final HomeFragment fragment;

    HomeInfoResultListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onHomeInfo(ModelHomeScreenInfo.ModelHomeInfoData modelhomeinfodata) {
        try {
            // The spinner is hidden before any branch, so it disappears on success, on null data
            // and on a caught exception.
            this.fragment.progressView.setVisibility(View.GONE);
            // Stored even when null, so a later travel popup sees no data and opens nothing.
            this.fragment.homeInfo = modelhomeinfodata;
            if (modelhomeinfodata != null) {
                boolean flag;
                int i;
                this.fragment.sections = modelhomeinfodata.getHomeSections();
                // Ends true only when a wallet tile was kept. A later cover section that removes a
                // wallet tile sets it back to false.
                flag = false;
                // In the cover section keep only the wallet tile when it has a positive balance, otherwise drop it
                for (i = 0; i < modelhomeinfodata.getHomeSections().size(); i++) {
                    if (((ModelHomeSectionItem) modelhomeinfodata.getHomeSections().get(i)).getIdentifier().equals(EnumHomeScreenConstants.COVER.toString())) {
                        List list = ((ModelHomeSectionItem) modelhomeinfodata.getHomeSections().get(i)).getTiles();
                        if (list != null) {
                            int j = 0;
                            while (j < list.size()) {
                                // A balance that is not a number, such as "", counts as not positive.
                                if (((ModelHomeSectionTileItem) list.get(j)).getIdentifier() != null && ((ModelHomeSectionTileItem) list.get(j)).getIdentifier().equals(EnumHomeScreenConstants.WALLET.toString()) && ((ModelHomeSectionTileItem) list.get(j)).getWalletBalance() != null && HomeFragment.isPositiveAmount(((ModelHomeSectionTileItem) list.get(j)).getWalletBalance())) {
                                    // Replacing the tiles with a one-item list drops every other
                                    // tile of the section. For example, tiles [A, W, B], where W
                                    // passes the check, become [W].
                                    List list1 = new ArrayList<ModelHomeSectionTileItem>();
                                    list1.add(list.get(j));
                                    ((ModelHomeSectionItem) modelhomeinfodata.getHomeSections().get(i)).setTiles(list1);
                                    flag = true;
                                    // Stops scanning this section's tiles; the loop over sections
                                    // carries on.
                                    break;
                                }
                                // A wallet tile without a positive balance is removed, and flag
                                // stays false; the next tile then sits at j, so j is not advanced.
                                if (EnumHomeScreenConstants.WALLET.toString().equals(((ModelHomeSectionTileItem) list.get(j)).getIdentifier())) {
                                    list.remove(list.get(j));
                                    ((ModelHomeSectionItem) modelhomeinfodata.getHomeSections().get(i)).setTiles(list);
                                    flag = false;
                                    continue;
                                }
                                j++;
                            }
                        }
                    }
                }

                this.fragment.contentView.setVisibility(View.VISIBLE);
                // The adapter gets the flag together with the filtered sections. For [A, W, B]
                // with W failing the check, it gets tiles [A, B] and false.
                fragment.adapter = new HomeSectionAdapter2(fragment.getActivity(), flag, this.fragment.sections ,this.fragment , this.fragment.recyclerView , modelhomeinfodata );

                this.fragment.recyclerView.setAdapter(fragment.adapter);

                // The purchase-history flag comes from the result, while the cart button is always
                // turned off here.
                SettingsPrefs.setBoolean("show_purchase_history", modelhomeinfodata.isShowPurchaseHistory());
                SettingsPrefs.setBoolean("show_cart_button", Boolean.valueOf(false));
                // The travel screen's Kaligo page signs in with this.
                UserPrefs.setKaligoEncryptedString(modelhomeinfodata.getKaligoEncryptedString());
                AppUtils.sendSmilesUpdateBroadcast(fragment.getActivity());

                return;
            }
            // With no network, a null result hides the error view instead of showing the error
            // text.
            if (!NetworkUtils.isNetworkAvailable(this.fragment.getActivity())) {
                this.fragment.errorView.setVisibility(View.GONE);
                return;
            }
            // With the network up, a null result shows the generic error text.
            this.fragment.errorView.setVisibility(View.VISIBLE);
            ((TextView) this.fragment.errorView).setText(this.fragment.getResources().getString(R.string.opps_wrong));
            return;
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            this.fragment.errorView.setVisibility(View.VISIBLE);
            ((TextView) this.fragment.errorView).setText(this.fragment.errorView.getContext().getString(R.string.opps_wrong));
        }
    }
}
