/*
 * Marks the merchants in the most recently appended page of the outlet list as favourites, then
 * redraws the rows on screen. In doInBackground, obj is the list of new items, which are taken to
 * be at the end of fragment.items already. Each of those merchants' ids is compared with the
 * favourites stored locally for the current user, and a flag is set on the merchant objects the
 * list shares. onPostExecute then rebinds the visible range so the flags appear.
 */
package com.zalmefen.connect.fragments;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.models.ModelFavouriteInfo;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.utils.TaskCallback;
import com.zalmefen.fmlentertainer.AppClass;

import java.util.List;

final class OutletListFavouriteMarkingCallback extends TaskCallback {
    final OutletListFragment fragment;

    OutletListFavouriteMarkingCallback(OutletListFragment fragment) {
        this.fragment = fragment;
    }

    // Marks the merchants of the newly added items that are among the user's favourites
    @Override
    public final void doInBackground(Context context, Object obj) {
        try {
            List list = (List) obj;
            EntertainerDatabaseHandler.init(AppClass.getAppContext());
            // Favourites are read from the local database, filtered on the user-id field against
            // the stored user id; if none come back, no item is marked.
            List queryByIntField = EntertainerDatabaseHandler.queryByIntField(ModelFavouriteInfo.class, ModelFavouriteInfo.getUserIDFieldName(), Integer.valueOf(UserPrefs.getUserId(context)).intValue());
            // This is the index where the new page starts: with 30 items in the fragment and 10
            // new ones it gives 20, so only positions 20 to 29 are checked.
            int size = this.fragment.items.size() - list.size();
            if (queryByIntField != null && queryByIntField.size() > 0) {
                int i = size;
                while (i < this.fragment.items.size()) {
                    long j;
                    ModelMerchant modelMerchant = null;
                    try {
                        // An outlet row carries its merchant, and a merchant row is the merchant
                        // itself; any other row type leaves modelMerchant null and is skipped.
                        if (this.fragment.items.get(i) instanceof ModelOutletItem) {
                            modelMerchant = ((ModelOutletItem) this.fragment.items.get(i)).getMerchant();
                            j = modelMerchant.getId();
                        } else if (this.fragment.items.get(i) instanceof ModelMerchant) {
                            modelMerchant = (ModelMerchant) this.fragment.items.get(i);
                            j = modelMerchant.getId();
                        } else {
                            j = -1;
                        }
                        if (modelMerchant != null) {
                            // This is a linear scan over the favourites, where the first matching
                            // merchant id sets the flag and ends the scan; the loop only ever sets
                            // the flag to 1.
                            for (size = 0; size < queryByIntField.size(); size++) {
                                if (((ModelFavouriteInfo) queryByIntField.get(size)).getMerchent_id() == j) {
                                    modelMerchant.setIsFavourite(1);
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    i++;
                }
            }
        } catch (Exception e2) {
            e2.getStackTrace();
        }
        // The superclass step runs after marking even when an exception was thrown, because every
        // exception above is caught.
        super.doInBackground(context, obj);
    }

    @Override
    public final void onPostExecute(Context context, Object obj) {
        try {
            List list = (List) obj;
            this.fragment.items.size();
            list.size();
            // Rebinds the visible rows, first to last, so the flags set in the background show;
            // errors are ignored.
            GridLayoutManager gridLayoutManager = (GridLayoutManager) this.fragment.recyclerView.getLayoutManager();
            // For example, if the first visible position is 4 and the last is 11, the count is 11
            // - 4 + 1 = 8 rows.
            int l = gridLayoutManager.findFirstVisibleItemPosition();
            int n = gridLayoutManager.findLastVisibleItemPosition();
            this.fragment.adapter.notifyItemRangeChanged(l, n - l + 1);
        } catch (Exception e) {
        }
        super.onPostExecute(context, obj);
    }
}
