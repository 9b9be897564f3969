/*
 * Shows one offers tab as a paged list of outlets, with featured merchants placed at the top of
 * the first page. Pages come from ApiRequests.loadOffersTabPage using offset and pageSize. reload
 * resets both and clears items, and OffersScrollListener calls loadOutlets for further pages until
 * a short page sets endOfList. The shared items list feeds the adapter, OutletClickListener and
 * FavouriteMarkingCallback, which marks favourites off the main thread and then redraws the
 * visible rows. When the list is empty, updateEmptyState shows one of five panels, chosen from the
 * section type, the filters, the server's message and locally stored rules. A swipe, the outlets
 * broadcast or the parent's filters each lead to a reload.
 */
package com.zalmefen.connect.offerstabs;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.zalmefen.connect.adapters.MerchantOutletAdapter;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.ApiRequests2;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.CommonUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.listeners.CompletionListener;
import com.zalmefen.connect.models.ModelCheersRule;
import com.zalmefen.connect.models.ModelDeliveryRule;
import com.zalmefen.connect.models.ModelFilterOptionsItem;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelNoOutletsMessage;
import com.zalmefen.connect.models.ModelOffersTab;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.models.ModelOutletsApiResult;
import com.zalmefen.connect.utils.NetworkUtils;
import com.zalmefen.connect.utils.RecyclerItemClickListener;
import com.zalmefen.connect.utils.TaskThread;
import com.zalmefen.connect.wlutils.FeatureFlags;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click handler for the buttons inside the empty-state panels and as the
 * swipe-to-refresh listener.
 */
public class AllOffersFragment extends BaseOffersFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Sent with every page request. Null or empty means no filter, and only then can the cheers,
     * delivery or no-outlet panels appear.
     */
    public List<ModelFilterOptionsItem> filterOptions;
    /**
     * Reacts to the "com.zalmefen.fml.outlets" broadcast, which this fragment sends itself
     * when the cheers option is accepted.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        // android.content.BroadcastReceiver
        public final void onReceive(Context context, Intent intent) {
            // The key passed is the section type as text, for example "3" for section type 3. With
            // no tab nothing is cancelled.
            if (AllOffersFragment.this.offersTab != null) {
                ApiRequests2.cancelRequests("" + AllOffersFragment.this.offersTab.getSection_type());
            }
            // Goes through onRefresh, so without a network only the spinner is stopped and nothing
            // reloads.
            AllOffersFragment.this.onRefresh();
        }
    };
    /**
     * onCreate reads these arguments back under the same keys. The last parameter becomes
     * productSku, which is sent with each page request and with analytics events.
     */
    public static AllOffersFragment newInstance(String category, ModelOffersTab tab, String country, String str) {
        AllOffersFragment fragment = new AllOffersFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("product_sku", str);
        bundle.putSerializable("offers_tab", tab);
        bundle.putString("billing_country", country);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing "category" argument sets this to null, replacing the "All" default.
            // categoryCode then keeps its empty default.
            this.category = getArguments().getString("category");
            String str = this.category;
            if (str != null) {
                this.categoryCode = AppUtils.getLocalizedText(str);
            }
            // Without this argument offersTab stays null, so every section-type check in
            // updateEmptyState fails and refreshes cancel nothing.
            if (getArguments().containsKey("offers_tab")) {
                this.offersTab = (ModelOffersTab) getArguments().getSerializable("offers_tab");
            }
            this.billingCountry = getArguments().getString("billing_country");
            if (getArguments() != null && getArguments().containsKey("product_sku")) {
                this.productSku = getArguments().getString("product_sku");
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_offers, container, false);
    }

    RecyclerView outletsRecyclerView;
    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fresh lists for each created view, so a recreated view starts empty until the next
        // reload.
        this.items = new ArrayList();
        this.filterOptions = new ArrayList();
        this.outletsRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_outlets);
        this.noMoreOffersView = view.findViewById(R.id.includer_no_more_offers);
        this.noOutletView = view.findViewById(R.id.includer_buy_product_no_outlet);
        this.lockedOffersView = view.findViewById(R.id.includer_no_locked_offers);
        this.cheersOutletsView = view.findViewById(R.id.includer_cheers_outlets);
        this.deliveryOutletsView = view.findViewById(R.id.includer_delivery_outlets);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // 1 is the vertical orientation.
        layoutManager.setOrientation(1);
        this.outletsRecyclerView.setLayoutManager(layoutManager);
        this.adapter = new MerchantOutletAdapter(getActivity());
        this.outletsRecyclerView.setAdapter(this.adapter);
        // Taps are resolved to positions in items by OutletClickListener, so items must stay in
        // step with what the adapter shows.
        this.outletsRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new OutletClickListener(this)));

        this.swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container_outlets);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        this.swipeRefreshLayout.setSoundEffectsEnabled(true);
        this.swipeRefreshLayout.setColorSchemeResources(R.color.color_orange, R.color.color_green, R.color.color_blue, R.color.color_red);
        RecyclerView recyclerView = this.outletsRecyclerView;
        // Further pages are requested from this listener as the user scrolls near the end.
        recyclerView.addOnScrollListener(new OffersScrollListener(this, (LinearLayoutManager) recyclerView.getLayoutManager()));
        try {
            // Registered once per view and paired with the unregister in onDestroyView. A failure
            // here is only logged, and the list then misses broadcast refreshes.
            getActivity().registerReceiver(this.refreshReceiver, new IntentFilter("com.zalmefen.fml.outlets"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The filter selection that starts the lists may come before this page exists: then it loads with it now.
        if (getParentFragment() instanceof OffersTabFragment && ((OffersTabFragment) getParentFragment()).adapter != null
                && ((OffersTabFragment) getParentFragment()).adapter.filterOptions != null) {
            // Assignment shares the parent's list object, so later changes the parent makes to it
            // are seen by the next request.
            this.filterOptions = ((OffersTabFragment) getParentFragment()).adapter.filterOptions;
            // Posting runs the cancel-and-reload after onViewCreated returns, on a later pass of
            // the UI thread.
            this.swipeRefreshLayout.post(new RefreshRunnable(this));
        }
    }

    public SwipeRefreshLayout swipeRefreshLayout;
    private RadioGroup radioGroup;

    private TextView errorMessageView;
    /**
     * Picks the panel for an empty list, in this order. Section type 3 with no filters gives the
     * cheers panel. With extra sections on, section 2 with no filters gives delivery and section 7
     * gives locked. A server message with no filters gives the no-outlet panel, and anything else
     * gives no more offers. For example, section 3 with one filter skips cheers and, with no
     * message, ends on no more offers.
     */
    private void updateEmptyState() {
        if (this.items.size() == 0) {
            ModelOffersTab modelOffersTab = this.offersTab;
            // This is the negation of the cheers case, so the else branch below handles only
            // section 3 with no filters.
            if (modelOffersTab == null || modelOffersTab.getSection_type() != 3 || (this.filterOptions != null && this.filterOptions.size() != 0)) {
                ModelOffersTab modelOffersTab2 = this.offersTab;
                if (FeatureFlags.extraSectionsEnabled) {
                    if (modelOffersTab2 != null && modelOffersTab2.getSection_type() == 2 && (this.filterOptions == null || this.filterOptions.size() == 0)) {
                        // Without a network the panel stays hidden, but its views are still filled
                        // in below.
                        if (NetworkUtils.isNetworkAvailable(getContext())) {
                            this.deliveryOutletsView.setVisibility(View.VISIBLE);
                        }
                        this.deliveryOutletsView.findViewById(R.id.tv_delivery_views).setOnClickListener(this);
                        // With no stored location the panel keeps the texts from its layout and no
                        // rule is loaded.
                        if (UserPrefs.getLocation(getActivity()) == null || UserPrefs.getLocation(getActivity()).equals("")) {
                            return;
                        }
                        EntertainerDatabaseHandler.init(getActivity());
                        // The stored location must parse as a long. The rule is looked up by
                        // location and by this category's API name.
                        List queryByLongAndString = EntertainerDatabaseHandler.queryByLongAndString(ModelDeliveryRule.class, ModelDeliveryRule.getLocationColumnName(), Long.valueOf(UserPrefs.getLocation(getActivity())).longValue(), ModelDeliveryRule.getCategoryAPIName(), AppUtils.getCategoryApiName(this.category));
                        if (queryByLongAndString == null || queryByLongAndString.size() <= 0) {
                            return;
                        }
                        // When several rules match, the first row returned is used.
                        this.deliveryRule = (ModelDeliveryRule) queryByLongAndString.get(0);
                        if (this.deliveryRule.getDelivery_title() != null) {
                            ((TextView) this.deliveryOutletsView.findViewById(R.id.tv_delivery_title)).setText(this.deliveryRule.getDelivery_title());
                        }
                        if (this.deliveryRule.getDelivery_desc() != null) {
                            ((TextView) this.deliveryOutletsView.findViewById(R.id.tv_delivery_msg)).setText(this.deliveryRule.getDelivery_desc());
                        }
                        // A product id of zero or less hides the button. A positive id is the one
                        // the delivery button opens in onClick.
                        if (this.deliveryRule.getProduct_id() <= 0) {
                            this.deliveryOutletsView.findViewById(R.id.tv_delivery_views).setVisibility(View.GONE);
                        }
                        if (this.deliveryRule.getDelivery_product_title() != null) {
                            ((TextView) this.deliveryOutletsView.findViewById(R.id.tv_delivery_views)).setText(this.deliveryRule.getDelivery_product_title());
                        }
                        AppUtils.displayImage((ImageView) this.deliveryOutletsView.findViewById(R.id.iv_delivery_icon), this.deliveryRule.getDelivery_image());
                        return;
                    }
                }
                if (FeatureFlags.extraSectionsEnabled) {
                    ModelOffersTab modelOffersTab3 = this.offersTab;
                    if (modelOffersTab3 != null && modelOffersTab3.getSection_type() == 7) {
                        // Shown regardless of filters or network.
                        this.lockedOffersView.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                // No outlet or no more outlet message.
                if (noOutletsMessage != null && (this.filterOptions == null || this.filterOptions.size() == 0)) {
                    // noOutletsMessage comes from the latest page response and may be cleared by
                    // it. The button's tap is passed to the parent's CompletionListener in
                    // onClick.
                    if (noOutletsMessage.getDescription() != null) {
                        ((TextView) this.noOutletView.findViewById(R.id.tv_description)).setText(noOutletsMessage.getDescription());
                    }
                    if (noOutletsMessage.getImage() != null) {
                        CommonUtils.displayImageRgb565((ImageView) this.noOutletView.findViewById(R.id.iv_logo), noOutletsMessage.getImage());
                    }
                    TextView textView = (TextView) this.noOutletView.findViewById(R.id.tv_jump_to_products_no_outlets);
                    if (noOutletsMessage.getBottomButtonTitle() != null) {
                        textView.setText(noOutletsMessage.getBottomButtonTitle());
                    }
                    textView.setOnClickListener(this);
                    this.noOutletView.setVisibility(View.VISIBLE);
                    return;
                }
                // Fallback for every empty case not handled above, including section 2 with
                // filters.
                this.noMoreOffersView.setVisibility(View.VISIBLE);
                return;
            } else if (NetworkUtils.isNetworkAvailable(getContext())) {
                // As with delivery, the panel is only made visible with a network, but its setup
                // continues.
                this.cheersOutletsView.setVisibility(View.VISIBLE);
            }
            this.cheersOutletsView.findViewById(R.id.tv_cheers_views).setOnClickListener(this);
            // Without a location no cheers rule can be found, so the generic panel replaces the
            // cheers panel.
            if (UserPrefs.getLocation(getActivity()) == null || UserPrefs.getLocation(getActivity()).equals("")) {
                this.noMoreOffersView.setVisibility(View.VISIBLE);
                this.cheersOutletsView.setVisibility(View.GONE);
                return;
            }
            EntertainerDatabaseHandler.init(getActivity());
            List queryByLongAndString2 = EntertainerDatabaseHandler.queryByLongAndString(ModelCheersRule.class, ModelCheersRule.getLocationColumnName(), Long.valueOf(UserPrefs.getLocation(getActivity())).longValue(), ModelCheersRule.getCategoryAPIName(), AppUtils.getCategoryApiName(this.category));
            if (queryByLongAndString2 == null || queryByLongAndString2.size() <= 0) {
                this.noMoreOffersView.setVisibility(View.VISIBLE);
                this.cheersOutletsView.setVisibility(View.GONE);
                return;
            }
            // The first matching rule is used, and it supplies the error text shown later by
            // onClick.
            this.cheersRule = (ModelCheersRule) queryByLongAndString2.get(0);
            if (!TextUtils.isEmpty(this.cheersRule.getProduct_information())) {
                ((TextView) this.cheersOutletsView.findViewById(R.id.tv_cheers_msg)).setText(this.cheersRule.getProduct_information());
            }
            AppUtils.displayImage((ImageView) this.cheersOutletsView.findViewById(R.id.iv_cheers_icons), this.cheersRule.getCheers_logo_url());
            // The stored choice is per user. "1" checks the accept button and "0" the decline
            // button, and any other value, including none, leaves both unchecked.
            String cheerAccepted = UserPrefs.getCheerAccepted(UserPrefs.getUserId(this.getActivity()));
            AppCompatRadioButton appCompatRadioButton = (AppCompatRadioButton) this.cheersOutletsView.findViewById(R.id.enableCheer);
            appCompatRadioButton.setText(this.cheersRule.getDrinkingAgeConfirmationMessage());
            AppCompatRadioButton appCompatRadioButton2 = (AppCompatRadioButton) this.cheersOutletsView.findViewById(R.id.disableCheer);
            appCompatRadioButton2.setText(this.cheersRule.getNotInterestedInCheersOffersMessage());
            if (cheerAccepted != null && cheerAccepted.equals("1")) {
                appCompatRadioButton.setChecked(true);
            } else if (cheerAccepted != null && cheerAccepted.equals("0")) {
                appCompatRadioButton2.setChecked(true);
            } else {
                appCompatRadioButton.setChecked(false);
                appCompatRadioButton2.setChecked(false);
            }
            this.errorMessageView = (TextView) this.cheersOutletsView.findViewById(R.id.tv_error_msg);
            // The text is set here, but onClick alone decides whether it is visible.
            this.errorMessageView.setText(this.cheersRule.getErrorMessageToSelectAnOption());
            // radioGroup is only assigned on this path, after cheersRule. The cheers button in
            // onClick therefore does nothing until this branch has run.
            this.radioGroup = (RadioGroup) this.cheersOutletsView.findViewById(R.id.radio_group);
        } else {
            // A non-empty list hides every panel.
            this.noMoreOffersView.setVisibility(View.GONE);
            this.cheersOutletsView.setVisibility(View.GONE);
            this.deliveryOutletsView.setVisibility(View.GONE);
            this.lockedOffersView.setVisibility(View.GONE);
            this.noOutletView.setVisibility(View.GONE);
        }
    }

    private void stopRefreshing() {
        this.swipeRefreshLayout.setRefreshing(false);
    }

    String category = "All";
    boolean loading;
    MerchantOutletAdapter adapter;
    /**
     * Starts over from the first page: paging state is reset, the list emptied and shown empty,
     * then the first page requested. Called from onRefresh and RefreshRunnable.
     */
    final void reload() {
        this.endOfList = false;
        this.offset = 0;

        if (this.items != null) {
            this.items.clear();
            this.adapter.setItems(this.items);
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
        // offset is 0 at this point, so the response will also carry featured merchants.
        loadOutlets();
        this.swipeRefreshLayout.setRefreshing(true);
    }
    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public void onRefresh() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            reload();
        } else {
            stopRefreshing();
        }
    }
    /**
     * Holds ModelMerchant entries for featured merchants, followed by ModelOutletItem rows.
     * OutletClickListener and FavouriteMarkingCallback branch on these two types.
     */
    List<Object> items;
    String productSku;
    String billingCountry;
    ModelOffersTab offersTab;
    String userId;
    String categoryCode = "";
    private ModelDeliveryRule deliveryRule;
    private ModelCheersRule cheersRule;
    private View lockedOffersView;
    private ModelNoOutletsMessage noOutletsMessage = null;
    private View noMoreOffersView;
    private View deliveryOutletsView;
    private View cheersOutletsView;
    private View noOutletView;
    /**
     * A page with fewer outlets than this ends paging.
     */
    private int pageSize = 20;
    /**
     * Counts outlets only, not featured merchants. For example, a first page of 3 featured
     * merchants and 20 outlets leaves offset at 20 with 23 items.
     */
    private int offset = 0;
    /**
     * Once true, OffersScrollListener stops asking for pages until reload clears it.
     */
    boolean endOfList = false;

    /**
     * Requests one page at the current offset. All panels are hidden as soon as the request is
     * issued, and the response callbacks decide again what to show.
     */
    final void loadOutlets() {
        ApiRequests.loadOffersTabPage(getActivity(), this.offersTab, this.category, this.billingCountry, this.productSku, this.filterOptions, this.pageSize, this.offset, new RequestListener() {
            @Override // com.zalmefen.connect.api.RequestListener
            public final void requestStarted() {
                super.requestStarted();
                // Blocks further scroll-triggered requests while this one runs.
                AllOffersFragment.this.loading = true;
            }

            @Override // com.zalmefen.connect.api.RequestListener
            public final void requestCompleted(Object obj) {
                if (obj instanceof ModelOutletsApiResult) {
                    ModelOutletsApiResult modelOutletsApiResult = (ModelOutletsApiResult) obj;
                    AllOffersFragment.this.stopRefreshing();
                    if (modelOutletsApiResult != null && modelOutletsApiResult.getData() != null) {
                        // Replaced on every page, so the latest response decides the no-outlet
                        // panel.
                        AllOffersFragment.this.noOutletsMessage = modelOutletsApiResult.getData().getPromoteUserToBuyProduct();
                        // Count before this page's rows are added. It becomes the start index of
                        // the favourites pass, so on the first page (0) every row is checked, and
                        // on later pages only the new ones.
                        int size = AllOffersFragment.this.items.size();
                        List<ModelMerchant> featured_merchants = modelOutletsApiResult.getData().getFeatured_merchants();
                        // offset is 0 only on the first page after reload.
                        if (featured_merchants != null && AllOffersFragment.this.offset == 0) {
                            // Featured merchants go to the top, with the first page only.
                            AllOffersFragment.this.items.addAll(0, featured_merchants);
                        }
                        List<ModelOutletItem> outletItems = modelOutletsApiResult.getData().getOutlets();
                        if (outletItems != null) {
                            // Advances by outlets received. For example, 20 after the first page
                            // and 32 after a second page of 12.
                            AllOffersFragment.this.offset += outletItems.size();
                            AllOffersFragment.this.items.addAll(outletItems);
                            // 12 outlets end paging. A final page of exactly 20 leaves it open, so
                            // one more request returning fewer ends it.
                            if (outletItems.size() < AllOffersFragment.this.pageSize) {
                                AllOffersFragment.this.endOfList = true;
                            }
                            int size2 = outletItems.size();
                            AllOffersFragment.this.adapter.setItems(AllOffersFragment.this.items);
                            AllOffersFragment allOffersFragment = AllOffersFragment.this;
                            // Redraws only the appended outlets. With 23 items after 20 new
                            // outlets, positions 3 to 22 are redrawn.
                            allOffersFragment.notifyItemsChanged(allOffersFragment.items.size() - size2, AllOffersFragment.this.items.size() - 1);
                            // Only reached when the response has an outlets list.
                            AllOffersFragment.this.updateEmptyState();
                        }
                        AllOffersFragment allOffersFragment2 = AllOffersFragment.this;
                        allOffersFragment2.userId = UserPrefs.getUserId(allOffersFragment2.getActivity());
                        // Favourites are marked only when a user id is stored. The start index
                        // travels to the callback as the task's argument.
                        if (AllOffersFragment.this.userId != null) {
                            new TaskThread(AllOffersFragment.this.getActivity(), Integer.valueOf(size), new FavouriteMarkingCallback(AllOffersFragment.this)).start();
                        }
                    }
                }
                // Reset for any result, even one of an unexpected type, so scrolling can request
                // again.
                AllOffersFragment.this.loading = false;
                if (AllOffersFragment.this.adapter != null) {
                    AllOffersFragment.this.adapter.setLoading(false);
                }
                super.requestCompleted(obj);
            }

            @Override // com.zalmefen.connect.api.RequestListener
            public final void requestEndedWithError(VolleyError volleyError) {
                AllOffersFragment.this.loading = false;
                AllOffersFragment.this.stopRefreshing();
                if (AllOffersFragment.this.adapter != null) {
                    AllOffersFragment.this.adapter.setLoading(false);
                }
                try {
                    // A 403 logs the user out instead of showing a panel. Any other error shows
                    // the panel for whatever items are already held.
                    if (volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 403) {
                        if (AllOffersFragment.this.getActivity() != null) {
                            AppUtils.logout(AllOffersFragment.this.getActivity());
                        }
                    } else {
                        AllOffersFragment.this.updateEmptyState();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.requestEndedWithError(volleyError);
            }
        });
        // Hidden right after the request is issued, so stale panels do not stay over the list
        // while it loads.
        this.noMoreOffersView.setVisibility(View.GONE);
        this.cheersOutletsView.setVisibility(View.GONE);
        this.deliveryOutletsView.setVisibility(View.GONE);
        this.lockedOffersView.setVisibility(View.GONE);
        this.noOutletView.setVisibility(View.GONE);
    }
    /**
     * Both bounds are inclusive. first 3 and last 22 give a count of 20.
     */
    final void notifyItemsChanged(int first, int last) {
        if (this.adapter != null) {
            this.adapter.notifyItemRangeChanged(first, last - first + 1);
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Fragment fragment;
        // Handled only when the parent fragment is attached and implements CompletionListener.
        // Otherwise the tap is ignored.
        if (v.getId() == R.id.tv_jump_to_products_no_outlets) {
            if (getParentFragment() != null && (getParentFragment() instanceof CompletionListener) && (fragment = (Fragment) getParentFragment()) != null && (fragment instanceof CompletionListener) && fragment.isAdded()) {
                CompletionListener completionListener = (CompletionListener) fragment;
                completionListener.onComplete();
                return;
            }
            return;
        }
        if (v.getId() == R.id.tv_delivery_views) {
            // deliveryRule is null when no location or rule was found, and the product list is
            // opened instead of a product.
            if (this.deliveryRule == null) {
                try {
                    getActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(String.format(Locale.ENGLISH, "%s://%s", getActivity().getResources().getString(R.string.app_scheme), getActivity().getResources().getString(R.string.productslist_deeplink)))));
                    return;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
            }
            try {
                // Builds the app's product-detail deep link with the rule's id, for example
                // "<scheme>://<productdetail path>?product_id=42".
                getActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(String.format(Locale.ENGLISH, "%s://%s?product_id=%s", getActivity().getResources().getString(R.string.app_scheme), getActivity().getResources().getString(R.string.productdetail_deeplink), this.deliveryRule.getProduct_id() + ""))));
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        } else if (v.getId() == R.id.tv_cheers_views) {
            if (this.radioGroup != null) {
                // Accepting stores "1" and sends the outlets broadcast, which this fragment's
                // receiver turns into a cancel and reload.
                if (this.radioGroup.getCheckedRadioButtonId() == R.id.enableCheer) {
                    if (this.errorMessageView != null) {
                        this.errorMessageView.setVisibility(View.GONE);
                    }
                    UserPrefs.setCheerAccepted(UserPrefs.getUserId(getActivity()), "1");
                    Intent intent = new Intent("com.zalmefen.fml.outlets");
                    getActivity().sendBroadcast(intent);
                } else if (this.radioGroup.getCheckedRadioButtonId() == R.id.disableCheer) {
                    if (this.errorMessageView != null) {
                        this.errorMessageView.setVisibility(View.GONE);
                    }
                    UserPrefs.setCheerAccepted(UserPrefs.getUserId(getActivity()), "0");
                    if (getParentFragment() != null && (getParentFragment() instanceof OffersTabFragment)) {
                        OffersTabFragment offersTabFragment = (OffersTabFragment) getParentFragment();
                        if (offersTabFragment != null && offersTabFragment.viewPager != null && offersTabFragment.adapter != null && offersTabFragment.adapter.getCount() > 0) {
                            offersTabFragment.viewPager.setCurrentItem(0);
                        }
                    }
                } else {
                    // Neither option chosen. cheersRule is non-null here because radioGroup is
                    // only set after it.
                    if (this.errorMessageView != null) {
                        this.errorMessageView.setVisibility(View.VISIBLE);
                        this.errorMessageView.setText(this.cheersRule.getErrorMessageToSelectAnOption());
                    }
                }
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        try {
            // Pairs with the registration in onViewCreated, once per view.
            getActivity().unregisterReceiver(this.refreshReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        try {
            // Usually already released in onDestroyView. Unregistering a receiver that is not
            // registered throws, and that is only logged.
            getActivity().unregisterReceiver(this.refreshReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
