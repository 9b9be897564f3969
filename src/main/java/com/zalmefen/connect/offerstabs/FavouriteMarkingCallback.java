/*
 * Marks merchants in the offers list as favourites, using the favourites stored locally for the
 * current user, then redraws the visible rows. The constructor snapshots the fragment's items.
 * doInBackground then walks the snapshot from the start index passed as its argument, and
 * onPostExecute notifies the visible range.
 */
package com.zalmefen.connect.offerstabs;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.models.ModelFavouriteInfo;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.utils.TaskCallback;
import com.zalmefen.fmlentertainer.AppClass;

import java.util.ArrayList;
import java.util.List;

final class FavouriteMarkingCallback extends TaskCallback {
    final AllOffersFragment fragment;
    final List<Object> rows;

    FavouriteMarkingCallback(AllOffersFragment allOffersFragment) {
        super();
        this.fragment = allOffersFragment;
        // A copy of the list taken on the calling thread, so rows appended during the background
        // pass do not change what it walks. The elements are shared, so flags set on them show in
        // the fragment's list.
        this.rows = new ArrayList<>(allOffersFragment.items);
    }

    @Override // com.zalmefen.connect.utils.TaskCallback
    public final void doInBackground(Context context, Object obj) {
        try {
            // Start index from loadOutlets: 0 on a first page, the old item count on later pages.
            int intValue = ((Integer) obj).intValue();
            EntertainerDatabaseHandler.init(AppClass.getAppContext());
            // The fragment's userId must parse as an int, and a failure skips the whole pass.
            List queryByIntField = EntertainerDatabaseHandler.queryByIntField(ModelFavouriteInfo.class, ModelFavouriteInfo.getUserIDFieldName(), Integer.valueOf(this.fragment.userId).intValue());
            if (queryByIntField != null && queryByIntField.size() > 0) {
                while (true) {
                    ModelMerchant modelMerchant = null;
                    try {
                        if (intValue >= this.rows.size()) {
                            break;
                        }
                        long j = -1;
                        // Outlet rows are matched by their merchant's id and featured rows by
                        // their own id. Other row types are skipped.
                        if (this.rows.get(intValue) instanceof ModelOutletItem) {
                            modelMerchant = ((ModelOutletItem) this.rows.get(intValue)).getMerchant();
                            j = modelMerchant.getId();
                        } else if (this.rows.get(intValue) instanceof ModelMerchant) {
                            modelMerchant = (ModelMerchant) this.rows.get(intValue);
                            j = modelMerchant.getId();
                        }
                        if (modelMerchant != null) {
                            int i = 0;
                            while (true) {
                                if (i >= queryByIntField.size()) {
                                    break;
                                } else if (((ModelFavouriteInfo) queryByIntField.get(i)).getMerchent_id() == j) {
                                    // Only ever sets the flag. A merchant no longer in the
                                    // favourites keeps any flag it already had.
                                    modelMerchant.setIsFavourite(1);
                                    break;
                                } else {
                                    i++;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intValue++;
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        super.doInBackground(context, obj);
    }

    @Override // com.zalmefen.connect.utils.TaskCallback
    public final void onPostExecute(Context context, Object obj) {
        try {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.fragment.outletsRecyclerView.getLayoutManager();
            // Redraws only what is on screen, for example positions 4 to 9. Rows marked further
            // down are drawn with their flag when scrolled into view.
            this.fragment.notifyItemsChanged(linearLayoutManager.findFirstVisibleItemPosition(), linearLayoutManager.findLastVisibleItemPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPostExecute(context, obj);
    }
}
