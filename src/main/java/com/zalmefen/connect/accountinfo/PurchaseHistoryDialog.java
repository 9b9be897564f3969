/*
 * Shows the user's purchases in a dialog as a list that loads in pages. The constructor wires the
 * list, adapter and listeners and requests the first page, and onScroll requests the next page
 * once the last row is visible. Each response's "data" items are appended to purchases, and the
 * whole list is re-sorted newest first through PurchaseDateComparator, which reads dateFormat,
 * then handed to the adapter. onScroll and the request callbacks share offset, loading and
 * noMoreData, which keep one page in flight and stop paging after an empty page.
 */
package com.zalmefen.connect.accountinfo;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.zalmefen.connect.adapters.PurchaseAdapter;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.utils.NetworkUtils;
import com.zalmefen.fmlentertainer.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PurchaseHistoryDialog extends Dialog implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private ImageView closeButton;
    private Context context;
    private ArrayList<JSONObject> purchases;
    private PurchaseAdapter adapter;
    private View emptyView;
    /**
     * Items per request, and also the step by which offset moves forward and back.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Start index of the latest request. For example, two scroll loads bring it to 40, and a
     * failure then moves it back to 20, so the next scroll asks for the same page again.
     */
    private int offset = 0;
    private ProgressBar progressBar;
    /**
     * True from requestStarted until the request completes or fails; onScroll asks for no page
     * while it is set.
     */
    private boolean loading = false;
    /**
     * Set once a page comes back with an empty array and never cleared, so paging stops for the
     * dialog's lifetime.
     */
    private boolean noMoreData = false;
    /**
     * Package-private because PurchaseDateComparator reads it through its dialog reference.
     */
    SimpleDateFormat dateFormat;

    public PurchaseHistoryDialog(final Context context) {
        super(context, R.style.dialog_style_animation);
        setContentView(R.layout.layout_dialog_purchsase_history);
        this.context = context;
        // Purchase dates are parsed with HH (24-hour clock) and z. PurchaseDateComparator reads
        // this field, so both depend on this format.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.ENGLISH);
        purchases = new ArrayList<>();
        progressBar = (ProgressBar) findViewById(R.id.progressbar_load_data_more);
        emptyView = findViewById(R.id.includer_no_purchase);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.lv_purchased_history);
        adapter = new PurchaseAdapter(this.context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        loadPage();
        AnalyticsEventJsonHandler.logEvent(context, "PurchaseHistory", "Open", true);

    }


    private void loadPage() {
        // Each request asks for PAGE_SIZE items starting at the current offset.
        ApiRequests.loadPurchases(String.valueOf(PAGE_SIZE), String.valueOf(offset), new RequestListener() {
            @Override
            public void requestStarted() {
                super.requestStarted();
                loading = true;
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void requestCompleted(String resultData) {
                super.requestCompleted(resultData);
                loading = false;
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (resultData != null) {
                    try {
                        JSONObject response = new JSONObject(resultData);
                        if (response.has("data")) {
                            JSONArray data = response.getJSONArray("data");
                            if (data != null) {
                                // Only an empty page ends paging; a short page still lets one more
                                // scroll request the following offset.
                                if (data.length() == 0) {
                                    noMoreData = true;
                                }
                                for (int i = 0; i < data.length(); i++) {
                                    purchases.add(data.getJSONObject(i));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The whole accumulated list is re-sorted, so rows from a new page merge in by
                    // date rather than sitting at the end.
                    Collections.sort(purchases, new PurchaseDateComparator(PurchaseHistoryDialog.this));
                } else if (offset > 0) {
                    offset = offset - PAGE_SIZE;
                }
                if (purchases.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                // The adapter is given the same list instance, so later appends show up after
                // notifyDataSetChanged.
                adapter.purchases = purchases;
                adapter.notifyDataSetChanged();

            }

            @Override
            public void requestEndedWithError(VolleyError error) {
                super.requestEndedWithError(error);
                loading = false;
                if (offset > 0) {
                    offset = offset - PAGE_SIZE;
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            this.cancel();
        }
    }


    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {

    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // Fires when the last visible row is the final item, for example row 19 of 20; a value of
        // -1 means no rows are laid out yet.
        if (view.getLastVisiblePosition() == totalItemCount - 1 && view.getLastVisiblePosition() != -1) {
            if (!noMoreData && !loading && NetworkUtils.isNetworkAvailable(context)) {
                // offset moves before the request, so the callbacks can roll back exactly this
                // step.
                offset = offset + PAGE_SIZE;
                loadPage();
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
