/*
 * Loads the recent reviews for the id given in the "id" extra and lists them. onCreate builds a
 * GET URL from ApiUrls.getReviewsUrl with the trimmed, encoded id plus key and lang query
 * parameters, then enqueues it. RecentReviewsRequestListener later hides progressView and sets a
 * ReviewsAdapter on listView, using the fields here. The adapter renders each Review's title,
 * rating, text and a user line.
 */
package com.zalmefen.connect.gamification.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmefen.connect.api.ApiRequests2;
import com.zalmefen.connect.common.ApiUrls;
import com.zalmefen.connect.gamification.review.Review;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.CLibController;
import com.zalmefen.fmlentertainer.R;

import java.util.HashMap;
import java.util.List;

/**
 * The latest reviews of an outlet from the reviews service; the extra "id" is the outlet's id there
 * (tripadvisor_id).
 */
public class RecentReviewsActivity extends AppCompatActivity {
    /**
     * These fields are package-private because RecentReviewsRequestListener fills the list and
     * hides the progress view through them.
     */
    Context context;
    ListView listView;
    View progressView;
    ReviewsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_reviews);
        setTitle(R.string.recent_reviews);
        context = this;
        listView = findViewById(R.id.listview_reviews);
        progressView = findViewById(R.id.progress_reviews);
        listView.setOnItemClickListener(new ReviewItemClickListener(this));
        String id = getIntent().getStringExtra("id");
        if (id == null || id.trim().isEmpty()) {
            // An outlet without a reviews id has nothing to load.
            progressView.setVisibility(View.GONE);
            return;
        }
        // The id is trimmed and then encoded as a path value, so " 123 " becomes "123".
        // appendQueryParameter encodes the key and language values.
        String url = Uri.parse(ApiUrls.getReviewsUrl(Uri.encode(id.trim()))).buildUpon()
                .appendQueryParameter("key", CLibController.getInstance().getTRI("production"))
                .appendQueryParameter("lang", AppPrefs.getLanguage(this))
                .build().toString();
        ApiRequests2.enqueueGetRequest(url, new HashMap<String, String>(), new RecentReviewsRequestListener(this));
    }

    final class ReviewsAdapter extends ArrayAdapter<Review> {
        ReviewsAdapter(Context context, List<Review> reviews) {
            super(context, R.layout.item_review, reviews);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and a new row is inflated only when there is none to
            // reuse.
            View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.item_review, parent, false);
            Review review = getItem(position);
            ((TextView) view.findViewById(R.id.tv_review_title)).setText(review.title);
            ((RatingBar) view.findViewById(R.id.rating_review)).setRating(review.rating);
            ((TextView) view.findViewById(R.id.tv_review_text)).setText(review.text);
            // The user line is the username, with ", " and the location name added when present.
            // For example, "u1" and "City" give "u1, City"; a location with no username gives ",
            // City".
            String user = review.user != null && review.user.username != null ? review.user.username : "";
            if (review.user != null && review.user.userLocation != null && review.user.userLocation.name != null && !review.user.userLocation.name.toString().isEmpty()) {
                user += ", " + review.user.userLocation.name;
            }
            ((TextView) view.findViewById(R.id.tv_review_user)).setText(user);
            return view;
        }
    }
}
