/*
 * Marks merchants in the all-offers list as favourites, using the current user's favourites stored
 * in the local database. The constructor snapshots the activity's items. doInBackground walks that
 * snapshot from a start position passed as data and sets the favourite flag on each matching
 * merchant. onPostExecute then refreshes only the rows on screen. The flag is set on the shared
 * merchant objects, so the adapter sees the change without the list being rebuilt.
 */
package com.zalmefen.connect.searchs;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.models.ModelFavouriteInfo;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.utils.TaskCallback;
import com.zalmefen.fmlentertainer.AppClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback class for loading the favourite state of merchants from the local database.
 */
final class AllOffersFavouriteMarkingCallback extends TaskCallback {
    private final ActivityAllOffers offers;
    private final List<Object> rows;
    AllOffersFavouriteMarkingCallback(ActivityAllOffers activityAllOffers) {
        this.offers = activityAllOffers;
        // Copies the list of items, not the items themselves, so rows added to the activity later
        // are not scanned but merchants found here are the same objects the adapter shows.
        this.rows = new ArrayList<>(activityAllOffers.items);
    }

    @Override
    public final void doInBackground(Context context, Object data) {
        try {
            // data must be an Integer start index; rows before it are skipped, so with start 20
            // and 35 rows only rows 20 to 34 are checked.
            int position = (Integer) data;
            EntertainerDatabaseHandler.init(AppClass.getAppContext());
            // The stored user id is parsed as an int; a non-numeric id throws, the outer catch
            // logs it, and no row is marked.
            List<ModelFavouriteInfo> favourites = EntertainerDatabaseHandler.queryByIntField(ModelFavouriteInfo.class, ModelFavouriteInfo.getUserIDFieldName(), Integer.valueOf(UserPrefs.getUserId(context)).intValue());
            if (favourites != null && favourites.size() > 0) {
                // With no stored favourites the loop is skipped entirely.
                for (; position < this.rows.size(); position++) {
                    try {
                        ModelMerchant merchant = null;
                        long merchantId = -1;
                        if (this.rows.get(position) instanceof ModelOutletItem) {
                            merchant = ((ModelOutletItem) this.rows.get(position)).getMerchant();
                            merchantId = merchant.getId();
                        } else if (this.rows.get(position) instanceof ModelMerchant) {
                            merchant = (ModelMerchant) this.rows.get(position);
                            merchantId = merchant.getId();
                        }
                        // Rows that are neither outlets nor merchants leave merchant null and are
                        // skipped. An outlet whose getMerchant returns null throws on getId, which
                        // the inner catch logs before the loop moves on.
                        if (merchant != null) {
                            for (int i = 0; i < favourites.size(); i++) {
                                if (((ModelFavouriteInfo) favourites.get(i)).getMerchent_id() == merchantId) {
                                    // Only ever sets the flag to 1; merchants not in the
                                    // favourites keep whatever value they already had.
                                    merchant.setIsFavourite(1);
                                    break;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
        // Reached even when the lookup failed, so the base callback always runs.
        super.doInBackground(context, data);
    }

    @Override
    public final void onPostExecute(Context context, Object data) {
        try {
            GridLayoutManager linearLayoutManager = (GridLayoutManager) this.offers.recyclerView.getLayoutManager();
            int first = linearLayoutManager.findFirstVisibleItemPosition();
            int last = linearLayoutManager.findLastVisibleItemPosition();
            // Refreshes just the visible rows: with first 4 and last 9 this notifies 6 items
            // starting at 4. A layout manager that is not a GridLayoutManager fails the cast and
            // is only logged.
            this.offers.adapter.notifyItemRangeChanged(first, last - first + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPostExecute(context, data);
    }
}
