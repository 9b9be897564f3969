/*
 * Searches outlets of one category and shows near-me suggestions and outlet results in a single
 * list. onCreate wires the input, filter panel and list, then posts either a keyword search or the
 * suggestion view. performSearch, showSuggestions and filter changes all go through restart, which
 * cancels tagged requests, clears the paging state and loads from offset 0. Each answer stores the
 * suggestions, appends the outlets and rebuilds the display rows with their section headers.
 * isLoading, isLastPage and loadNextPage are package-visible for paging.
 */
package com.zalmefen.connect.searchs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.zalmefen.connect.adapters.OutletAdapter;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.ApiRequests2;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.customviews.SlidingUpPanelLayout;
import com.zalmefen.connect.models.ModelFilterOptionsItem;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.models.ModelOutletsApiResult;
import com.zalmefen.connect.models.ModelSearchSuggestionItem;
import com.zalmefen.connect.models.ModelSeperator;
import com.zalmefen.connect.offerstabs.filters.OfferFiltersController;
import com.zalmefen.connect.utils.RecyclerItemClickListener;
import com.zalmefen.connect.utils.TaskThread;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Outlet search of one category as its own screen (the activity form of SearchOutletsFragment).
 * Blank input shows the near-me suggestions; a keyword lists the matching outlets page by page.
 */
public class ActivityOutletsSearch extends AppCompatActivity implements OfferFiltersController.SelectedItemsListener {
    static final String EXTRA_CATEGORY = "category";
    static final String EXTRA_KEYWORD = "search_key_word";

    EditText searchInput;
    SlidingUpPanelLayout slidingPanel;
    /**
     * Display list handed to the adapter; it is rebuilt in full from suggestions and outlets after
     * every answer.
     */
    List<Object> items = new ArrayList<>();
    /** The category the search was opened from. */
    String sourceView;
    boolean isLoading;
    boolean isLastPage;
    String userId;
    RecyclerView recyclerView;
    OutletAdapter adapter;
    private TextView filterCountText;
    private View noOutletsView;
    /**
     * Every outlet received since the last restart, kept apart from items so the display list can
     * be rebuilt with its headers in place.
     */
    private final List<Object> outlets = new ArrayList<>();
    /**
     * Set from the latest answer that carried search results; null after a restart until such an
     * answer arrives.
     */
    private List<ModelSearchSuggestionItem> suggestions;
    private List<ModelFilterOptionsItem> filterOptions = new ArrayList<>();
    /**
     * Trimmed text of the current search; showSuggestions sets it empty.
     */
    private String keyword = "";
    private final int pageSize = 20;
    /**
     * Outlets received so far, sent as the next page's offset.
     */
    private int offset;

    /** The anchor view is where the search was started from; it only positions the transition. */
    public static void launch(Activity activity, String category, String keyword, View anchor) {
        // A null activity starts nothing.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ActivityOutletsSearch.class);
        intent.putExtra(EXTRA_CATEGORY, category);
        intent.putExtra(EXTRA_KEYWORD, keyword);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_outlets_search);
        sourceView = getIntent().getStringExtra(EXTRA_CATEGORY);
        userId = UserPrefs.getUserId(this);

        searchInput = findViewById(R.id.et_alloffers_search);
        slidingPanel = findViewById(R.id.sliding_layout_offers_tab);
        filterCountText = findViewById(R.id.tv_filter_counts);
        noOutletsView = findViewById(R.id.includer_no_oultets_searched);
        noOutletsView.setVisibility(View.GONE);
        findViewById(R.id.includer_no_more_offers).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_header_title)).setText(R.string.search);
        if (sourceView != null) {
            ((TextView) findViewById(R.id.tv_offer_cat)).setText(AppUtils.getCategoryDisplayName(sourceView));
        }

        ((ImageView) findViewById(R.id.iv_search)).setOnClickListener(new SearchButtonClickListener(this));
        findViewById(R.id.iv_filter_alloffers).setOnClickListener(new ExpandFilterPanelClickListener(this));
        findViewById(R.id.iv_back).setOnClickListener(new SearchBackClickListener(this));
        searchInput.setOnEditorActionListener(new SearchInputActionListener(this));

        recyclerView = findViewById(R.id.recycler_outlets);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new OutletAdapter(this, getString(R.string.search));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new SearchResultClickListener(this)));
        recyclerView.addOnScrollListener(new SearchScrollListener(this, layoutManager));

        OfferFiltersController filterController = new OfferFiltersController(this);
        filterController.bindViews(findViewById(android.R.id.content));
        filterController.listener = this;
        filterController.attachSlidingPanel(slidingPanel);
        // With no category in the intent, the filter controller is loaded for "All".
        filterController.loadCategory(sourceView == null ? "All" : sourceView);

        String startKeyword = getIntent().getStringExtra(EXTRA_KEYWORD);
        // A keyword that is not blank after trimming is put in the box and searched; otherwise the
        // suggestions are loaded. Either way the call is posted to the list's message queue, so it
        // runs on the main thread after onCreate has returned.
        if (startKeyword != null && !startKeyword.trim().equals("")) {
            searchInput.setText(startKeyword);
            recyclerView.post(new PerformSearchRunnable(this));
        } else {
            recyclerView.post(this::showSuggestions);
        }
    }

    /** Starts a new search for the typed keyword at the first page. */
    void performSearch() {
        // Trimmed so leading or trailing spaces do not reach the request.
        keyword = searchInput.getText().toString().trim();
        restart();
        AppUtils.hideKeyboard(this);
    }

    /** An empty keyword brings back only the suggestions near the user. */
    void showSuggestions() {
        keyword = "";
        restart();
    }

    private void restart() {
        // Requests still queued under this class's tag are cancelled before the state is reset.
        // Paging then starts over at offset 0 with no suggestions or outlets.
        ApiRequests2.cancelRequests(ActivityOutletsSearch.class.getName());
        offset = 0;
        isLastPage = false;
        outlets.clear();
        suggestions = null;
        items.clear();
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        loadNextPage();
    }

    /** Requests the page at the current offset; the answer rebuilds the display list. */
    void loadNextPage() {
        ApiRequests.searchOutlets(this, ActivityOutletsSearch.class.getName(), null, UserPrefs.isFilterAlpha(this), UserPrefs.isFilterNearMe(this),
                filterOptions, sourceView, keyword, String.valueOf(pageSize), String.valueOf(offset), new RequestListener() {
                    @Override
                    public void requestStarted() {
                        isLoading = true;
                    }

                    @Override
                    public void requestCompleted(Object responseObject) {
                        isLoading = false;
                        adapter.setLoadingVisible(false);
                        // The answer is ignored when it has no data or the activity is finishing;
                        // the empty view below is still updated.
                        if (responseObject instanceof ModelOutletsApiResult && ((ModelOutletsApiResult) responseObject).getData() != null && !isFinishing()) {
                            ModelOutletsApiResult result = (ModelOutletsApiResult) responseObject;
                            if (result.getData().getSearch_results() != null) {
                                // Later pages without search results keep the suggestions already
                                // shown.
                                suggestions = result.getData().getSearch_results();
                            }
                            List<ModelOutletItem> page = result.getData().getOutlets();
                            int start = outlets.size();
                            if (page != null) {
                                offset += page.size();
                                outlets.addAll(page);
                            }
                            // A page shorter than 20, or no page at all, sets isLastPage. For
                            // example, pages of 20, 20 and then 5 outlets leave offset at 45.
                            if (page == null || page.size() < pageSize) {
                                isLastPage = true;
                            }
                            rebuildItems();
                            if (userId != null) {
                                // The index is where the new outlets begin in items. With 3
                                // suggestions, 2 headers, 20 earlier outlets and 20 new ones,
                                // items holds 45 rows, and 45 - (40 - 20) = 25 is the row after
                                // the 20 earlier outlets.
                                new TaskThread(ActivityOutletsSearch.this, Integer.valueOf(items.size() - (outlets.size() - start)), new SearchFavouriteMarkingCallback(ActivityOutletsSearch.this)).start();
                            }
                        }
                        // Shown only when neither suggestions nor outlets are in the list.
                        noOutletsView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void requestEndedWithError(VolleyError error) {
                        isLoading = false;
                        adapter.setLoadingVisible(false);
                        // A failed page keeps the rows already shown.
                        noOutletsView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                        super.requestEndedWithError(error);
                    }
                });
    }

    /** Suggestions under a near-me header, then the outlets under an outlets header, once each. */
    private void rebuildItems() {
        items.clear();
        // Each header is added only when its section has rows, so an empty section shows no
        // header.
        if (suggestions != null && suggestions.size() > 0) {
            ModelSeperator suggestionSeparator = new ModelSeperator();
            suggestionSeparator.setTitle(getString(R.string.neasr_me));
            suggestionSeparator.setType(3);
            items.add(suggestionSeparator);
            items.addAll(suggestions);
        }
        if (outlets.size() > 0) {
            ModelSeperator outletsSeparator = new ModelSeperator();
            outletsSeparator.setTitle(getString(R.string.outlets));
            outletsSeparator.setType(3);
            items.add(outletsSeparator);
            items.addAll(outlets);
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /** Shows the loading row while the next page is on its way. */
    static void loadMoreOutlets(ActivityOutletsSearch search) {
        if (search.adapter != null) {
            search.adapter.setLoadingVisible(true);
        }
    }

    static void updateVisibleRange(ActivityOutletsSearch search, int first, int last) {
        // Negative starts and reversed ranges are skipped. Otherwise the count is inclusive, so
        // first 3 and last 7 refresh 5 rows.
        if (search.adapter != null && first >= 0 && last >= first) {
            search.adapter.notifyItemRangeChanged(first, last - first + 1);
        }
    }

    @Override
    public void onSelectedItemsChanged(List<ModelFilterOptionsItem> selectedItems) {
        // A null selection only hides the count badge; the previous filters stay and no search
        // runs.
        if (selectedItems == null) {
            filterCountText.setVisibility(View.GONE);
            return;
        }
        filterOptions = selectedItems;
        // An empty selection hides the badge but still clears the filters and runs a new search
        // with the typed keyword.
        filterCountText.setVisibility(selectedItems.isEmpty() ? View.GONE : View.VISIBLE);
        filterCountText.setText(String.valueOf(selectedItems.size()));
        performSearch();
    }
}
