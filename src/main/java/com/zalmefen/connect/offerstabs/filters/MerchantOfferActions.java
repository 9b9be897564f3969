/*
 * Collects the merchant-offer screen's actions around one activity and one OffersFragment
 * listener: selecting and sending offer shares, formatting distances, showing a call dialog, and
 * fetching ride time and price estimates before opening the ride app. The listener classes in this
 * package keep a reference to an instance and read or write its fields directly, so category,
 * categoriesAnalytics and loadingDialog are state they share. Volley delivers the network results,
 * which are then handed to the fragment through onCareemTimesLoaded and onCareemPriceLoaded.
 * fetchCareemPrice falls back to the first product from an earlier fetchCareemTime, so when no
 * product id is given the time fetch needs to have finished first.
 */
package com.zalmefen.connect.offerstabs.filters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.ApiRequests2;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.dialogs.LoadingDialog;
import com.zalmefen.connect.models.CareemErrorResponse;
import com.zalmefen.connect.models.CareemPriceResponse;
import com.zalmefen.connect.models.CareemTimeResponse;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelSectionedOfferItem;
import com.zalmefen.connect.offerstabs.OffersFragment;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.CLibController;
import com.zalmefen.connect.utils.CallStateListener;
import com.zalmefen.connect.utils.StringUtils;
import com.zalmefen.fmlentertainer.R;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Handles offer actions for a merchant: sharing (ping), Careem ride booking and calling.
 */
public final class MerchantOfferActions {

    // Careem time response
    public CareemTimeResponse careemTime;

    /**
     * Receives load results and ping-finished calls. Every use in this package checks it for null
     * first, so it may be null.
     */
    OffersFragment listener;

    public Activity activity;
    /**
     * Kept in a field so the click handlers of the dialog built in showCallDialog can dismiss it.
     * Each call to showCallDialog replaces the reference.
     */
    Dialog callDialog;
    public CallStateListener sharedHelper;
    /**
     * Holds the last successful price estimate. It is set only when a response casts correctly and
     * stays unchanged on error.
     */
    CareemPriceResponse priceResponse;
    /**
     * Set when the time request's error body parses as CareemErrorResponse. A later successful
     * time fetch does not clear it.
     */
    public CareemErrorResponse errorResponse;
    /**
     * Created lazily by PingRequestListener on the first ping and reused afterwards. It is
     * cancelled when that request completes or fails.
     */
    LoadingDialog loadingDialog;
    /**
     * Analytics context that goes into ping and buy-back events. ShareOffersListener and
     * SmilesRedeemCallback overwrite it before they log.
     */
    public String category = "";
    public String categoriesAnalytics = "";


    public MerchantOfferActions(Activity activity, OffersFragment listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Turns a distance, compared against 1000 and so treated as metres, into text with a unit
     * taken from resources. Values up to 1000 keep the m unit, and larger values use km with
     * integer division: 1000 gives 1000 with the m string, and 2500 gives 2 with the km string.
     * Zero returns an empty string, and so does any failure while reading resources.
     */
    public final String formatDistance(long distance) {
        if (distance == 0) return "";
        try {
            if (distance <= 1000) {
                return String.format("%s%s", distance, activity.getResources().getString(R.string.m));
            } else {
                return String.format("%s%s", distance / 1000, activity.getResources().getString(R.string.km));
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Adds up the per-offer share counts in the map. For example, {1→2, 7→3} gives 5. A null map
     * or an empty map gives 0.
     */
    public static int sumShares(HashMap<Long, Integer> listSelectedShares) {
        if (listSelectedShares == null) return 0;
        Set<Long> keys = listSelectedShares.keySet();
        int total = 0;
        for (Long key : keys) {
            total += listSelectedShares.get(key);
        }
        return total;
    }

    /**
     * Sets the share-checked flag to 0 on every item. A null list is left alone.
     */
    public static void resetShareChecks(List<ModelSectionedOfferItem> listModelOffers) {
        if (listModelOffers != null) {
            int len = listModelOffers.size();
            for (int i = 0; i < len; i++) {
                if (listModelOffers.get(i) instanceof ModelSectionedOfferItem)
                    listModelOffers.get(i).setIsShareChecked(0);
            }
        }
    }

    /**
     * Takes the screen out of share mode: it hides the button when there is one and clears every
     * offer's share flag.
     */
    public static void hideShareButton(Button buttonShare, List<ModelSectionedOfferItem> listModelOffers) {
        if (buttonShare != null) buttonShare.setVisibility(View.GONE);
        resetShareChecks(listModelOffers);
    }

    /**
     * Uses the button's visibility as the share-mode state. If the button is visible, this hides
     * it, deselects the share view and clears all share flags. Otherwise it shows the button with
     * the shares-left text and selects the view. Any exception is printed and swallowed, and the
     * same list is always returned so callers can reassign it.
     */
    public final List<ModelSectionedOfferItem> toggleShare(Button buttonShare, View viewShare, List<ModelSectionedOfferItem> listModelOffers, ModelMerchant merchant) {

        try {
            // toggle the share button
            if (buttonShare != null && buttonShare.getVisibility() == View.VISIBLE) {
                buttonShare.setVisibility(View.GONE);
                if (viewShare != null) viewShare.setSelected(false);
                int len = listModelOffers.size();
                for (int i = 0; i < len; i++) {
                    if (listModelOffers.get(i) instanceof ModelSectionedOfferItem)
                        listModelOffers.get(i).setIsShareChecked(0);
                }
            } else {
                buttonShare.setVisibility(View.VISIBLE);
                // The Button is passed where a TextView is expected, because Button extends
                // TextView, so its own label becomes the shares-left text.
                updateSharesLeftText(buttonShare, merchant);
                if (viewShare != null) viewShare.setSelected(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listModelOffers;
    }

    /**
     * Shows the remaining share allowance, computed as max allowed minus shares used (10 and 3
     * give 7). The count goes into left_to_ping_zero with an empty first argument, and double
     * spaces are then collapsed to one. If reading the customer data or formatting throws, it
     * falls back to the share_offers text.
     */
    public final void updateSharesLeftText(TextView textViewPing, ModelMerchant merchantInfo) {
        if(merchantInfo == null || textViewPing == null) return;
        try {
            int sharesLeft = (merchantInfo.getCustomer().getMax_number_allowed_shares() - merchantInfo.getCustomer().getTotal_shares());
            textViewPing.setText(String.format(activity.getResources().getString(R.string.left_to_ping_zero), "", String.valueOf(sharesLeft)).replace("  ", " "));
        } catch (Exception e) {
            textViewPing.setText(String.format(activity.getResources().getString(R.string.share_offers), "").replace("  ", " "));
        }
    }


    /**
     * Builds a new untitled dialog that shows the number. Cancel only dismisses it. Call dismisses
     * it and then fires ACTION_VIEW on a tel: URI, which hands the number to the dialer rather
     * than placing the call directly.
     */
    public final void showCallDialog(final String phoneNumber) {
        callDialog = new Dialog(activity, R.style.dialog_style_simple);
        callDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        callDialog.setContentView(R.layout.layout_call_dialog);
        TextView textViewCallNo = (TextView) callDialog.findViewById(R.id.textview_call_no);
        textViewCallNo.setText(phoneNumber);
        callDialog.findViewById(R.id.textview_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callDialog != null && callDialog.isShowing()) {
                    callDialog.dismiss();
                }
            }
        });
        ((TextView) callDialog.findViewById(R.id.textview_call)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callDialog != null && callDialog.isShowing()) {
                    callDialog.dismiss();
                }
                try {
                    Intent callIntent = new Intent(Intent.ACTION_VIEW);
                    callIntent.setData(Uri.parse("tel:" + phoneNumber));
                    activity .startActivity(callIntent);
                    callDialog.dismiss();
                } catch (android.content.ActivityNotFoundException ex) {
                    // Reached when no installed app handles tel: URIs.
                    Toast.makeText(activity, "Call not supported", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        callDialog.show();
    }

    public interface OfferClickListener {
    }

    // Fetch Careem time estimates
    public final void fetchCareemTime() {
        // On success the result is cached in careemTime and passed to the fragment. If the cast
        // fails, the fragment gets null instead.
        ApiRequests.loadCareemTimeEstimate(new Response.Listener<Object>() {
            @Override
            public void onResponse(Object result) {
                try {
                    careemTime = (CareemTimeResponse) result;

                    new StringBuilder("Careem Time : ").append(careemTime.toString());
                    if (listener != null) {
                        listener.onCareemTimesLoaded(careemTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onCareemTimesLoaded(null);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error body is parsed as CareemErrorResponse. When that succeeds, the error
                // object itself is stored and passed on, so onCareemTimesLoaded can receive a time
                // response, an error response or null. Otherwise it receives null.
                Object errorResp = ApiRequests2.parseErrorBody(error, CareemErrorResponse.class);
                if (errorResp != null && errorResp instanceof CareemErrorResponse) {
                    new StringBuilder("Careem Time Error : ").append(errorResp.toString());
                    errorResponse = (CareemErrorResponse) errorResp;
                    if (listener != null)
                        listener.onCareemTimesLoaded(errorResponse);
                } else {
                    if (listener != null) {
                        listener.onCareemTimesLoaded(null);
                    }
                }
            }
        });
    }

    /**
     * When productId is null and a cached time response has at least one entry, the first entry's
     * product id is used as a string. If no time response is cached, null is still sent. On
     * success priceResponse is cached and passed on. A failed cast or a request error passes null.
     */
    public final void fetchCareemPrice(Double latitude, Double longitude, String productId) {
        if (productId == null) {
            if (careemTime != null && careemTime.getTimes().size() > 0) {
                productId = "" + careemTime.getTimes().get(0).getProduct_id();
            }
        }
        ApiRequests.loadCareemPriceEstimate(latitude, longitude, productId, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object result) {
                try {
                    priceResponse = (CareemPriceResponse) result;
                    new StringBuilder("Careem Price : ").append(priceResponse.toString());
                    if (listener != null) {
                        listener.onCareemPriceLoaded(priceResponse);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onCareemPriceLoaded(null);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onCareemPriceLoaded(null);
                }
            }
        });
    }


    /**
     * When the ride app's package is installed, this builds its deep link from several parts: the
     * client id decoded from CLibController, the setPickup action, a pickup point taken from saved
     * prefs, the drop-off from the arguments, and an optional product id and drop-off nickname.
     * When the package is missing, it opens the app's store listing instead.
     */
    public final void openCareemApp(CareemTimeResponse.CareemTime selectedProduct, Double latitude, Double longitude, String address) {

        if (isPackageInstalled("com.careem.acma", activity)) {
            String userLat = AppPrefs.getLatitude(activity);
            String userLong = AppPrefs.getLongitude(activity);
            String uri = "careem://?client_id=" + StringUtils.decode(CLibController.getInstance().getCR(""));
            uri += "&action=setPickup";
            uri += "&client_name=ExampleApp";
            // Pickup is added only when neither saved coordinate is the string "0". Otherwise the
            // link leaves pickup out.
            if (!userLat.equals("0") && !userLong.equals("0"))
                uri += "&pickup[latitude]=" + userLat + "&pickup[longitude]=" + userLong;
            uri += "&dropoff[latitude]=" + latitude;
            uri += "&dropoff[longitude]=" + longitude;
            if (selectedProduct != null)
                uri += "&product_id=" + selectedProduct.getProduct_id();
            // An unescaped ampersand would split the query, so it becomes %26. Spaces are escaped
            // as %20 across the whole URI just before parsing.
            if (address != null)
                uri += "&dropoff[nickname]=" + address.replace("&", "%26");

            // open the Careem deep link
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri.replace(" ", "%20")));
            activity.startActivity(intent);
        } else {
            try {
                // The market: scheme targets the store app. If nothing handles it, the
                // ActivityNotFoundException leads to the web store URL instead.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.careem.acma")));
            } catch (android.content.ActivityNotFoundException anfe) {
                anfe.printStackTrace();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.careem.acma")));
            }
        }
    }

    /**
     * Looks up the package info. NameNotFoundException means the package is not installed.
     */
    private static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Returns true if either the GPS or the network provider is enabled. Otherwise it shows an
     * error dialog saying location is off and returns false. Any exception also returns false, but
     * without showing the dialog.
     */
    public final boolean isLocationEnabled() {
        try {
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

            boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean nw_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (gps_enabled || nw_enabled) {
                return true;
            } else {
                CommonErrorDialog errorDialog = new CommonErrorDialog(activity, activity.getResources().getString(R.string.location_is_of_for_uber));
                errorDialog.show();
            }
            return false;
        } catch (Exception ex) {
        }
        return false;
    }

}
