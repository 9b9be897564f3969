/*
 * A search screen that lists outlets matching a keyword, category and selected filters, page by
 * page, above any search suggestions the server returns. performSearch resets the paging state and
 * clears every list, then calls loadOutlets. The response callback appends the new outlets and
 * rebuilds the display list with section separators for the adapter. Endless scrolling calls
 * loadOutlets again for later pages; swipe refresh and filter changes from OfferFiltersController
 * go back through performSearch. Every request is tagged with this class name, so performSearch
 * can cancel any request still in flight.
 */
package com.zalmefen.connect.searchs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.zalmefen.connect.adapters.OutletAdapter;
import com.zalmefen.connect.api.ApiRequests2;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.AppFlags;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.customviews.EndlessScrollListener;
import com.zalmefen.connect.customviews.decoration.ItemDecorationBuilder;
import com.zalmefen.connect.customviews.SlidingUpPanelLayout;
import com.zalmefen.connect.listeners.FragmentNavigator;
import com.zalmefen.connect.models.ModelFilterOptionsItem;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.models.ModelOutletsApiResult;
import com.zalmefen.connect.models.ModelSearchSuggestionItem;
import com.zalmefen.connect.models.ModelSeperator;
import com.zalmefen.connect.offerstabs.ActivityMerchentDetailContainer;
import com.zalmefen.connect.offerstabs.BaseOffersFragment;
import com.zalmefen.connect.offerstabs.filters.OfferFiltersController;
import com.zalmefen.connect.utils.RecyclerItemClickListener;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the swipe refresh listener and as the filter controller's selection listener, so both a
 * pull-down and a filter change restart the search from the first page.
 */
public class SearchOutletsFragment extends BaseOffersFragment  implements SwipeRefreshLayout.OnRefreshListener, OfferFiltersController.SelectedItemsListener {
    /**
     * Starts as "All" but is overwritten in onCreate from the arguments, so it can become null
     * when the bundle lacks the key; onViewCreated checks for that before showing it.
     */
    String category = "All";
    FragmentNavigator listener;
    /**
     * The display list given to the adapter: an optional separator and suggestions, then a
     * separator and every outlet loaded so far. Its positions match the adapter's, so the click
     * handler reads rows from here.
     */
    List<Object> items;
    /** The outlets of the pages loaded so far, without the headers and suggestions of the display list. */
    private final List<ModelOutletItem> outlets = new ArrayList<>();
    OutletAdapter adapter;
    SlidingUpPanelLayout slidingPanel;
    /**
     * Page size and offset are sent with each request; offset grows by the number of outlets
     * actually returned, so after two full pages it is 40.
     */
    private int pageSize = 20;
    private int offset = 0;
    /**
     * Set when a request starts and cleared when it completes or fails, so scrolling cannot start
     * a second page load while one is pending.
     */
    boolean loading;
    /**
     * Set once a page comes back shorter than pageSize, which stops further endless-scroll loads
     * until performSearch resets it.
     */
    boolean endReached = false;
    private SwipeRefreshLayout swipeRefresh;
    private View noMoreOffersView;
    private View noOutletsView;
    private boolean showDistance;
    private boolean showRating;
    private TextView headerTitle;
    private TextView categoryText;
    private ImageView filterButton;
    private EditText searchInput;
    private TextView filterCountText;
    private RecyclerView outletsRecycler;
    private ImageView backButton;
    private List<ModelFilterOptionsItem> filterOptions;
    private List<ModelSearchSuggestionItem> searchSuggestions;
    private String searchKeyword;
    private OfferFiltersController filterController;

    public SearchOutletsFragment() {

    }

    /**
     * The category and keyword go into the arguments bundle, so onCreate can read them back when
     * the fragment is recreated.
     */
    public static SearchOutletsFragment newInstance(String category , String searchString) {
        SearchOutletsFragment fragment = new SearchOutletsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("search_key_word", searchString);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = getArguments().getString("category");
            searchKeyword = getArguments().getString("search_key_word");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_outlets_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lists are created here, so performSearch and loadOutlets depend on onViewCreated
        // having run first.
        items = new ArrayList<Object>();
        filterOptions = new ArrayList<ModelFilterOptionsItem>();
        noMoreOffersView = view.findViewById(R.id.includer_no_more_offers);
        noMoreOffersView.setVisibility(View.GONE);
        noOutletsView = view.findViewById(R.id.includer_no_oultets_searched);
        noOutletsView.setVisibility(View.GONE);
        Toolbar toolbar = view.findViewById(R.id.toolbar_offers_tabs);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle("");
        headerTitle = view.findViewById(R.id.tv_header_title);
        categoryText = view.findViewById(R.id.tv_offer_cat);
        slidingPanel = view.findViewById(R.id.sliding_layout_offers_tab);
        filterButton = view.findViewById(R.id.iv_filter_alloffers);
        searchInput = view.findViewById(R.id.et_alloffers_search);
        filterCountText = view.findViewById(R.id.tv_filter_counts);
        backButton = view.findViewById(R.id.iv_back);

        ImageView searchButton = view.findViewById(R.id.iv_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch();
            }
        });

        outletsRecycler = view.findViewById(R.id.recycler_outlets);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        outletsRecycler.setLayoutManager(layoutManager);
        outletsRecycler.addItemDecoration(new ItemDecorationBuilder(getActivity()).build());
        adapter = new OutletAdapter(getActivity(), getResources().getString(R.string.search));
        outletsRecycler.setAdapter(adapter);
        outletsRecycler.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            // The bounds check protects taps on a row that no longer exists, for
                            // example right after performSearch has cleared the list.
                            if (items == null || items.size() <= position) {
                                return;
                            }
                            // Only outlet and suggestion rows act on a tap; separator rows are
                            // ignored.
                            if (items.get(position) instanceof ModelOutletItem) {
                                ActivityMerchentDetailContainer.start(
                                        getActivity(),
                                        (ModelOutletItem) items.get(position), null, null
                                );
                            }
                            else if (items.get(position) instanceof ModelSearchSuggestionItem) {
                                // we need to show search results for the certain keyword
                                ModelSearchSuggestionItem suggestionItem = (ModelSearchSuggestionItem) items.get(position);
                                // The query is built as type=value, so a suggestion of type "area"
                                // with value "north" sends "area=north"; the suggestion's name is
                                // passed as the third argument.
                                listener.addFragment(
                                        SearchResultsFragment.newInstance(category, suggestionItem.getType() + "=" + suggestionItem.getValue(), (suggestionItem.getName())),
                                        ModelSearchSuggestionItem.class.getName(), true
                                );
                            }
                        } catch (Exception e) {
                            // Any failure, including a null navigator after detach, is caught and
                            // only logged, so a tap never crashes the screen.
                            e.printStackTrace();
                        }
                    }
                })
        );
        swipeRefresh = view.findViewById(R.id.swipe_container_outlets);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.color_orange,
                R.color.color_red, R.color.color_blue, R.color.color_green);

        headerTitle.setText(getResources().getString(R.string.search));
        if(category!=null){
            categoryText.setText(AppUtils.getCategoryDisplayName(category));
        }

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard first so it does not cover the filter panel as it expands.
                AppUtils.hideKeyboard(getContext());
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(getContext());
                // Going back is handed to the navigator; this fragment does not pop itself.
                listener.commitPending();
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false for other
                // actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
        // Both preferences are read once, when the view is created, and sent with every page
        // request.
        showDistance= UserPrefs.isFilterNearMe(getActivity());
        showRating=UserPrefs.isFilterAlpha(getActivity());
        final LinearLayoutManager layoutManager1 = (LinearLayoutManager) outletsRecycler.getLayoutManager();
        outletsRecycler.addOnScrollListener(new EndlessScrollListener(layoutManager1) {
            @Override
            public void onLoadMore() {
                // Skipped while a page is loading or after the last page, so duplicate scroll
                // events cannot request the same offset twice.
                if ((!loading) && (!endReached)) {
                    loadOutlets(); // load the next page when scrolled close to the end of the list
                    // Shows the footer spinner until the response or error callback hides it
                    // again.
                    if (adapter != null) adapter.setLoadingVisible(true);
                }
                super.onLoadMore();
            }
        });
        filterController = new OfferFiltersController(getActivity());
        filterController.bindViews(view);
        filterController.listener = this;
        filterController.attachSlidingPanel(slidingPanel);

        // Relies on listener having been set in onAttach, which runs before onViewCreated.
        filterController.filterHelper = listener;
        filterController.loadCategory(category);

        // A keyword from the arguments is placed in the input, because performSearch reads the
        // keyword from the input rather than from the field.
        if (searchKeyword!=null && !searchKeyword.equals("")) {
            searchInput.setText(searchKeyword);
            // The search is posted to the recycler's queue so it runs after onViewCreated returns,
            // once the rest of the view setup is finished.
            outletsRecycler.post(new Runnable() {
                @Override
                public void run() {
                    performSearch();
                }
            });
        }
        else {
            // With no initial keyword, no request is made and the no-more-offers view serves as
            // the empty state.
            noMoreOffersView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement FragmentNavigator, the cast fails and listener stays
            // null.
            listener = (FragmentNavigator) context;

        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The older Activity overload does the same cast for hosts that call this version.
            listener = (FragmentNavigator) activity;

        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping these references on detach means any later callback that uses listener finds
        // null.
        filterController = null;
        listener = null;
    }

    void performSearch() {
        // Cancelling tagged requests first stops an earlier page from being appended after the
        // reset below.
        ApiRequests2.cancelRequests(SearchOutletsFragment.class.getName());
        searchKeyword = searchInput.getText().toString().trim();
        // Resets paging so the next request asks for offset 0 and scrolling is allowed again.
        offset = 0;
        endReached = false;
        // Both the accumulated outlets and the display list must be empty before loadOutlets,
        // because the response appends to outlets.
        outlets.clear();
        items.clear();
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        loadOutlets();
        // The swipe spinner is also shown for searches not started by a pull, and is hidden in the
        // callbacks.
        swipeRefresh.setRefreshing(true);
        searchInput.clearFocus();
        AppUtils.hideKeyboard(getContext());
    }

    private void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        performSearch();
    }

    final void loadOutlets() {
        // Page size and offset are sent as strings; with offset 20 and size 20 the server is asked
        // for the second page.
        ApiRequests.searchOutlets(getActivity(), SearchOutletsFragment.class.getName(),null,showRating,showDistance,filterOptions, category,searchKeyword, (pageSize + ""), (offset + ""), new RequestListener() {
            @Override
            public void requestStarted() {
                super.requestStarted();
                loading = true;
            }

            @Override
            public void requestCompleted(Object responseObject) {
                // Only this result type updates the list; any other response just clears the
                // loading state below.
                if (responseObject instanceof ModelOutletsApiResult) {
                    ModelOutletsApiResult result = (ModelOutletsApiResult) responseObject;
                    stopRefreshing();
                    // Skips the update when the fragment is no longer added, since the steps below
                    // read its resources.
                    if (isAdded() && result != null) {
                        List<ModelOutletItem> fetchedOutlets = result.getData().getOutlets();
                        // Suggestions are replaced on every page, so only the most recent
                        // response's suggestions are shown.
                        searchSuggestions = result.getData().getSearch_results();
                        if (fetchedOutlets != null) {
                            offset += fetchedOutlets.size();
                            outlets.addAll(fetchedOutlets);
                            // A page of 20 followed by one of 7 leaves offset at 27 and ends
                            // loading; when the total is an exact multiple of 20, loading stops
                            // only after an empty page returns.
                            if (fetchedOutlets.size() < pageSize) endReached = true;
                            // The display list is rebuilt from scratch on each page rather than
                            // appended to, so the suggestion section stays above every outlet.
                            List<Object> finalList = new ArrayList<Object>();
                            if (searchSuggestions != null && searchSuggestions.size() > 0) {
                                ModelSeperator suggestionSeparator = new ModelSeperator();
                                suggestionSeparator.setTitle(getResources().getString(R.string.neasr_me));
                                // Both section headers use separator type 3, and their titles come
                                // from string resources.
                                suggestionSeparator.setType(3);
                                finalList.add(suggestionSeparator);
                                finalList.addAll(searchSuggestions);
                            }
                            if (outlets.size() > 0) {
                                ModelSeperator outletsSeparator = new ModelSeperator();
                                outletsSeparator.setTitle(getResources().getString(R.string.outlets));
                                outletsSeparator.setType(3);
                                finalList.add(outletsSeparator);
                                finalList.addAll(outlets);
                            }
                            if(items == null){
                                items = new ArrayList<>();
                            }
                            items.clear();
                            items.addAll(finalList);
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                            if(noOutletsView!=null) {
                                // The empty view appears only when neither suggestions nor outlets
                                // were returned.
                                if (items != null &&  items.size() == 0 ) {
                                    noOutletsView.setVisibility(View.VISIBLE);
                                } else {
                                    noOutletsView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
                // These run for every response, matched or not, so the loading guard is always
                // released.
                loading = false;
                stopRefreshing();
                if (adapter != null) adapter.setLoadingVisible(false);
                super.requestCompleted(responseObject);
                String.valueOf(responseObject);
                if (AppFlags.flag) {
                }
            }

            @Override
            public void requestEndedWithError(VolleyError error) {
                new StringBuilder().append(error.toString()).append("a");
                if (AppFlags.flag) {
                }
                // On failure the loading flag is released, so a later scroll can retry the same
                // offset, since it was not advanced.
                loading = false;
                if (adapter != null) adapter.setLoadingVisible(false);
                stopRefreshing();
                if(noOutletsView!=null) {
                    // Outlets already on screen stay put after an error; the empty view appears
                    // only if nothing has been shown yet.
                    if (items != null &&  items.size() == 0) {
                        noOutletsView.setVisibility(View.VISIBLE);
                    } else {
                        noOutletsView.setVisibility(View.GONE);
                    }
                }
                super.requestEndedWithError(error);
            }


        });

        // Both empty views are hidden as soon as the request is issued; the response callback,
        // which Volley delivers later, may show noOutletsView again.
        if (noMoreOffersView != null) {
            noMoreOffersView.setVisibility(View.GONE);
        }
        if(noOutletsView != null) {
            noOutletsView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onSelectedItemsChanged(List<ModelFilterOptionsItem> modelFilterOptions) {
        // A non-null selection replaces the current filters, updates the count badge and restarts
        // the search; a null one only clears the badge, leaving filters and results as they were.
        if(modelFilterOptions!=null)
        {
            filterOptions=modelFilterOptions;
            if (filterOptions.size() == 0) {
                filterCountText.setVisibility(View.GONE);
            } else {
                filterCountText.setVisibility(View.VISIBLE);
            }
            if (filterOptions.size() > 0) {
                // The badge shows the number of selected options, so three selections display "3".
                filterCountText.setText(String.valueOf(filterOptions.size()));
            }
            performSearch();
        }
        else
        {
            filterCountText.setText("");
            filterCountText.setVisibility(View.GONE);
        }


    }
}
