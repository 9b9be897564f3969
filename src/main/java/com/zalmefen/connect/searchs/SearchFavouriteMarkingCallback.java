/*
 * Marks merchants in the outlet search results as favourites, using the favourites stored in the
 * local database for the activity's userId. Items are snapshotted at construction. doInBackground
 * scans the snapshot from a start index and sets the favourite flag on matching merchants.
 * onPostExecute hands the visible range to the activity's updateVisibleRange.
 */
package com.zalmefen.connect.searchs;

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

/**
 * Callback class for loading favourite state into UI
 */
final class SearchFavouriteMarkingCallback extends TaskCallback {
    private final ActivityOutletsSearch search;
    private final List<Object> rows;
    SearchFavouriteMarkingCallback(ActivityOutletsSearch activityOutletsSearch) {
        this.search = activityOutletsSearch;
        // A shallow copy: later changes to the activity's list are not seen, but flags set on the
        // copied merchants show through the adapter.
        this.rows = new ArrayList<>(activityOutletsSearch.items);
    }

    @Override
    public final void doInBackground(Context cntx, Object data) {
        try {
            // data must be an Integer start index, so a later page with start 40 checks only rows
            // 40 onward.
            int position = (Integer)data;
            EntertainerDatabaseHandler.init(AppClass.getAppContext());
            // A non-numeric userId throws here, and the outer catch leaves every row unmarked.
            List<ModelFavouriteInfo> favourites = EntertainerDatabaseHandler.queryByIntField(ModelFavouriteInfo.class, ModelFavouriteInfo.getUserIDFieldName(), Integer.valueOf(this.search.userId).intValue());
            if (favourites != null && favourites.size() > 0) {
                // The loop runs only when the user has at least one stored favourite.
                for (; position < this.rows.size(); position++) {
                    try {
                        ModelMerchant merchant = null;
                        long id = -1;
                        // Outlets are matched by their merchant's id and bare merchants by their
                        // own id; any other row type leaves merchant null and is skipped.
                        if (this.rows.get(position) instanceof ModelOutletItem) {
                            merchant = ((ModelOutletItem)this.rows.get(position)).getMerchant();
                            id = merchant.getId();
                        } else if (this.rows.get(position) instanceof ModelMerchant) {
                            merchant = (ModelMerchant)this.rows.get(position);
                            id = merchant.getId();
                        }
                        if (merchant != null) {
                            int i = 0;
                            while (i < favourites.size()) {
                                // Stops at the first favourite with a matching id and sets the
                                // flag to 1; merchants without a match keep their current flag.
                                if (((ModelFavouriteInfo)favourites.get(i)).getMerchent_id() == id) {
                                    merchant.setIsFavourite(1);
                                    break;
                                } else {
                                    i++;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.doInBackground(cntx, data);
    }

    @Override
    public final void onPostExecute(Context cntx, Object data) {
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager)this.search.recyclerView.getLayoutManager();
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            // Passes the first and last visible positions, for example 0 and 7, and the activity
            // decides what to refresh.
            ActivityOutletsSearch.updateVisibleRange(this.search, first, last);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPostExecute(cntx, data);
    }
}
