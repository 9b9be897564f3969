/*
 * Opens the selected search result. An outlet row starts the merchant detail screen, and a
 * suggestion row opens the all-offers screen filtered by the suggestion. Each of these also logs
 * an Advance Search analytics event. Rows of any other type are ignored, and exceptions are
 * printed rather than thrown.
 */
package com.zalmefen.connect.searchs;

import android.view.View;

import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.models.ModelSearchSuggestionItem;
import com.zalmefen.connect.offerstabs.ActivityMerchentDetailContainer;
import com.zalmefen.connect.utils.RecyclerItemClickListener;

/**
 * Callback class for implementing item click callback
 */
final class SearchResultClickListener implements RecyclerItemClickListener.OnItemClickListener {
    private final ActivityOutletsSearch search;

    SearchResultClickListener(ActivityOutletsSearch activityOutletsSearch) {
        this.search = activityOutletsSearch;
    }

    @Override
    public final void onItemClick(View view, int position) {
        try {
            // Positions at or past the end of the list, and a null list, are ignored without any
            // action.
            if (this.search.items != null && this.search.items.size() > position) {
                if (this.search.items.get(position) instanceof ModelOutletItem) {
                    ActivityOutletsSearch activityOutletsSearch = this.search;
                    // The detail screen starts before the analytics event is built. If the outlet
                    // has no merchant, getId fails after navigation and only the catch runs, so no
                    // event is logged.
                    ActivityMerchentDetailContainer.start(activityOutletsSearch, (ModelOutletItem)activityOutletsSearch.items.get(position), null, null);
                    String eventName = "select_merchant";
                    // The merchant id is quoted as a JSON string, so id 42 gives
                    // {"merchant_id":"42"}.
                    AnalyticsEventJsonHandler.logEvent(this.search, "Advance Search", eventName, "{\"merchant_id\":\"" + ((ModelOutletItem)this.search.items.get(position)).getMerchant().getId() + "\"}", true, this.search.sourceView, ((ModelOutletItem)this.search.items.get(position)).getMerchantCategoriesAnalytics());
                    return;
                } else if (this.search.items.get(position) instanceof ModelSearchSuggestionItem) {
                    ModelSearchSuggestionItem item = (ModelSearchSuggestionItem)this.search.items.get(position);
                    ActivityOutletsSearch activityOutletsSearch2 = this.search;
                    // The filter is built as type=value, so a suggestion of type "city" with value
                    // "5" passes "city=5", and the suggestion's name is passed as the last
                    // argument.
                    ActivityAllOffers.openAllOffers(activityOutletsSearch2, activityOutletsSearch2.sourceView, item.getType() + "=" + item.getValue(), item.getName());
                    String eventName = "select_nearby_places";
                    AnalyticsEventJsonHandler.logEvent(this.search, "Advance Search", eventName, "{\"type\":\"" + item.getType() + "\"}", true);
                    return;
                } else {
                    // Any other row type is a no-op.
                    return;
                }
            }
        } catch (Exception e) {
            // Only printed, so a failed click leaves the user on the search screen.
            e.printStackTrace();
        }
    }
}
