/*
 * Groups the activity-bound actions a deep link or notification can trigger on the home screen:
 * opening a Facebook page, showing a link dialog, asking for and reading the device location,
 * turning a product link into a cart URL, and confirming a link with the server after login. It
 * owns the state that the location listeners in this package share through their handler field:
 * the activity, the GPS settings dialog, the fused client and the LocationManager.
 * startLocationUpdates must run before those listeners can unregister themselves or check the
 * network provider, because it is what fills fusedLocationClient and locationManager.
 */
package com.zalmefen.connect.homecontrolers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.quavalio.network.PushNotifier;
import com.zalmefen.connect.accountinfo.VipKeyDialog;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.utils.NetworkUtils;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.AppFlags;
import com.zalmefen.connect.common.CommonUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.dialogs.CommonSuccessCallbackDialog;
import com.zalmefen.connect.dialogs.GpsSettingsDialog;
import com.zalmefen.connect.dialogs.LocationPermissionDialog;
import com.zalmefen.connect.dialogs.ShareDialog;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.SettingsPrefs;
import com.zalmefen.connect.utils.UserProfileSyncThread;
import com.zalmefen.fmlentertainer.PushMessageCallback;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

final class DeepLinkHandler {

    /**
     * Host for every dialog, permission check and broadcast here; the location listeners reach it
     * as handler.activity.
     */
    Activity            activity;
    /**
     * Shared with the three location listeners: they create it lazily when no location arrives and
     * the network provider is off, and dismiss it once a location is stored.
     */
    GpsSettingsDialog   gpsDialog;
    /**
     * Last dialog opened by showLoadingDialog, kept so a still visible one can be dismissed before
     * the next is shown.
     */
    private VipKeyDialog loadingDialog;
    /**
     * Set by startLocationUpdates; LocationUpdateCallback uses it to unregister itself after its
     * first result.
     */
    FusedLocationProviderClient fusedLocationClient;
    /**
     * Fetched once and reused; LocationChangeListener unregisters through it, and all three
     * listeners ask it whether the network provider is enabled before showing gpsDialog. It stays
     * null until startLocationUpdates runs with the permission granted.
     */
    LocationManager locationManager;

    DeepLinkHandler(Activity activityArg) {
        activity = activityArg;
    }

    final void openFacebookPage(String fbPageId) {
        try {
            // Check if the Facebook app is installed and we can open the URL directly
            activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(String.format(Locale.ENGLISH, "fb://page/%s", fbPageId)));
            activity.startActivity(facebookIntent);
        } catch (Exception e) {

            // If the Facebook app is NOT installed, show the page's web URL in a dialog
            ShareDialog dialog = new ShareDialog(activity);
            dialog.setTitle(activity.getResources().getString(R.string.app_name));
            String facebookUrl = String.format(Locale.ENGLISH, "https://www.facebook.com/%s", fbPageId);
            dialog.setUrl(Uri.parse(facebookUrl).toString());
            dialog.show();
        }
    }

    /**
     * Always replaces loadingDialog with a new VipKeyDialog for link; when the previous one is
     * still on screen it is dismissed first, so at most one tracked dialog is visible.
     * WebDialogCallback calls this for both of its outcomes.
     */
    final void showLoadingDialog(String link) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = new VipKeyDialog(activity, link);
            loadingDialog.show();
        } else {
            loadingDialog = new VipKeyDialog(activity, link);
            loadingDialog.show();
        }
    }

    /**
     * Shows LocationPermissionDialog, and on confirm the system permission request, only when all
     * three hold: the device runs API 23 or later (SDK_INT above 22), fine location is currently
     * denied, and the location_permission_dlg setting reads 0, its default when unset. Any other
     * value of that setting suppresses the prompt. The result returns to the activity's permission
     * callback with request code 1.
     */
    final void requestLocationPermission() {
        if (Build.VERSION.SDK_INT > 22 && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED && SettingsPrefs.getInt("location_permission_dlg", 0) == 0) {
            new LocationPermissionDialog(activity, new LocationPermissionDialog.LocationPermissionListener() {
                @Override
                public final void onConfirm() {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            1);
                }
            }).show();
        }
    }

    /**
     * Does nothing without fine location permission. Otherwise it starts up to three sources at
     * once: the cached last location, a fused update request and a network provider request, each
     * delivering to its own listener class, which stores the coordinates.
     */
    final void startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
            if(fusedLocationClient != null) {
                // Passing the activity ties this listener to its lifecycle, so it is dropped once
                // the activity stops.
                fusedLocationClient.getLastLocation()
                        .addOnSuccessListener(activity, new LastLocationSuccessListener(this));

                LocationRequest locationRequest = LocationRequest.create();
                // An interval of 0 asks for fixes as soon as they are available; since
                // LocationUpdateCallback removes itself on its first result, this acts as a single
                // request.
                locationRequest.setInterval(0);
                locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

              // Callbacks run on the looper of the thread that called this method.
              fusedLocationClient.requestLocationUpdates(locationRequest, new LocationUpdateCallback(this), Looper.myLooper());
            }

            // Cached after the first lookup, so later calls and the listeners all see the same
            // manager.
            if (locationManager == null) {
                locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            }
            // Only the network provider is used, and only when enabled; a minimum time of 0 and
            // distance of 0 report any change, but LocationChangeListener unregisters after the
            // first one.
            if (locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, new LocationChangeListener(this));
            }

        }
    }

    // Builds the checkout URL for a product deep link; null when it cannot be built
    final String buildCartLink(@Nullable Uri uri) {
        // Stays null unless the non-checkout branch completes, so a null uri, a missing product
        // id, a missing stored cart link or any exception all give null.
        String value = null;

        if (uri != null) {
            try {
                // The id comes from the first of product_id, g_id and m_id that is present; for
                // ?g_id=7&m_id=9 it is 7.
                String productId = uri.getQueryParameter("product_id");
                if (productId == null) {
                    productId = uri.getQueryParameter("g_id");
                }
                if (productId == null) {
                    productId = uri.getQueryParameter("m_id");
                }
                String couponCode = uri.getQueryParameter("coupon_code");
                // The host is matched case-insensitively against the checkout_deeplink resource; a
                // uri without a host makes getHost return null, and the resulting exception ends
                // in the catch below with a null result.
                boolean fromCheckoutDeeplink = uri.getHost().equalsIgnoreCase(activity.getResources().getString(R.string.checkout_deeplink));
                // Path fallback runs only when no query parameter gave an id. With exactly two
                // segments, the first is the id and the second replaces any coupon_code query value.
                if (productId == null) {
                    // With one segment the result equals the last segment anyway; with three or
                    // more, as in /a/b/c, the last segment c stays the id and the coupon comes
                    // only from the query; with no path the id stays null.
                    productId = uri.getLastPathSegment();
                    List<String> pathSegments = uri.getPathSegments();
                    if (pathSegments != null) {
                        if (pathSegments.size() == 1) {
                            productId = pathSegments.get(0);
                        }
                        if (pathSegments.size() == 2) {
                            productId = pathSegments.get(0);
                            couponCode = pathSegments.get(1);
                        }
                    }
                }


                // Checkout links are built by ApiRequests.buildCartLinkWithProduct, which gets a
                // null coupon when none was found; without an id the method returns null.
                if (fromCheckoutDeeplink) {
                    if (productId != null) {
                        return ApiRequests.buildCartLinkWithProduct(productId, couponCode);
                    } else {
                        return value;
                    }
                }
                if (productId != null) {
                    // Other links need a base URL saved under key_cart_link; without it the result
                    // is null.
                    String cookieKey = AppPrefs.getStringPref(AppClass.getAppContext(), "key_cart_link");
                    if (cookieKey != null) {

                        Uri uri2 = Uri.parse(cookieKey);
                        Uri.Builder b = uri2.buildUpon();
                        // The AppsFlyer id and advertiserId are appended only when the SDK reports
                        // them, so either may be absent from the URL.
                        if (AppsFlyerLib.getInstance() != null && AppsFlyerLib.getInstance().getAppsFlyerUID(AppClass.getAppContext()) != null) {
                            b.appendQueryParameter("appsflyerId", AppsFlyerLib.getInstance().getAppsFlyerUID(AppClass.getAppContext()));
                        }
                        if (AppsFlyerProperties.getInstance() != null && AppsFlyerProperties.getInstance().getString("advertiserId") != null) {
                            b.appendQueryParameter("advertiserId", AppsFlyerProperties.getInstance().getString("advertiserId"));
                        }
                        String app_version = ApiRequests.getAppVersionName();
                        // The stored language is sent when it differs from en; otherwise en is
                        // sent.
                        String language = "en";
                        if (!AppPrefs.getLanguage(AppClass.getAppContext()).equals("en")) {
                            language = AppPrefs.getLanguage(AppClass.getAppContext());
                        }

                        // appendQueryParameter encodes each value and adds it after any query
                        // already in the stored base URL; it does not replace an existing
                        // parameter of the same name.
                        b.appendQueryParameter("company", "FML");
                        b.appendQueryParameter("wlcompany", "FML");
                        b.appendQueryParameter("language", language);
                        b.appendQueryParameter("product_id", productId);
                        b.appendQueryParameter("app_version", app_version);
                        b.appendQueryParameter("altoken", "dummy");
                        b.appendQueryParameter("cid", UserPrefs.getUserId(AppClass.getAppContext()));
                        b.appendQueryParameter("bundleId", AppClass.getAppContext().getPackageName());
                        b.appendQueryParameter("platform", "android");
                        b.appendQueryParameter("__platform", "android");
                        b.appendQueryParameter("device_platform", "android");
                        b.appendQueryParameter("location_id", UserPrefs.getLocation(AppClass.getAppContext()));

                        value = b.toString();
                    } else {
                        return null;
                    }
                }
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }


    /**
     * Shows any message carried by the intent first, then passes the same intent to PushNotifier
     * with a fresh PushMessageCallback.
     */
    final void openIntent(Intent intentTag)  {
        CommonUtils.showMessageFromIntent(activity, intentTag);
        // An opened engagement notification's message; PushNotifier reads it only while the
        // engagement client that AppClass creates with FeatureFlags.engagementEnabled exists.
        PushNotifier.getInstance().handleIntent(intentTag, null, new PushMessageCallback());
    }

    /**
     * Sends the stored email and link to ApiRequests.submitAfterLogin and reacts on the activity.
     * A success with validation_status "true" starts a profile sync, broadcasts the outlets action
     * and shows the server message; "false" shows the message as an error. DEEPLINK_VIP_KEY is
     * cleared after a completed or error response, but only while the network is reported
     * available.
     */
    protected final void checkValidation(String link) {
        String email = UserPrefs.getEmail(activity);
        ApiRequests.submitAfterLogin(activity,email,link, true, new RequestListener() {
            @Override
            public final void requestCompleted(String response) {
                // Responses can arrive after the activity has finished; then no dialog is shown
                // and the stored key is not cleared either.
                if (activity != null && !activity.isFinishing()) {
                    if (response != null) {
                        if (AppFlags.debugEnabled) {

                        }
                        try {
                            // Expected shape: a success flag, a message and
                            // data.validation_status. A missing success or validation_status field
                            // throws JSONException, which the catch below absorbs; the key
                            // clearing after it still runs.
                            final JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success && jsonObject.has("data")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                String status = data.getString("validation_status");
                                if (status != null && status.equals("true")) {
                                    UserProfileSyncThread syn = new UserProfileSyncThread(AppClass.getAppContext(), null);
                                    syn.start();
                                    // Same action the location listeners broadcast on a first fix.
                                    Intent intent = new Intent("com.zalmefen.fml.outlets");
                                    activity.sendBroadcast(intent);
                                    // getString throws when message is absent rather than
                                    // returning null, so that case ends in the catch with no
                                    // dialog.
                                    if (jsonObject.getString("message") != null) {
                                        new CommonSuccessCallbackDialog(activity, jsonObject.getString("message"), "", new CommonSuccessCallbackDialog.SuccessOkListener() {
                                            @Override
                                            public final void onOk() {
                                                try {
                                                    Intent offersIntent = new Intent(Intent.ACTION_VIEW,
                                                            Uri.parse(String.format(Locale.ENGLISH, "%s://%s",
                                                                    activity.getResources().getString(R.string.app_scheme), activity.getResources().getString(R.string.alloffers_deeplink))));
                                                    activity.startActivity(offersIntent);
                                                } catch (Exception e) {
                                                }
                                            }
                                        }).show();
                                    }
                                } else if (status != null && status.equals("false")) {

                                    // Only the exact strings "true" and "false" act; any other
                                    // status shows nothing.
                                    new CommonErrorDialog(activity, jsonObject.getString("message")).show();

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // When no network is reported the key is left in place and remains stored.
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        UserPrefs.setString(AppClass.getAppContext(), "DEEPLINK_VIP_KEY", null);
                    }
                }

            }

            @Override
            public final void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {
                if (activity != null && !activity.isFinishing()) {
                    if (errorResponce != null) {
                        // A null error response shows no dialog but still clears the key under the
                        // same network rule.
                        new CommonErrorDialog(activity, errorResponce.getMessage()).show();
                    }
                    if (NetworkUtils.isNetworkAvailable(activity)) {

                        UserPrefs.setString(AppClass.getAppContext(), "DEEPLINK_VIP_KEY", null);
                    }
                }

            }

            @Override
            public final void requestEndedWithError(VolleyError volleyError) {

            }

            @Override
            public final void requestStarted() {
            }
        });
    }

}
