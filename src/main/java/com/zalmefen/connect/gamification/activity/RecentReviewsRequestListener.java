/*
 * Handles the network reply for the recent-reviews screen: the raw response string is parsed as
 * JSON into a Reviews object and, when it holds entries, wrapped in the activity's inner
 * ReviewsAdapter and attached to its list view. Both the success and the error callback hide the
 * activity's progress view, so the spinner goes away whatever the outcome.
 */
package com.zalmefen.connect.gamification.activity;

import com.android.volley.VolleyError;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.AppFlags;
import com.zalmefen.connect.gamification.review.Reviews;
import com.zalmefen.connect.gamification.review.json.ReviewsParser;

import org.json.JSONObject;

final class RecentReviewsRequestListener extends RequestListener {
    final RecentReviewsActivity activity;

    RecentReviewsRequestListener(final RecentReviewsActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void requestCompleted(final String s) {
        try {
            // The parser singleton is created lazily, before the static parse call.
            if (ReviewsParser.instance == null) {
                ReviewsParser.instance = new ReviewsParser();
            }
            final Reviews parse = ReviewsParser.parse(new JSONObject(s));
            this.activity.progressView.setVisibility(8);
            // On an empty list no adapter is set.
            if (parse.data.size() > 0) {
                this.activity.adapter = this.activity.new ReviewsAdapter(this.activity.context, parse.data);
                this.activity.listView.setAdapter(this.activity.adapter);
            }
        }
        catch (Exception ex) {
            // A malformed body lands here as a JSON or parsing exception; the progress view is
            // still hidden so the screen does not stay in its loading state.
            ex.printStackTrace();
            this.activity.progressView.setVisibility(8);
        }
    }

    @Override
	public final void requestEndedWithError(final VolleyError volleyError) {
        this.activity.progressView.setVisibility(8);
        AppFlags.isDebugMode.booleanValue();
    }
}
