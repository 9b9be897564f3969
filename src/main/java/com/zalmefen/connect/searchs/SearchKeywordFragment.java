/*
 * Shows a searchable, paged list of merchants and outlets that match a typed keyword, and opens a
 * merchant's detail screen when a row is tapped. Each new search or reset clears the shared items
 * list and bumps a generation counter; requestOutlets then builds the outlets URL from the current
 * keyword, sort preferences and paging offset. Responses append rows to items and advance the
 * offset. Responses from an older generation are ignored. After each page, a background task marks
 * the user's favourite merchants among the new rows and then refreshes the visible rows.
 */
package com.zalmefen.connect.searchs;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.zalmefen.connect.adapters.MerchantOutletAdapter;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.ApiRequests2;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.ApiUrls;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.customviews.EndlessScrollListener;
import com.zalmefen.connect.customviews.decoration.ItemDecorationBuilder;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.gamification.controller.gtm.TagManagerHelper;
import com.zalmefen.connect.listeners.FragmentNavigator;
import com.zalmefen.connect.models.ModelFavouriteInfo;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.models.ModelOutletsApiResult;
import com.zalmefen.connect.offerstabs.ActivityMerchentDetailContainer;
import com.zalmefen.connect.offerstabs.BaseOffersFragment;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.LocationUtils;
import com.zalmefen.connect.utils.RecyclerItemClickListener;
import com.zalmefen.connect.utils.TaskCallback;
import com.zalmefen.connect.utils.TaskThread;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pressing the search button, pressing the keyboard search action or pulling to refresh all follow
 * the same rule: non-blank input runs a search, blank input resets the list.
 */
public class SearchKeywordFragment extends BaseOffersFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Read from preferences on each completed page; a non-null value enables favourite marking.
     */
    String userId;
    MerchantOutletAdapter adapter;
    EditText searchInput;
    RecyclerView recyclerView;
    /**
     * The one list that backs the adapter; clicks and paging index into it, so it must stay in
     * step with what the adapter shows.
     */
    List<Object> items;
    /**
     * Set when a request starts and cleared when it finishes or fails, so scrolling cannot queue a
     * second page while one is in flight.
     */
    boolean loading;
    /**
     * Trimmed text of the last submitted search; requestOutlets sends this field, not the live
     * input text.
     */
    private String keyword = "";
    private View noMoreOffersView;
    private View noOutletsView;
    /**
     * Page size sent as limit; a page with fewer outlets than this marks the end of results.
     */
    private int pageLimit = 20;
    /**
     * Number of outlets already received for the current keyword; featured merchants are not
     * counted, because they are not part of the paged outlet results.
     */
    private int offset = 0;
    /**
     * Incremented by every new search and reset; each request captures the value at send time and
     * drops its response if the counter has moved on.
     */
    private int searchGeneration;
    boolean endReached = false;
    private boolean sortByDefault, sortAlphabetically;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FragmentNavigator listener;

    public SearchKeywordFragment() {
        // Required empty public constructor
    }

    /**
     * @param keyword keyword to search for when the fragment is shown.
     * @return A new instance of fragment SearchKeywordFragment.
     */
    public static SearchKeywordFragment newInstance(String keyword) {
        SearchKeywordFragment fragment = new SearchKeywordFragment();
        Bundle args = new Bundle();
        // The keyword is stored under this key and read back in onCreate, so both places must use
        // the same key.
        args.putString("search_key_word", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyword = getArguments().getString("search_key_word");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_search_keyword, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host activity does not implement FragmentNavigator, the cast fails, the
            // exception is only printed, and listener stays null.
            listener = (FragmentNavigator) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        items = new ArrayList<>();
        noMoreOffersView = view.findViewById(R.id.includer_no_more_offers);
        noOutletsView = view.findViewById(R.id.includer_no_oultets_searched);

        recyclerView = view.findViewById(R.id.recycler_outlets);
        LinearLayoutManager llmVert = new LinearLayoutManager(getActivity());
        llmVert.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llmVert);
        recyclerView.addItemDecoration(new ItemDecorationBuilder(getActivity()).build());
        adapter = new MerchantOutletAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new OutletClickListener()));

        swipeRefreshLayout = view.findViewById(R.id.swipe_container_outlets);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_orange, R.color.color_red,
                R.color.color_green, R.color.color_blue);

        searchInput = view.findViewById(R.id.et_search_keyword);
        view.findViewById(R.id.tv_search_keyword).setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);

        Context context = getActivity();
        // Both sort preferences are read once here, so changes made while this fragment is shown
        // do not affect its requests.
        sortByDefault =  UserPrefs.isFilterNearMe(context);
        sortAlphabetically =  UserPrefs.isFilterAlpha(context);

        recyclerView.addOnScrollListener(new OutletsScrollListener(
                (LinearLayoutManager) recyclerView.getLayoutManager()));

        searchInput.setOnEditorActionListener(new SearchActionListener());
        searchInput.addTextChangedListener(new EmptyTextWatcher());
        // The input is filled before the check below, so a search started from newInstance shows
        // its keyword in the box.
        searchInput.setText(keyword);

        if (keyword != null && !keyword.equals("")) {
            // The initial search is posted to the view's queue, so it runs after onViewCreated has
            // finished, including super.onViewCreated.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    searchOutlets();
                }
            });
        } else {
            // With no starting keyword, the no-more-offers placeholder is shown instead of the
            // no-results one.
            noMoreOffersView.setVisibility(View.VISIBLE);
            noOutletsView.setVisibility(View.GONE);
        }

        String currentLocation =  UserPrefs.getLocationName(AppClass.getAppContext());
        TagManagerHelper.pushScreenEvent(currentLocation+" - all - search", "all_search");
        super.onViewCreated(view, savedInstanceState);
    }

    private void showRefreshIndicator() {
        swipeRefreshLayout.setRefreshing(true);
    }

    private void hideRefreshIndicator() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Despite its name, this only clears the adapter's loading flag; it is called whenever a
     * request ends.
     */
    private void setAdapterLoading() {
        if (adapter != null) {
            adapter.setLoading(false);
        }
    }

    @Override
    public void onRefresh() {
        // Whitespace-only input counts as empty, so "   " clears the list instead of searching.
        if (!searchInput.getText().toString().trim().equals(""))
            searchOutlets();
        else
            resetResults();
    }

    /**
     * Loads the next page when the list nears its end, but only while no request is running and
     * the last page has not been reached.
     */
    final class OutletsScrollListener extends EndlessScrollListener {

        OutletsScrollListener(LinearLayoutManager llm) {
            super(llm);
        }

        @Override
        public void onLoadMore() {

            // Example: after a 20-outlet page, endReached is false, so scrolling down requests the
            // page at offset 20; after a 7-outlet page, endReached is true and scrolling does
            // nothing.
            if (!loading && !endReached) {
                requestOutlets();

                if (adapter != null) {
                    // The adapter's loading flag is turned on only after the request is queued; it
                    // is turned off again in both the success and error paths.
                    adapter.setLoading(true);
                }
            }
            super.onLoadMore();
        }
    }

    final void requestOutlets() {

        // Fields are copied into locals so the URL reflects the state at call time; generation is
        // final so the listener can compare it later.
        boolean alphaFilterEnabled = sortAlphabetically;
        boolean nearMeFilterEnabled = sortByDefault;

        String lockey = keyword;

        int limit = pageLimit;
        int offLimit = offset;
        final int generation = searchGeneration;

        RequestListener listener = new RequestListener() {
            private int from;

            @Override
            public void requestStarted() {
                loading = true;
            }

            @Override
            public void requestCompleted(Object response) {

                // Stale response: a newer search has already cleared items, so appending these
                // rows would mix two keywords.
                if (generation != searchGeneration) {
                    return;
                }

                ModelOutletsApiResult result = (ModelOutletsApiResult) response;

                hideRefreshIndicator();
                if (result != null) {

                    // Records where the new rows start, both for the adapter insert notice and as
                    // the start index for favourite marking.
                    from = items.size();
                    List<ModelMerchant> featuredMerchants = result.getData().getFeatured_merchants();
                    if (featuredMerchants != null) {
                        // Featured merchants go ahead of the outlets in each page, so they can
                        // appear again on later pages if the server sends them.
                        items.addAll(featuredMerchants);
                    }

                    List<ModelOutletItem> outlets = result.getData().getOutlets();
                    if (outlets != null) {
                        // Example: a first page with 3 featured merchants and 20 outlets leaves
                        // items at 23 and offset at 20; a second page with 7 outlets leaves offset
                        // at 27 and sets endReached.
                        offset = offset + outlets.size();
                        items.addAll(outlets);
                        if (outlets.size() < pageLimit) {
                            endReached = true;
                        }

                        // Counts everything added in this response, featured merchants included,
                        // so the insert notice covers every new row.
                        int count = items.size() - from;

                        adapter.setItems(items);
                        adapter.notifyItemRangeInserted(from, count);

                        // An empty list after a completed page means the keyword matched nothing,
                        // so the no-results view is shown.
                        if (items != null && items.size() == 0) {
                            noOutletsView.setVisibility(View.VISIBLE);
                            noMoreOffersView.setVisibility(View.GONE);
                        } else {
                            noOutletsView.setVisibility(View.GONE);
                            noMoreOffersView.setVisibility(View.GONE);
                        }
                    }

                    userId =  UserPrefs.getUserId(getActivity());

                    if (userId != null) {
                        // The task gets a copy of the list, so clearing items for a new search
                        // does not change what it walks. The copy holds the same model objects, so
                        // marks it sets still show in the adapter.
                        TaskThread task = new TaskThread(getActivity(),from, new FavouriteMarkingCallback(new ArrayList<>(items)));
                        task.start();
                    }


                }

                loading = false;
                setAdapterLoading();
                hideRefreshIndicator();
            }

            @Override
            public void requestEndedWithError(VolleyError error) {
                // Errors from an older generation are ignored just like their responses, leaving
                // the current search's state alone.
                if (generation != searchGeneration) {
                    return;
                }
                loading = false;

                setAdapterLoading();
                hideRefreshIndicator();
            }
        };

        Uri.Builder builder = Uri.parse(ApiUrls.getOutletsUrl()).buildUpon();
        ApiRequests.addLanguageQueryParams(AppClass.getAppContext(), builder);

        String latitude = AppPrefs.getLatitude(AppClass.getAppContext());
        String longitude = AppPrefs.getLongitude(AppClass.getAppContext());

        boolean locationEnabled = LocationUtils.isLocationEnabled(AppClass.getAppContext());

        // Alphabetical sort wins when both preferences are set. Coordinates are sent only when
        // location is enabled; otherwise the request falls back to alphabetical order without
        // coordinates.
        if (alphaFilterEnabled && locationEnabled) {
            builder.appendQueryParameter("sort", "alpha");
            builder.appendQueryParameter("lat", latitude);
            builder.appendQueryParameter("lng", longitude);
        } else if (nearMeFilterEnabled && locationEnabled) {
            builder.appendQueryParameter("sort", "default");
            builder.appendQueryParameter("lat", latitude);
            builder.appendQueryParameter("lng", longitude);
        } else {
            builder.appendQueryParameter("sort", "alpha");
        }

        // The keyword is matched against names only, per query_type.
        builder.appendQueryParameter("query", lockey);
        builder.appendQueryParameter("query_type", "name");

        builder.appendQueryParameter("limit", String.valueOf(limit));

        builder.appendQueryParameter("offset", String.valueOf(offLimit));

        // The request is sent with an empty header map, and the boolean argument is passed to
        // ApiRequests2 as true.
        ApiRequests2.enqueueRetryingJsonRequest(ModelOutletsApiResult.class, builder.toString(),
                new HashMap<String, String>(), true, listener);

        // Both placeholders are hidden as soon as a request is queued, so neither shows while
        // results are loading.
        noMoreOffersView.setVisibility(View.GONE);
        noOutletsView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search_keyword) {
            if (!searchInput.getText().toString().trim().equals(""))
                searchOutlets();
            else
                resetResults();
        }
        else if (v.getId() == R.id.iv_back) {
            AppUtils.hideKeyboard(getContext());
            // Hides the keyboard first, then asks the host navigator to commit its pending
            // navigation.
            listener.commitPending();
        }
    }

    final class SearchActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!searchInput.getText().toString().trim().equals(""))
                    searchOutlets();
                else
                    resetResults();
                // Returning true consumes the search action; other editor actions return false and
                // keep their default handling.
                return true;
            }
            return false;
        }
    }

    /**
     * Clears the results without a request. Incrementing searchGeneration makes any response still
     * in flight be dropped.
     */
    final void resetResults() {

        offset = 0;
        searchGeneration++;
        loading = false;
        endReached = false;
        items.clear();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        hideRefreshIndicator();
        setAdapterLoading();

        if (noMoreOffersView != null) {
            // items was just cleared, so this branch always shows the no-more-offers placeholder.
            if (items != null && items.size() == 0) {
                noMoreOffersView.setVisibility(View.VISIBLE);
                noOutletsView.setVisibility(View.GONE);
            } else {
                noMoreOffersView.setVisibility(View.GONE);
                noOutletsView.setVisibility(View.GONE);
            }
        }
    }

    final void searchOutlets() {

        // The keyword must be stored before requestOutlets runs, since that method reads the
        // field.
        keyword = searchInput.getText().toString().trim();

        // Paging state is reset before the request so the first page is fetched at offset 0 with
        // endReached cleared.
        offset = 0;
        searchGeneration++;
        endReached = false;
        items.clear();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        requestOutlets();
        showRefreshIndicator();

        searchInput.clearFocus();
        AppUtils.hideKeyboard(getContext());

        JSONObject searchedKey = new JSONObject();
        try {
            // The empty-string prefix turns a null keyword into the text "null" instead of a null
            // value.
            searchedKey.put("query", "" + keyword);
            AnalyticsEventJsonHandler.logEvent(getActivity(),
                    "Quick Search",
                    "click_search", searchedKey, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a tapped position back to items to open the matching detail screen and log the
     * selection.
     */
    final class OutletClickListener implements RecyclerItemClickListener.OnItemClickListener {

        @Override
        public void onItemClick(View view, int position) {

            try {

                String merchantID = "";
                String categoriesAnalytics = null;
                List<String> categoryIds = null;

                JSONObject outletInfo = new JSONObject();

                // Outlet rows open the detail screen with the outlet itself, but take the merchant
                // id and categories from its nested merchant. Featured rows use the merchant
                // directly.
                if (items.get(position) instanceof ModelOutletItem) {

                    ActivityMerchentDetailContainer.start(getActivity(),
                            ((ModelOutletItem) items.get(position)), null, null);

                    merchantID = "" + ((ModelOutletItem) items.get(position)).getMerchant().getId();
                    categoryIds = ((ModelOutletItem) items.get(position)).getMerchant().getCategories();
                    categoriesAnalytics = ((ModelOutletItem) items.get(position)).getMerchantCategoriesAnalytics();

                } else if (items.get(position) instanceof ModelMerchant) {

                    ActivityMerchentDetailContainer.start(getActivity(),
                            (ModelMerchant) items.get(position), null, null);

                    merchantID = "" + ((ModelMerchant) items.get(position)).getId();
                    categoryIds = ((ModelMerchant) items.get(position)).getCategories();
                    categoriesAnalytics = ((ModelMerchant) items.get(position)).getCategoriesAnalytics();
                }

                outletInfo.put("merchant_id", merchantID);
                // The same categoriesAnalytics value is written under two keys.
                outletInfo.put("categories_analytics", categoriesAnalytics);
                outletInfo.put("categories", categoriesAnalytics);
                if (null != categoryIds) {
                    // Category ids are joined with two spaces, e.g. ["5","9"] becomes "5  9".
                    outletInfo.put("category_ids", TextUtils.join("  ", categoryIds));
                }
                AnalyticsEventJsonHandler.logEvent(getActivity(),
                        "Quick Search",
                        "select_merchant", outletInfo, true);

            } catch (Exception e) {
                // Any exception from the lookups or JSON puts, such as a position outside items,
                // is caught here, so a bad tap does not crash the screen.
                e.getStackTrace();
            }
        }
    }

    /**
     * All three callbacks return without acting, so typing alone never starts or clears a search.
     */
    final class EmptyTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable editable) {
            return;
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            return;
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            return;
        }
    }

    // Marks the user's favourite merchants among the newly loaded items, then refreshes the visible rows.
    final class FavouriteMarkingCallback extends TaskCallback {

        /**
         * A snapshot of items taken when the page arrived; indexes match the live list only until
         * the next reset.
         */
        private final List<Object> rows;

        FavouriteMarkingCallback(List<Object> rows) {
            this.rows = rows;
        }

        @Override
        public void doInBackground(Context context, Object data) {

            try {

                // data is read as the integer start index, matching the from value passed to
                // TaskThread. Rows before it were already handled by earlier pages.
                int offset = (Integer) data;
                EntertainerDatabaseHandler.init(AppClass.getAppContext());

                // userId is parsed as an int; a non-numeric id throws, which the outer catch
                // absorbs, and no rows get marked.
                List<ModelFavouriteInfo> favouriteInfo = EntertainerDatabaseHandler.queryByIntField(
                        ModelFavouriteInfo.class, ModelFavouriteInfo.getUserIDFieldName(), Integer.parseInt(userId));

                if (favouriteInfo != null && favouriteInfo.size() > 0) {

                    // Each new row is checked against every favourite, so the cost is the number
                    // of new rows times the number of favourites.
                    for (int index = offset; index < rows.size(); index++) {
                        ModelMerchant outlet = null;
                        long merchantID = -1;

                        try {
                            if (rows.get(index) instanceof ModelOutletItem) {
                                // For outlet rows the flag is set on the nested merchant object,
                                // which the adapter row also holds.
                                outlet = ((ModelOutletItem) rows.get(index)).getMerchant();
                                merchantID = ((ModelOutletItem) rows.get(index)).getMerchant().getId();
                            } else if (rows.get(index) instanceof ModelMerchant) {
                                outlet = (ModelMerchant) rows.get(index);
                                merchantID = outlet.getId();
                            }
                            if (outlet != null) {
                                for (int index2 = 0; index2 < favouriteInfo.size(); index2++) {

                                    if (favouriteInfo.get(index2).getMerchent_id() == (merchantID)) {
                                        // Favourites are only ever set to 1 here, never cleared.
                                        outlet.setIsFavourite(1);
                                        break;
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // A failure on one row is caught inside the loop, so the remaining
                            // rows are still checked.
                            e.printStackTrace();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            super.doInBackground(context, data);
        }

        @Override
        public void onPostExecute(Context context, Object data) {

            try {

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Only the rows on screen are refreshed. For example, with visible positions 4
                // through 9, six rows are rebound to show their favourite flags.
                int changeFrom = layoutManager.findFirstVisibleItemPosition();
                int changeTo = layoutManager.findLastVisibleItemPosition();

                if (adapter != null) {
                    adapter.notifyItemRangeChanged(changeFrom, changeTo - changeFrom + 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPostExecute(context, data);
        }
    }
}
