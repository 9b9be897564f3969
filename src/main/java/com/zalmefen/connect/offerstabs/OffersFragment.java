/*
 * Shows one merchant's offers for a selected outlet in a RecyclerView. It keeps two row lists,
 * offerItems for dine-in and deliveryItems for delivery, and deliveryMode decides which one the
 * adapter holds. onCreate reads the outlet from the arguments. onViewCreated creates the
 * controller and adapter, wires the listener classes and seeds each list with a header row at
 * index 0. LoadOffersTask calls the row builders and then signals the main-thread handler, where
 * ViewRefreshCallback picks the list to show. An offer tap goes through onOfferSelected, an
 * optional outlet confirmation, handleOfferClick and showRedemptionDialog. Ride ETA and price
 * results come back through the two loaded callbacks.
 */
package com.zalmefen.connect.offerstabs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalmefen.connect.adapters.MerchantDetailAdapter;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.analytics.AppboyHelper;
import com.zalmefen.connect.common.ActionCallback;
import com.zalmefen.connect.common.AnalyticsCategoryHelper;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.CommonUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.customlibs.itemdecoration.OffersItemDecoration;
import com.zalmefen.connect.customlibs.recyclerviewpager.PullZoomRecyclerView;
import com.zalmefen.connect.dialogs.BookingRequestDialog;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.dialogs.InviteDialog;
import com.zalmefen.connect.dialogs.ShareDialog;
import com.zalmefen.connect.gamification.controller.gtm.TagManagerHelper;
import com.zalmefen.connect.gamification.utils.StringPair;
import com.zalmefen.connect.listeners.ActionButtonHolder;
import com.zalmefen.connect.listeners.OfferItemListener;
import com.zalmefen.connect.models.CareemPriceResponse;
import com.zalmefen.connect.models.CareemTimeResponse;
import com.zalmefen.connect.models.DeliverySectionModel;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelMerchantAdditionalInfo;
import com.zalmefen.connect.models.ModelMerchantAttributesSeperator;
import com.zalmefen.connect.models.ModelMerchantDetailItem;
import com.zalmefen.connect.models.ModelOfferTypeSperator;
import com.zalmefen.connect.models.ModelOffersSectionItem;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.models.ModelSectionedOfferItem;
import com.zalmefen.connect.models.ModelViewMoreAttrivutes;
import com.zalmefen.connect.offerstabs.filters.CareemTimeComparator;
import com.zalmefen.connect.offerstabs.filters.MerchantOfferActions;
import com.zalmefen.connect.screentracking.EngagementTracker;
import com.zalmefen.connect.utils.CallStateListener;
import com.zalmefen.connect.utils.RecyclerItemClickListener;
import com.zalmefen.connect.utils.SettingsPrefs;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class OffersFragment extends BaseOffersFragment {
    public static final String BUNDLE_KEY_OUTLET = "currentSelectedOutlet";
    private PullZoomRecyclerView recyclerView;
    ModelMerchant merchant;
    /**
     * 0 means the merchant is not known yet; onHiddenChanged skips its Open event in that case.
     */
    long merchantId = 0;
    ModelOutletItem outlet;
    String merchantCategory;
    /**
     * Raw lists that mix header, separator, offer, attribute and footer rows. Row positions from
     * the adapter index straight into whichever list is shown.
     */
    List offerItems, deliveryItems;
    String category = "", categoriesAnalytics;
    /**
     * Maps an offer id to the number of times it is selected for sharing. ShareCheckListener keeps
     * it up to date and MerchantOfferActions.sumShares totals it.
     */
    HashMap<Long, Integer> offerShareCounts;
    MerchantOfferActions controller;
    Handler handler;
    /**
     * The attached activity when it implements ActionButtonHolder, and null after detach. It
     * supplies the share action button.
     */
    ActionButtonHolder host;
    MerchantDetailAdapter adapter;
    InviteDialog inviteDialog;
    /**
     * Maps a product SKU to that section's offers. SectionToggleListener uses it to insert or
     * remove a section's rows.
     */
    HashMap<String, List> sectionOffers;
    BookingRequestDialog bookingDialog;
    Dialog outletDialog;
    private OfferRedemptionDialog redeemResultDialog;
    /**
     * Makes the featured merchant's outlet picker open automatically at most once per fragment.
     */
    private boolean featuredPromptShown = false;
    /**
     * Each attribute is preceded by its separator, and the list ends with an additional-info row.
     * Only the first two entries are shown at first; the rest come in through the view-more row.
     */
    ArrayList<Object> attributeItems;
    boolean deliveryMode = false;

    public static OffersFragment newInstance(ModelOutletItem outlet) {
        OffersFragment fragment = new OffersFragment();
        Bundle args = new Bundle();
        args.putParcelable(BUNDLE_KEY_OUTLET, outlet);
        fragment.setArguments(args);
        return fragment;
    }

    public OffersFragment() {
        // Required empty public constructor
    }

    @SuppressWarnings("DefaultLocale")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.outlet = getArguments().getParcelable(OffersFragment.BUNDLE_KEY_OUTLET);
            // The analytics category comes from the outlet's embedded merchant.
            // categoriesAnalytics is still null when this Open event is logged.
            if (outlet != null && outlet.getMerchant() != null) {
                this.merchantCategory = outlet.getMerchant().getCategory();
                this.category = AnalyticsCategoryHelper.getAnalyticsCategory(merchantCategory);
                AnalyticsEventJsonHandler.logEvent(getActivity(), "Merchant Detail", "Open", String.format("{\"merchant_id\":\"%s\"}", outlet.getMerchant().getId()), true, category, categoriesAnalytics);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_merchent_offers, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onViewCreated calls host.getActionButton(), so the activity is expected to implement
        // ActionButtonHolder.
        if (context instanceof ActionButtonHolder) {
            host = (ActionButtonHolder) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public void onDestroy() {
        // Stops the phone-state listener that onLoadMore registers, if one was created.
        if (controller != null) {
            MerchantOfferActions actions = controller;
            try {
                if (actions.sharedHelper != null) {
                    ((TelephonyManager) actions.activity.getSystemService(Context.TELEPHONY_SERVICE))
                            .listen(actions.sharedHelper, PhoneStateListener.LISTEN_NONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        // The controller is created first because the listeners wired below reach it through the
        // fragment.
        controller = new MerchantOfferActions(activity, this);
        recyclerView = (PullZoomRecyclerView) view.findViewById(R.id.recycler_merchent_offers);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MerchantDetailAdapter(((AppCompatActivity) getActivity()), outlet, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.clickListener = new ActionClickListener(this);

        adapter.expandListener = new SectionToggleListener(this);

        adapter.checkedChangeListener = new ShareCheckListener(this);
        recyclerView.getRecyclerView().addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new OfferItemClickListener(this)));
        if (host.getActionButton() != null) {
            host.getActionButton().setOnClickListener(new ShareButtonListener(this));
        }
        // Each list starts with one header row at index 0: a ModelMerchant of item type 0 for
        // offers and a DeliverySectionModel for delivery. loadOffersSections rebuilds the lists
        // the same way.
        offerItems = new ArrayList();
        deliveryItems = new ArrayList();
        ModelMerchant item = new ModelMerchant();
        item.setItemType(0);
        offerItems.add(item);
        deliveryItems.add(new DeliverySectionModel());
        adapter.replaceItems(offerItems);
        recyclerView.getRecyclerView().addItemDecoration(new OffersItemDecoration());
        adapter.notifyDataSetChanged();
        // The adapter stays in its loading state until ViewRefreshCallback clears the flag.
        adapter.loading = true;
        offerShareCounts = new HashMap<>();
        sectionOffers = new HashMap();
    }

    /**
     * True only for a live offer with a non-empty restriction message; a null item gives false.
     */
    private static Boolean hasRestrictionMessage(ModelSectionedOfferItem item) {
        if (item != null)
            if (item.isLiveOffer() && !TextUtils.isEmpty(item.getRestrictionMessage())) {
                return true;
            } else {
                return false;
            }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes activity results on to the share dialog inside the redemption result dialog so
        // that its share flow receives them.
        if (redeemResultDialog != null && redeemResultDialog.shareDialog != null) {
            redeemResultDialog.shareDialog.onActivityResult(requestCode, resultCode, data);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Sends the user to the landing screen when no one is logged in.
    final boolean ensureLoggedIn() {
        if (UserPrefs.getUserId(getActivity()) == null) {
            AppUtils.navigateToLanding((Context) getActivity());
            return false;
        }
        return true;
    }

    /**
     * Logs the selection click, then shows the outlets dialog. Without a loaded merchant it only
     * shows a loading toast.
     */
    final void showOutletPicker() {
        AnalyticsEventJsonHandler.logEvent(getActivity(), "Merchant Detail", "select_location",
                String.format("{\"merchant_id\":\"%s\"}", merchantId), false, category, categoriesAnalytics);
        if (merchant != null) {
            try {
                OtherLocationsDialog dialog = new OtherLocationsDialog(getActivity(), merchant.getCategory(), merchant.getOutlets(),
                        merchant.getName(), new OtherLocationsDialog.OnLocationSelectedListener() {
                    @Override
                    public void onLocationSelected(int index) {
                        // The chosen outlet becomes the current outlet for both the fragment and
                        // the adapter. For a logged-in user, share mode and counts are reset.
                        outlet = merchant.getOutlets().get(index);
                        adapter.outlet = outlet;
                        if (UserPrefs.getUserId(getActivity()) != null) {
                            adapter.shareEnabled = false;
                            MerchantOfferActions.hideShareButton(host.getActionButton(), offerItems);
                            MerchantOfferActions.hideShareButton(host.getActionButton(), deliveryItems);
                            if (offerShareCounts != null) {
                                offerShareCounts.clear();
                            }
                        }
                        adapter.notifyDataSetChanged();

                        // Ride times are fetched again for the newly selected outlet.
                        requestCareemEta();

                        // The outlet selection event is logged only for merchants with more than
                        // one outlet.
                        if (merchant != null && merchant.getOutlets() != null && merchant.getOutlets().size() > 1) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("merchant_id", "" + merchant.getId());
                                jsonObject.put("outlet_id", "" + merchant.getOutlets().get(index).getId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            AnalyticsEventJsonHandler.logEvent(getActivity(), "Offers List", "select_dr_outlet", jsonObject, true, category, categoriesAnalytics);
                        }
                    }
                });
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.loading), Toast.LENGTH_SHORT).show();
        }
    }


    public final void onOfferSelected(int i) {
        // With more than one outlet, a popup first confirms the current outlet name and stores the
        // row position as the Continue view's tag; PopupContinueListener later reads that tag back
        // into handleOfferClick. With one outlet or none, the offer is handled at once. In both
        // cases the analytics event below is logged right away, not after confirmation.
        if (merchant != null && merchant.getOutlets() != null && merchant.getOutlets().size() > 1) {
            try {
                outletDialog = new Dialog(getActivity(), R.style.dialog_style_simple);
                outletDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                outletDialog.setContentView(R.layout.layout_outlet_selection_popup);
                TextView textView = (TextView) outletDialog.findViewById(R.id.textview_popup_outlet_name);
                textView.setText(outlet.getName());
                outletDialog.findViewById(R.id.textview_popup_not).setOnClickListener(new PopupDismissListener(this));
                TextView textView1 = (TextView) outletDialog.findViewById(R.id.textview_popup_contniue);
                textView1.setTag(i);
                textView1.setOnClickListener(new PopupContinueListener(this));
                outletDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            handleOfferClick(i);
        }
        try {
            if (deliveryMode) {
                AnalyticsEventJsonHandler.logEvent(getActivity(), "Merchant Detail", "click_delivery_offer",
                        String.format("{\"merchant_id\":\"%s\",\"offer_id\":\"%s\"}", merchantId, ((ModelSectionedOfferItem) deliveryItems.get(i)).getOffer_id()), false, category, categoriesAnalytics);
            } else {
                AnalyticsEventJsonHandler.logEvent(getActivity(), "Merchant Detail", "select_offer",
                        String.format("{\"merchant_id\":\"%s\",\"offer_id\":\"%s\"}", merchantId, ((ModelSectionedOfferItem) offerItems.get(i)).getOffer_id()), false, category, categoriesAnalytics);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("DefaultLocale")
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // The Open event is logged on show only once merchantId is known.
            if (merchantId != 0)
                AnalyticsEventJsonHandler.logEvent(getActivity(), "Merchant Detail", "Open", String.format("{\"merchant_id\":\"%s\"}", merchantId), true, category, categoriesAnalytics);
        }
        super.onHiddenChanged(hidden);
    }

    final void requestCareemEta() {
        // Runs only when the location setting is 1, and a missing setting counts as 1. The loaded
        // merchant's category is checked first and the outlet's embedded merchant only if that
        // check fails; a non-Travel category in either one triggers the fetch.
        if (SettingsPrefs.getInt("is_careen_enabled_for_location", 1) == 1) {
            try {
                if (outlet != null && merchant != null && merchant.getCategory() != null && !merchant.getCategory().equals("Travel")) {
                    controller.fetchCareemTime();

                } else if (outlet != null && outlet.getMerchant() != null && outlet.getMerchant().getCategory() != null && !outlet.getMerchant().getCategory().equals("Travel")) {
                    controller.fetchCareemTime();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public final void onCareemTimesLoaded(Object obj) {
        if (obj != null && obj instanceof CareemTimeResponse) {

            CareemTimeResponse timeResponse = (CareemTimeResponse) obj;

            MerchantOfferActions ac = controller;
            // Sorting first makes index 0 the option that both the ETA text and the price request
            // below use.
            Collections.sort(timeResponse.getTimes(), new CareemTimeComparator(ac));

            MerchantDetailAdapter ad = adapter;
            if (timeResponse != null)
                try {
                    if (timeResponse.getTimes().size() > 0) {
                        // The ETA is divided by 60 into whole minutes with a floor of 1. For
                        // example, 150 gives 2, and 30 gives 0, which is raised to 1.
                        long mint = timeResponse.getTimes().get(0).getEta() / 60;
                        if (mint < 1) {
                            mint = 1;
                        }
                        ad.subtitle = String.format(Locale.ENGLISH, ad.activity.getResources().getString(R.string.in_mints), mint);
                        ad.headerHolder.uberTimeText.setText(ad.subtitle);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            // The price is requested for the first product after sorting, with the same merchant
            // and outlet fallback as the ETA request.
            if (timeResponse.getTimes().size() > 0) {
                if (outlet != null && merchant != null && merchant.getCategory() != null && !merchant.getCategory().equals("Travel")) {
                    controller.fetchCareemPrice(outlet.getLat(), outlet.getLng(), timeResponse.getTimes().get(0).getProduct_id() + "");

                } else if (outlet != null && outlet.getMerchant() != null && outlet.getMerchant().getCategory() != null && !outlet.getMerchant().getCategory().equals("Travel")) {
                    controller.fetchCareemPrice(outlet.getLat(), outlet.getLng(),
                            timeResponse.getTimes().get(0).getProduct_id() + "");

                }

            }

        }


    }

    /**
     * The estimate is stored on the adapter and written to the header only when the header has a
     * price text view.
     */
    public final void onCareemPriceLoaded(CareemPriceResponse priceResponse) {
        MerchantDetailAdapter ad = adapter;
        if (priceResponse != null) {
            ad.caption = priceResponse.getEstimate();
            if (ad.caption != null && ad.headerHolder.uberPriceText != null) {
                ad.headerHolder.uberPriceText.setText(ad.caption);
            }
        }
    }


    final void addAttributeSections() {
        // Runs only when the merchant has attributes. Each attribute goes after a separator titled
        // with its section name, and an info row with email, website and an optional menu link
        // comes last.
        if (merchant != null && merchant.getMerchant_attributes() != null && merchant.getMerchant_attributes().size() > 0) {
            attributeItems = new ArrayList<>();

            for (int i = 0; i < merchant.getMerchant_attributes().size(); i++) {
                ModelMerchantAttributesSeperator seperator = new ModelMerchantAttributesSeperator();
                seperator.setTitle(merchant.getMerchant_attributes().get(i).getSection_name());
                attributeItems.add(seperator);
                attributeItems.add(merchant.getMerchant_attributes().get(i));
            }

            ModelMerchantAdditionalInfo info = new ModelMerchantAdditionalInfo();
            info.setEmail(merchant.getEmail());
            info.setWebsite(merchant.getWebsite());
            if (merchant.getPdf_url() != null && !merchant.getPdf_url().equals("")) {
                info.setMenuUrl(merchant.getPdf_url());
                info.setMenuTitle(getActivity().getResources().getString(R.string.download_menu));
            }
            attributeItems.add(info);


            // Only the first two entries go into offerItems, followed by a collapsed view-more
            // row. SectionToggleListener.onUnchecked inserts the rest from index 2 on. For
            // example, 2 attributes make 5 entries: one separator and one attribute are shown and
            // 3 stay hidden.
            if (attributeItems.size() >= 2) {
                offerItems.addAll(attributeItems.subList(0, 2));
                ModelViewMoreAttrivutes viewMore = new ModelViewMoreAttrivutes();
                viewMore.setExpended(false);
                offerItems.add(viewMore);
            } else {
                offerItems.addAll(attributeItems);
            }
        }
    }

    final void addDeliverySections() {
        // Flattens each menu section, followed by its menus, into deliveryItems. merchant and its
        // delivery section must be set.
        for (int i = 0; i < merchant.getDelivery_section().getMenu_section().size(); i++) {
            deliveryItems.add(merchant.getDelivery_section().getMenu_section().get(i));

            for (int j = 0; j < merchant.getDelivery_section().getMenu_section().get(i).getMenus().size(); j++) {
                deliveryItems.add(merchant.getDelivery_section().getMenu_section().get(i).getMenus().get(j));
            }
        }
    }

    /**
     * Ends share mode after a ping: the host button is refreshed and hidden, checks are cleared in
     * both lists and the rows after the header of the shown list are redrawn.
     */
    public final void onPingFinished() {
        if (host != null) {
            host.refreshButton();
        }
        adapter.shareEnabled = false;
        if (host != null && host.getActionButton() != null) {
            host.getActionButton().setVisibility(View.GONE);
        }
        if (controller != null) {
            MerchantOfferActions.resetShareChecks(offerItems);
            MerchantOfferActions.resetShareChecks(deliveryItems);
        }
        if (deliveryItems != null && deliveryMode) {
            adapter.notifyItemRangeChanged(1, deliveryItems.size());
        } else if (offerItems != null) {
            adapter.notifyItemRangeChanged(1, offerItems.size());
        }

        TagManagerHelper.pushScreenEvent(UserPrefs.getLocationName(AppClass.getAppContext()) + " - ping offers",
                "ping_complete");
    }

    final void loadOffersSections() {
        // Both lists are reset to their header rows only when the merchant has sections; otherwise
        // rows added earlier stay.
        List<ModelOffersSectionItem> result = merchant.getOffersSections();
        if (result != null && result.size() > 0) {
            offerItems.clear();
            deliveryItems.clear();
            ModelMerchant item = new ModelMerchant();
            item.setItemType(0);
            offerItems.add(item);
            deliveryItems.add(new DeliverySectionModel());

            for (ModelOffersSectionItem eachSection : result) {
                // A shared section gets "-shared" added to its SKU, so its key in sectionOffers
                // differs from a regular section with the same SKU. The section object itself is
                // changed.
                if (eachSection.is_pinged_section()) {
                    eachSection.setProduct_sku(eachSection.getProduct_sku() + "-" + "shared");
                }
                final String po = eachSection.getProduct_sku();
                final String title = eachSection.getSection_name();
                final boolean isDelivery = eachSection.is_delivery_section();
                // A separator is added only for a titled section, and it goes to the list that
                // matches the delivery flag.
                if (title != null) {
                    try {
                        ModelOfferTypeSperator sperator = new ModelOfferTypeSperator();
                        sperator.setItemType(1);
                        sperator.setProductTitle(title);
                        sperator.setProductSku(po);
                        if (isDelivery) {
                            deliveryItems.add(sperator);
                        } else {
                            offerItems.add(sperator);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ModelOffersSectionItem seperationData = null;
                // Each offer gets a copy of its section without the offers list, so it can reach
                // section data such as purchase_product_id in onItemSelected. If cloning fails,
                // the offers get null.
                try {
                    seperationData = (ModelOffersSectionItem) eachSection.clone();
                    seperationData.setOffers_to_display(null);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

                if (eachSection.getOffers_to_display() != null) {
                    for (ModelSectionedOfferItem item1 : eachSection.getOffers_to_display()) {
                        item1.setSectionDetail(seperationData);
                    }
                }

                final String sku = eachSection.getProduct_sku();
                List<ModelSectionedOfferItem> times = eachSection.getOffers_to_display();
                final boolean isDeliver = eachSection.is_delivery_section();
                if (times != null) {
                    // The offers are also stored by SKU for section toggling; a later section with
                    // the same SKU replaces the earlier entry.
                    sectionOffers.put(sku, times);

                    if (isDeliver) {
                        deliveryItems.addAll(times);
                    } else {
                        offerItems.addAll(times);
                    }

                }
            }

        }
        // A footer row of item type 15 is added to offerItems on every call, even when no sections
        // came back.
        ModelMerchantDetailItem mrtchantItem = new ModelMerchantDetailItem();
        mrtchantItem.setItemType(15);
        offerItems.add(mrtchantItem);
    }

    final void updateSharingEligibility() {
        // Needs a non-null customer. While total shares are below the maximum, it looks for the
        // first pingable offer in each list and sets the matching flag, and it does not clear a
        // flag on this path. At or above the limit, both flags become false.
        if (merchant != null) {
            if (merchant.getCustomer().getTotal_shares() < merchant.getCustomer().getMax_number_allowed_shares()) {
                if (offerItems != null)
                    for (int i = 0; i < offerItems.size(); i++) {
                        Object item = offerItems.get(i);
                        if (item instanceof ModelSectionedOfferItem) {
                            if (((ModelSectionedOfferItem) item).getIs_pingable()) {
                                merchant.setHasSharedAbleDineInOffers(true);
                                break;
                            }
                        }
                    }

                if (deliveryItems != null)
                    for (int i = 0; i < deliveryItems.size(); i++) {
                        Object item = deliveryItems.get(i);
                        if (item instanceof ModelSectionedOfferItem) {
                            if (((ModelSectionedOfferItem) item).getIs_pingable()) {
                                merchant.setHasSharedDeliverableOffers(true);
                                break;
                            }
                        }
                    }
            } else {
                merchant.setHasSharedAbleDineInOffers(false);
                merchant.setHasSharedDeliverableOffers(false);
            }
        }
    }


    /** The handler LoadOffersTask reports to: it shows the built rows on the main thread. */
    final Handler newViewRefreshHandler() {
        return new Handler(Looper.getMainLooper(), new ViewRefreshCallback());
    }

    final class ViewRefreshCallback implements Handler.Callback {
        private ViewRefreshCallback() {
        }

        @Override
        public final boolean handleMessage(Message msg) {
            if (adapter != null) {
                // Chooses the list to show. Delivery mode stays when it is already on and the
                // merchant has delivery offers. It switches to delivery when the dine-in list
                // holds only its header and delivery offers exist. Otherwise it shows dine-in.
                if (deliveryMode && merchant != null && merchant.getHas_delivery_offers() != null && merchant.getHas_delivery_offers().equals("true")) {
                    deliveryMode = true;
                    adapter.replaceItems(deliveryItems);
                } else if (offerItems != null && offerItems.size() == 1 && (merchant != null && merchant.getHas_delivery_offers() != null && merchant.getHas_delivery_offers().equals("true"))) {
                    deliveryMode = true;
                    adapter.replaceItems(deliveryItems);
                } else {
                    deliveryMode = false;
                    adapter.replaceItems(offerItems);
                }
                adapter.loading = false;
                adapter.notifyDataSetChanged();
                // After loading a featured merchant ("1") with more than one outlet, the outlet
                // picker opens once.
                if (!featuredPromptShown)
                    if (merchant != null && merchant.isFeatured() != null && merchant.isFeatured().equals("1") && merchant.getOutlets() != null && merchant.getOutlets().size() > 1) {
                        featuredPromptShown = true;
                        showOutletPicker();
                    }
            }
            return true;
        }
    }

    final void handleOfferClick(int i) {
        final int position = i;
        ModelSectionedOfferItem item;
        if (deliveryMode) {
            item = (ModelSectionedOfferItem) deliveryItems.get(i);
        } else {
            item = (ModelSectionedOfferItem) offerItems.get(i);
        }
        // Redemption type 2 may first show a pre-redemption dialog. True from CommonUtils means
        // that dialog was shown, and the detail dialog follows on success or on close. False
        // continues straight to it.
        if (item.getRedeemability() == 2) {
            if (CommonUtils.showDialogIfAllowed(getActivity(), "pre_redemption", new ActionCallback() {
                @Override
                public void onSuccess() {
                    showRedemptionDialog(position);
                }

                @Override
                public void onClose() {
                    showRedemptionDialog(position);
                }
            })) {
                return;
            }
        }
        showRedemptionDialog(position);
    }

    private void showRedemptionDialog(int i) {
        // Reads the item from the list of the current mode, so the position must match that list.
        ModelSectionedOfferItem item;
        if (deliveryMode) {
            item = (ModelSectionedOfferItem) deliveryItems.get(i);
        } else {
            item = (ModelSectionedOfferItem) offerItems.get(i);
        }

        final OfferDetailDialog dialog = new OfferDetailDialog(getActivity());
        dialog.populate(merchant, outlet, item);
        dialog.position = i;
        dialog.listener = new OfferItemListener() {
            @Override
            public void onItemAction(ModelSectionedOfferItem item, StringPair offerMessage, String statusMessage) {
                // The result dialog is kept in a field so that onActivityResult can reach its
                // share dialog. The customer is saved even if the dialog fails.
                try {
                    redeemResultDialog = new OfferRedemptionDialog(getActivity(), OffersFragment.this, outlet, item, merchant, offerMessage, statusMessage);
                    redeemResultDialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (merchant != null && merchant.getCustomer() != null) {
                    UserPrefs.saveCustomerItem(merchant.getCustomer(), getActivity());
                }

                EngagementTracker.sendCode("REDEMPTION_CONFIRMATION");
                AppboyHelper.logEvent("REDEMPTION_CONFIRMATION");
            }

            @Override
            public void onItemSelected(ModelSectionedOfferItem item) {
                // Opens the product detail deep link when the section has a purchase product id
                // above 0, and the product list deep link otherwise.
                if (item != null && item.getSectionDetail() != null && item.getSectionDetail().getPurchase_product_id() > 0) {
                    try {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.ENGLISH, "%s://%s?product_id=%s",
                                getActivity().getResources().getString(R.string.app_scheme),
                                getActivity().getResources().getString(R.string.productdetail_deeplink), item.getSectionDetail().getPurchase_product_id() + ""))));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.ENGLISH, "%s://%s",
                                getActivity().getResources().getString(R.string.app_scheme),
                                getActivity().getResources().getString(R.string.productslist_deeplink)))));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRefresh() {
                // Marks the adapter as loading again after refreshing the host button.
                host.refreshButton();
                adapter.loading = true;
            }

            @Override
            public void onItemChanged(int position, ModelSectionedOfferItem item) {
                // Works only in delivery mode and skips the header at position 0. The row must
                // still hold the same offer id, and it is then marked redeemability 1 with the
                // already-redeemed label.
                if (deliveryMode) {
                    if (deliveryItems != null && deliveryItems.size() > position && item != null && position > 0)
                        if (deliveryItems.get(position) instanceof ModelSectionedOfferItem) {
                            ModelSectionedOfferItem modelSectionedOfferItem = (ModelSectionedOfferItem) deliveryItems.get(position);
                            if (modelSectionedOfferItem.getOffer_id() == item.getOffer_id()) {
                                modelSectionedOfferItem.setRedeemability(1);
                                modelSectionedOfferItem.setSub_detail_label(getResources().getString(R.string.already_redeemd));
                                adapter.notifyItemChanged(position);
                            }
                        }
                }
            }


            @Override
            public void onLoadMore() {
                // Registers call-state listening with one listener that is reused across calls;
                // onDestroy unregisters it.
                if (controller != null) {
                    MerchantOfferActions actions = controller;
                    try {
                        if (actions.sharedHelper == null) {
                            actions.sharedHelper = new CallStateListener();
                        }
                        ((TelephonyManager) actions.activity.getSystemService(Context.TELEPHONY_SERVICE))
                                .listen(actions.sharedHelper, PhoneStateListener.LISTEN_CALL_STATE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onItemRemoved(ModelSectionedOfferItem item) {
                if (controller != null) {
                    MerchantOfferActions actions = controller;
                    ModelOutletItem currentOutlet = outlet;
                    // Opens a web dialog only when the offer has a non-empty URL stored under the
                    // current outlet id as a string key.
                    if (item != null && currentOutlet != null && item.getOutletMerlinUrls() != null
                            && item.getOutletMerlinUrls().containsKey("" + currentOutlet.getId())
                            && !TextUtils.isEmpty((String) item.getOutletMerlinUrls().get("" + currentOutlet.getId()))) {
                        ShareDialog webDialog = new ShareDialog(actions.activity);
                        if (!TextUtils.isEmpty(item.getMerlinTitle())) {
                            webDialog.setTitle(item.getMerlinTitle());
                        }
                        webDialog.setUrl((String) item.getOutletMerlinUrls().get("" + currentOutlet.getId()));
                        webDialog.show();
                    }
                }
            }

            @Override
            public void onEmpty() {
                // Shows the merchant's show-and-go page; merchant must be loaded.
                if (controller != null) {
                    MerchantOfferActions actions = controller;
                    ModelMerchant currentMerchant = merchant;
                    ShareDialog webDialog = new ShareDialog(actions.activity);
                    if (!TextUtils.isEmpty(currentMerchant.getName())) {
                        webDialog.setTitle(currentMerchant.getName());
                    }
                    webDialog.setUrl(currentMerchant.getShowAndGoUrl());
                    webDialog.show();
                }
            }
        };
        // A restriction message replaces the offer detail dialog entirely with an error dialog.
        if (hasRestrictionMessage(item)) {
            if (item != null && getActivity() != null) {
                CommonErrorDialog errorDialog = new CommonErrorDialog(getActivity(), item.getRestrictionMessage());
                if (!TextUtils.isEmpty(item.getRestrictionTitle())) {
                    errorDialog.setTitle(item.getRestrictionTitle());
                }
                errorDialog.show();
            }
        } else {
            dialog.show();
        }
    }
}
