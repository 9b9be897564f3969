/*
 * Shows the outlets and featured merchants that a server search returns for one search text and
 * category, loaded page by page into a list. newInstance stores the arguments and onCreate reads
 * them back. onViewCreated sets up the list, then builds two request paths: a first-page runnable
 * and an endless-scroll listener. Both build the same query URL, handle the response the same way
 * and append into the one items list the adapter shows. They share the offset, loading and
 * endReached fields. After each page arrives, a TaskThread marks rows whose merchant is among the
 * user's stored favourites and redraws the rows on screen, while pull-to-refresh clears the shared
 * state and reruns the first-page runnable.
 */
package com.zalmefen.connect.searchs;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.zalmefen.connect.adapters.MerchantOutletAdapter;
import com.zalmefen.connect.api.ApiRequests2;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.AppFlags;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.ApiUrls;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.customviews.EndlessScrollListener;
import com.zalmefen.connect.customviews.decoration.ItemDecorationBuilder;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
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

/**
 * The fragment handles its own back-arrow clicks and swipe-to-refresh gestures, and relies on the
 * host activity implementing FragmentNavigator for back navigation.
 */
public class SearchResultsFragment extends BaseOffersFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private FragmentNavigator listener;
    /**
     * onCreate replaces this default with the "category" argument, which is null if newInstance
     * was given null. The value is sent as the category query parameter and shown through
     * AppUtils.getCategoryDisplayName.
     */
    String category = "All";
    /**
     * Number of outlets asked for per request; a response with fewer outlets than this sets
     * endReached.
     */
    int pageLimit = 20;
    /**
     * Number of outlets received so far, sent as the next request's offset. Featured merchants are
     * not counted, so this can be smaller than items.size().
     */
    int offset = 0;
    /**
     * requestStarted sets this to true, and completion or failure sets it back to false. While it
     * is true, onLoadMore sends nothing and onRefresh does nothing.
     */
    boolean loading;
    /**
     * Once set, onLoadMore stops requesting pages; only onRefresh clears it.
     */
    boolean endReached = false;
    /**
     * Both are read from UserPrefs in onViewCreated. useAlphaSort wins when both are set, and
     * neither adds coordinates unless location is enabled.
     */
    boolean useAlphaSort, useDefaultSort;

    MerchantOutletAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Holds ModelMerchant rows (featured, first page only, at the top) mixed with ModelOutletItem
     * rows. The adapter receives this same list through setItems, and both the click listener and
     * the favourite scan branch on these two types.
     */
    List<Object> items;
    SwipeRefreshLayout swipeRefresh;
    private TextView headerTitle;
    private String searchName;
    String searchParam;
    private TextView categoryText;
    /**
     * Both views are hidden whenever a request is built. noOutletsView appears when a page leaves
     * the list empty, and noMoreOffersView appears when there is no search text at all.
     */
    View noOutletsView, noMoreOffersView;
    /** Requests the first page; null when there is no search text. */
    private Runnable loadFirstPage;

    public SearchResultsFragment() {
        // Required empty public constructor
    }

    /**
     * The keys written here must match the ones onCreate reads. searchParam is the text sent to
     * the server; searchName only fills the header title.
     */
    public static SearchResultsFragment newInstance(String category, String searchParam, String searchName) {
        SearchResultsFragment fragment = new SearchResultsFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putString("param_search", searchParam);
        args.putString("search_name", searchName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, category stays "All" and searchParam stays null, so onViewCreated
        // sends no request.
        if (getArguments() != null) {
            category = getArguments().getString("category");
            searchName = getArguments().getString("search_name");
            searchParam = getArguments().getString("param_search");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_searched_offers, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FragmentNavigator; otherwise the ClassCastException is only
        // logged and listener stays null.
        try {
            listener = (FragmentNavigator) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the host activity after detaching.
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list starts empty each time the view is created, while offset and endReached keep
        // whatever values the fields already hold.
        items = new ArrayList<>();
        noMoreOffersView = view.findViewById(R.id.includer_no_more_offers);
        noMoreOffersView.setVisibility(View.GONE);
        noOutletsView = view.findViewById(R.id.includer_no_oultets_searched);
        noOutletsView.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.recycler_outlets);
        headerTitle = view.findViewById(R.id.tv_header_title);
        categoryText = view.findViewById(R.id.tv_offer_cat);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ItemDecorationBuilder(getActivity()).build());
        adapter = new MerchantOutletAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // The tapped position indexes items directly, which matches the adapter because both hold
        // the same list. An outlet opens its detail screen with no category, a featured merchant
        // opens it with the current category, and any exception is swallowed.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public final void onItemClick(View view, int position) {
                try {
                    if (items.get(position) instanceof ModelOutletItem) {
                        ActivityMerchentDetailContainer.start(getActivity(), (ModelOutletItem) items.get(position), null, null);
                    } else if (items.get(position) instanceof ModelMerchant) {
                        ActivityMerchentDetailContainer.start(getActivity(), (ModelMerchant) items.get(position), category, null);
                    }
                } catch (Exception exc) {
                    exc.getStackTrace();
                }

            }
        }));
        swipeRefresh = view.findViewById(R.id.swipe_container_outlets);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.color_orange, R.color.color_red, R.color.color_green, R.color.color_blue);
        // The back arrow goes through onClick to the host's commitPending.
        view.findViewById(R.id.iv_back).setOnClickListener(this);

        Context context = getActivity();

        // Sort preferences are read once per view creation, so a change made elsewhere applies the
        // next time the view is built.
        useDefaultSort = UserPrefs.isFilterNearMe(context);
        useAlphaSort = UserPrefs.isFilterAlpha(context);

        // The spinner shows from the start; the first response or error turns it off.
        swipeRefresh.setRefreshing(true);

        final RecyclerView recyclerview = this.recyclerView;
        final LinearLayoutManager layoutManager2 = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The guard inside onLoadMore decides whether a call becomes a request; super.onLoadMore()
        // runs either way.
        recyclerview.addOnScrollListener(new EndlessScrollListener(layoutManager2) {
            @Override
            public void onLoadMore() {
                if (!loading && !endReached) {
                    // An empty map is handed to the request call alongside the URL.
                    HashMap requestHashMap = new HashMap();
                    // Fields are copied into locals so the URL and the callbacks' checks use the
                    // values from the moment the request was built.
                    boolean globalSort = useAlphaSort;
                    boolean nearbyMeSort = useDefaultSort;
                    String category = SearchResultsFragment.this.category;
                    int limit = pageLimit;
                    // This local shadows the field. The callbacks compare it with 0 even after the
                    // field has advanced, so offset == 0 there still means the response is for the
                    // first page.
                    int offset = SearchResultsFragment.this.offset;
                    String searchname = searchParam;
                    Uri.Builder builder = Uri.parse(ApiUrls.getOutletsUrl()).buildUpon();
                    ApiRequests.addLanguageQueryParams(AppClass.getAppContext(), builder);
                    // Coordinates are read here but sent only when location is enabled.
                    final boolean isLocationEnabled = LocationUtils.isLocationEnabled(AppClass.getAppContext());
                    final String lat = AppPrefs.getLatitude(AppClass.getAppContext());
                    final String lng = AppPrefs.getLongitude(AppClass.getAppContext());
                    // For example, alpha on with location on gives sort=alpha with lat and lng.
                    // Alpha off, near-me on and location on gives sort=default with coordinates.
                    // With location off the result is sort=alpha without coordinates, whatever the
                    // flags.
                    if (globalSort && isLocationEnabled) {
                        builder.appendQueryParameter("sort", "alpha");
                        builder.appendQueryParameter("lat", lat);
                        builder.appendQueryParameter("lng", lng);
                    } else if (nearbyMeSort && isLocationEnabled) {
                        builder.appendQueryParameter("sort", "default");
                        builder.appendQueryParameter("lat", lat);
                        builder.appendQueryParameter("lng", lng);
                    } else {
                        builder.appendQueryParameter("sort", "alpha");
                    }
                    builder.appendQueryParameter("category", category);
                    // For example, after two full pages of 20 this sends limit=20&offset=40.
                    builder.appendQueryParameter("limit", String.valueOf(limit));
                    builder.appendQueryParameter("offset", String.valueOf(offset));
                    // The search text goes into the URL after "&" as it stands rather than through
                    // appendQueryParameter, so it has to carry its own key=value form. Percent signs
                    // are escaped first so the "%" added for spaces, ampersands, plus and hash signs
                    // is not touched again. For example "pizza & pasta" becomes "pizza%20%26%20pasta". An
                    // unescaped ampersand would split it into a separate parameter.
                    String param = searchname.trim().replace("%", "%25").replace(" ", "%20").replace("&", "%26")
                            .replace("+", "%2B").replace("#", "%23");
                    // The final URL is the built query plus "&" and the encoded search text. The
                    // response is cast back to ModelOutletsApiResult in requestCompleted.
                    ApiRequests2.enqueueRetryingJsonRequest(ModelOutletsApiResult.class, builder.toString() + "&" + param, requestHashMap, true,

                            new RequestListener() {
                                @Override
                                public final void requestStarted() {
                                    // Raised here so that a scroll during the request does not
                                    // start a second request for the same offset.
                                    loading = true;
                                    if (adapter != null) {
                                        adapter.setLoading(true);
                                    }
                                }

                                @Override
                                public final void requestCompleted(Object response) {
                                    ModelOutletsApiResult data = (ModelOutletsApiResult) response;
                                    // The spinner stops even when data is null, and loading is
                                    // cleared at the end of this method either way.
                                    swipeRefresh.setRefreshing(false);
                                    if (data != null) {
                                        // The size before this page is added; the favourite scan
                                        // starts here. On later pages that covers exactly the new
                                        // outlets. On the first page it is 0, so the featured
                                        // merchants inserted at the top are scanned too.
                                        final int lastItem = items.size();
                                        List<ModelMerchant> fm = data.getData().getFeatured_merchants();
                                        if (fm != null && offset == 0) {
                                            // The first page's featured merchants are inserted at
                                            // position 0, ahead of the outlets.
                                            items.addAll(0, fm);
                                        }
                                        List<ModelOutletItem> result = data.getData().getOutlets();
                                        if (result != null) {
                                            // The field advances by outlets only. For example,
                                            // pages of 20, 20 and 7 give 47, and the 7-outlet page
                                            // sets endReached.
                                            SearchResultsFragment.this.offset += result.size();
                                            items.addAll(result);
                                            // A page of exactly pageLimit keeps endReached false,
                                            // so one more request is sent and may come back empty.
                                            if (result.size() < pageLimit) {
                                                endReached = true;
                                            }
                                            int count = result.size();
                                            adapter.setItems(items);
                                            // This checks the local offset, not the field just
                                            // advanced, so featured rows are announced only for a
                                            // first-page response.
                                            if (fm != null && offset == 0) {
                                                adapter.notifyItemRangeInserted(0, fm.size());
                                            }
                                            // New outlets sit at the end. For example, 3 featured
                                            // merchants and 20 outlets on the first page give 23
                                            // items, announced as 3 inserted at 0 and then 20
                                            // inserted at 3.
                                            adapter.notifyItemRangeInserted(items.size() - count, count);

                                            try {
                                                // The list is empty only when the first page brought
                                                // no featured merchants and no outlets.
                                                if (items.size() == 0) {
                                                    noOutletsView.setVisibility(View.VISIBLE);
                                                } else {
                                                    noOutletsView.setVisibility(View.GONE);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // A new list holding the same element objects, so the scan
                                        // iterates a list the main thread does not append to.
                                        // Favourite flags set through it still show up in items.
                                        final List<Object> pageItems = new ArrayList<>(items);
                                        // lastItem travels as the task's data argument and is cast
                                        // back to an int in doInBackground.
                                        new TaskThread(getActivity(), lastItem, new TaskCallback() {
                                            @Override
                                            public void doInBackground(Context context, Object data) {
                                                try {
                                                    int i = (int) data;
                                                    EntertainerDatabaseHandler.init(AppClass.getAppContext());
                                                    List<Object> items = pageItems;
                                                    // Favourites are looked up by the logged-in user's
                                                    // id, parsed with Integer.valueOf. A non-numeric id
                                                    // throws, and the outer catch skips the whole scan.
                                                    List<ModelFavouriteInfo> favouriteInfoList = EntertainerDatabaseHandler.queryByIntField(ModelFavouriteInfo.class,
                                                            ModelFavouriteInfo.getUserIDFieldName(), Integer.valueOf(UserPrefs.getUserId(context)));
                                                    if (favouriteInfoList != null && favouriteInfoList.size() > 0) {
                                                        // Each row from the start of this page is matched by
                                                        // merchant id against every favourite; for an outlet
                                                        // the id comes from its nested merchant. Only
                                                        // setIsFavourite(1) is applied, so rows without a
                                                        // match keep whatever flag they arrived with.
                                                        for (int j = i; j < items.size(); j++) {
                                                            try {
                                                                ModelMerchant ntMerchant = null;
                                                                long merchantId = -1;
                                                                if (items.get(j) instanceof ModelOutletItem) {
                                                                    ntMerchant = ((ModelOutletItem) items.get(j)).getMerchant();
                                                                    merchantId = ntMerchant.getId();
                                                                } else if (items.get(j) instanceof ModelMerchant) {
                                                                    ntMerchant = (ModelMerchant) items.get(j);
                                                                    merchantId = ntMerchant.getId();
                                                                }
                                                                if (ntMerchant != null) {
                                                                    for (int k = 0; k < favouriteInfoList.size(); k++) {
                                                                        if (favouriteInfoList.get(k).getMerchent_id() == merchantId) {
                                                                            ntMerchant.setIsFavourite(1);
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                // A failing row, such as an outlet whose merchant is
                                                                // null, is skipped without stopping the loop.
                                                                e.getStackTrace();
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.getStackTrace();
                                                }
                                                super.doInBackground(context, data);
                                            }

                                            @Override
                                            public void onPostExecute(Context context, Object data) {
                                                try {
                                                    // Only the rows on screen are redrawn; for example,
                                                    // first 4 and last 9 give a range of 6 rows. Any
                                                    // exception here is ignored.
                                                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                                    int first = layoutManager.findFirstVisibleItemPosition();
                                                    int last = layoutManager.findLastVisibleItemPosition();
                                                    adapter.notifyItemRangeChanged(first, last - first + 1);
                                                } catch (Exception e) {

                                                }
                                                super.onPostExecute(context, data);
                                            }
                                        }).start();
                                    }
                                    // Cleared whether or not data was null, so the next scroll can
                                    // send a request again.
                                    loading = false;
                                    if (adapter != null) {
                                        adapter.setLoading(false);
                                    }
                                }

                                @Override
                                public final void requestEndedWithError(VolleyError error) {
                                    // On failure offset and endReached stay unchanged, so the next
                                    // onLoadMore asks for the same page again.
                                    swipeRefresh.setRefreshing(false);
                                    loading = false;
                                    if (adapter != null) {
                                        adapter.setLoading(false);
                                    }
                                }
                            });
                    StringBuilder builderUrl = new StringBuilder();
                    builderUrl.append("Url : ");
                    builderUrl.append(builder.toString());
                    builderUrl.append("&");
                    builderUrl.append(param);
                    if (AppFlags.flag) {
                    }
                    // Empty-state views are hidden as soon as a request is queued;
                    // requestCompleted shows noOutletsView again if the list is still empty.
                    if (noOutletsView != null) {
                        noOutletsView.setVisibility(View.GONE);
                    }
                    if (noMoreOffersView != null) {
                        noMoreOffersView.setVisibility(View.GONE);
                    }
                }
                super.onLoadMore();
            }
        });

        // The header shows searchName, while the text sent to the server is searchParam.
        if (searchName != null) {
            headerTitle.setText(searchName);
        }

        if (category != null) {
            categoryText.setText(AppUtils.getCategoryDisplayName(category));
        }

        // With no search text no request is made, loadFirstPage stays null, and onRefresh only
        // stops the spinner.
        if (searchParam != null && !searchParam.equals("")) {
            // Posted to the list's message queue, so the first request starts after onViewCreated
            // returns. The same Runnable is kept in loadFirstPage for onRefresh.
            recyclerView.post(loadFirstPage = new Runnable() {
                @Override
                public void run() {
                    // Builds the same URL and handles the response the same way as onLoadMore, but
                    // without its loading and endReached guard; onRefresh checks loading before
                    // calling it.
                    HashMap requestHashMap = new HashMap();
                    boolean globalSort = useAlphaSort;
                    boolean nearbyMeSort = useDefaultSort;
                    String category = SearchResultsFragment.this.category;
                    int limit = pageLimit;
                    int offset = SearchResultsFragment.this.offset;
                    String searchname = searchParam;
                    Uri.Builder builder = Uri.parse(ApiUrls.getOutletsUrl()).buildUpon();
                    ApiRequests.addLanguageQueryParams(AppClass.getAppContext(), builder);
                    final boolean isLocationEnabled = LocationUtils.isLocationEnabled(AppClass.getAppContext());
                    final String lat = AppPrefs.getLatitude(AppClass.getAppContext());
                    final String lng = AppPrefs.getLongitude(AppClass.getAppContext());
                    if (globalSort && isLocationEnabled) {
                        builder.appendQueryParameter("sort", "alpha");
                        builder.appendQueryParameter("lat", lat);
                        builder.appendQueryParameter("lng", lng);
                    } else if (nearbyMeSort && isLocationEnabled) {
                        builder.appendQueryParameter("sort", "default");
                        builder.appendQueryParameter("lat", lat);
                        builder.appendQueryParameter("lng", lng);
                    } else {
                        builder.appendQueryParameter("sort", "alpha");
                    }
                    builder.appendQueryParameter("category", category);
                    builder.appendQueryParameter("limit", String.valueOf(limit));
                    builder.appendQueryParameter("offset", String.valueOf(offset));
                    // The search text is encoded exactly as in onLoadMore.
                    String param = searchname.trim().replace("%", "%25").replace(" ", "%20").replace("&", "%26")
                            .replace("+", "%2B").replace("#", "%23");
                    ApiRequests2.enqueueRetryingJsonRequest(ModelOutletsApiResult.class, builder.toString() + "&" + param, requestHashMap, true,

                            new RequestListener() {
                                @Override
                                public final void requestStarted() {
                                    loading = true;
                                    if (adapter != null) {
                                        adapter.setLoading(true);
                                    }
                                }

                                @Override
                                public final void requestCompleted(Object response) {
                                    ModelOutletsApiResult data = (ModelOutletsApiResult) response;
                                    swipeRefresh.setRefreshing(false);
                                    if (data != null) {
                                        // Zero on the initial post and after onRefresh, so the
                                        // favourite scan covers the whole list.
                                        final int lastItem = items.size();
                                        List<ModelMerchant> fm = data.getData().getFeatured_merchants();
                                        // This local offset is 0 on both first-page paths, so the
                                        // featured merchants go on top.
                                        if (fm != null && offset == 0) {
                                            items.addAll(0, fm);
                                        }
                                        List<ModelOutletItem> result = data.getData().getOutlets();
                                        if (result != null) {
                                            SearchResultsFragment.this.offset += result.size();
                                            items.addAll(result);
                                            if (result.size() < pageLimit) {
                                                endReached = true;
                                            }
                                            int count = result.size();
                                            adapter.setItems(items);
                                            if (fm != null && offset == 0) {
                                                adapter.notifyItemRangeInserted(0, fm.size());
                                            }
                                            adapter.notifyItemRangeInserted(items.size() - count, count);

                                            try {
                                                if (items.size() == 0) {
                                                    noOutletsView.setVisibility(View.VISIBLE);
                                                } else {
                                                    noOutletsView.setVisibility(View.GONE);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // A copy handed to the favourite scan, as in onLoadMore,
                                        // so appends to items do not affect the loop.
                                        final List<Object> pageItems = new ArrayList<>(items);
                                        new TaskThread(getActivity(), lastItem, new TaskCallback() {
                                            @Override
                                            public void doInBackground(Context context, Object data) {
                                                try {
                                                    int i = (int) data;
                                                    EntertainerDatabaseHandler.init(AppClass.getAppContext());
                                                    List<Object> items = pageItems;
                                                    // A non-numeric user id throws here and skips the
                                                    // scan, leaving every row's flag as it came from the
                                                    // server.
                                                    List<ModelFavouriteInfo> favouriteInfoList = EntertainerDatabaseHandler.queryByIntField(ModelFavouriteInfo.class,
                                                            ModelFavouriteInfo.getUserIDFieldName(), Integer.valueOf(UserPrefs.getUserId(context)));
                                                    if (favouriteInfoList != null && favouriteInfoList.size() > 0) {
                                                        for (int j = i; j < items.size(); j++) {
                                                            try {
                                                                ModelMerchant ntMerchant = null;
                                                                long merchantId = -1;
                                                                if (items.get(j) instanceof ModelOutletItem) {
                                                                    ntMerchant = ((ModelOutletItem) items.get(j)).getMerchant();
                                                                    merchantId = ntMerchant.getId();
                                                                } else if (items.get(j) instanceof ModelMerchant) {
                                                                    ntMerchant = (ModelMerchant) items.get(j);
                                                                    merchantId = ntMerchant.getId();
                                                                }
                                                                if (ntMerchant != null) {
                                                                    for (int k = 0; k < favouriteInfoList.size(); k++) {
                                                                        if (favouriteInfoList.get(k).getMerchent_id() == merchantId) {
                                                                            ntMerchant.setIsFavourite(1);
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                e.getStackTrace();
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.getStackTrace();
                                                }
                                                super.doInBackground(context, data);
                                            }

                                            @Override
                                            public void onPostExecute(Context context, Object data) {
                                                try {
                                                    // Redraws the visible rows so that favourite flags
                                                    // set during the scan show up; any failure is
                                                    // ignored.
                                                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                                    int first = layoutManager.findFirstVisibleItemPosition();
                                                    int last = layoutManager.findLastVisibleItemPosition();
                                                    adapter.notifyItemRangeChanged(first, last - first + 1);
                                                } catch (Exception e) {

                                                }
                                                super.onPostExecute(context, data);
                                            }
                                        }).start();
                                    }
                                    // Reset here so later scrolls can request the next page.
                                    loading = false;
                                    if (adapter != null) {
                                        adapter.setLoading(false);
                                    }
                                }

                                @Override
                                public final void requestEndedWithError(VolleyError error) {
                                    // On failure offset and endReached stay unchanged; a swipe or
                                    // scroll asks for the same page again.
                                    swipeRefresh.setRefreshing(false);
                                    loading = false;
                                    if (adapter != null) {
                                        adapter.setLoading(false);
                                    }
                                }
                            });
                    StringBuilder builderUrl = new StringBuilder();
                    builderUrl.append("Url : ");
                    builderUrl.append(builder.toString());
                    builderUrl.append("&");
                    builderUrl.append(param);
                    if (AppFlags.flag) {
                    }
                    // Both empty-state views stay hidden while the first page is loading.
                    if (noOutletsView != null) {
                        noOutletsView.setVisibility(View.GONE);
                    }
                    if (noMoreOffersView != null) {
                        noMoreOffersView.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // Without a search text the list stays empty and this message is shown instead.
            noMoreOffersView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onRefresh() {
        // Starts over from the first page; a page already on its way stops the spinner when it lands.
        if (loadFirstPage == null) {
            // loadFirstPage is null exactly when there was no search text, so there is nothing to
            // reload.
            swipeRefresh.setRefreshing(false);
        } else if (!loading) {
            // Resetting to 0 turns the rerun into a first-page request, so featured merchants come
            // back at the top; notifyDataSetChanged drops the old rows first.
            offset = 0;
            endReached = false;
            items.clear();
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            // Called directly rather than posted, since the view already exists.
            loadFirstPage.run();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // Goes through the host set in onAttach.
            listener.commitPending();
        }
    }

}
