/*
 * Static helpers shared across screens: keyboard hiding, color parsing, navigation to the landing
 * screen, logout teardown, feature flags that a stored preference can override, image loading,
 * local broadcasts, category mapping and delayed profile sync with the engagement server. Logout
 * clears stored user data, the filter table and web storage, and re-registers the device token.
 * Two seconds later it finishes the calling screen and opens the landing screen. The profile sync
 * methods post work to a Handler, build a JSON body from stored user fields and queue a request
 * whose outcome goes through the shared AuthListeners callback. The image helpers share one lazily
 * built DisplayImageOptions, and the Handler-based methods must be called from a thread that has a
 * Looper.
 */
package com.zalmefen.connect.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebStorage;
import android.widget.ImageView;

import com.quavalio.EngagementManager;
import com.quavalio.network.AuthListeners;
import com.quavalio.callbacks.ResponseCallback;
import com.quavalio.core.config.EngagementConfig;
import com.quavalio.network.EngagementJsonRequest;
import com.quavalio.network.ServerConfig;
import com.quavalio.utils.PreferenceStore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zalmefen.connect.analytics.AppboyHelper;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.credentials.UpdateMobileActivity;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.gamification.controller.gtm.TagManagerHelper;
import com.zalmefen.connect.models.ModelCategoryItem;
import com.zalmefen.connect.models.ModelFilterSelectionItem;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.CLibController;
import com.zalmefen.connect.utils.PushTokenThread;
import com.zalmefen.connect.utils.SettingsPrefs;
import com.zalmefen.connect.utils.TaskCallback;
import com.zalmefen.connect.utils.TaskThread;
import com.zalmefen.connect.wlutils.FeatureFlags;
import com.zalmefen.fmlentertainer.ActivityLanding;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import org.json.JSONObject;

/**
 * helper class to provide common operations
 *
 */
public final class AppUtils {
    public static boolean isEnabled = false;
    public static final CharSequence supportPhoneNumber = "+971 4 000 0000";

    /**
     * Built on first use by displayImage or loadImageBitmap and then reused by both, so the two
     * load with identical caching, scaling and fade settings.
     */
    private static DisplayImageOptions imageOptions;

    /**
     * Hides the soft keyboard only when the activity has a focused view, because the input method
     * manager needs that view's window token; with no focus nothing happens. Any exception, such
     * as the NullPointerException from a null activity, is printed and swallowed.
     */
    public static void hideKeyboard(Activity activity) {
        try {
                View focusedView = activity.getCurrentFocus();
                if (focusedView != null) {
                    InputMethodManager inputManager = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);

                    // HIDE_NOT_ALWAYS leaves the keyboard open if the user explicitly opened it.
                    inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void hideKeyboard(Context context) {
        try {
            // A context that is not an Activity fails this cast; the ClassCastException is caught
            // below, so the call does nothing for such contexts.
            Activity activity=(Activity)context;
                View focusedView = activity.getCurrentFocus();
                if (focusedView != null) {
                    InputMethodManager inputManager = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the parsed color, or the default when the input is null, when normalizeColor returns
     * null, or when Color.parseColor rejects the normalized text and throws
     * IllegalArgumentException.
     */
    public static int parseColorOrDefault(String color) {
        // Opaque ARGB default: alpha FF, then red 4D, green 97 and blue D0.
        int parsedColor = 0xFF4D97D0; // default color
        try {
            if (color != null) {
                String hex = AnalyticsCategoryHelper.normalizeColor(color);
                if (hex != null) {
                    return Color.parseColor(hex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parsedColor;
    }

    /**
     * Opens ActivityLanding with a REQUEST_CODE extra of 0; setFlags replaces any flags on the
     * intent with FLAG_ACTIVITY_NO_ANIMATION, so the transition runs without a window animation.
     */
    public static void navigateToLanding(Context context) {
        Intent intent = new Intent(context, ActivityLanding.class);
        intent.putExtra("REQUEST_CODE", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * Logout for callers that hold only a Context: the teardown matches the Activity overload, but
     * the delayed navigation runs only when the context is actually an Activity, so any other
     * context is logged out without a screen change.
     */
    public static void logout(final Context context) {
        // The analytics and Tag Manager events go out before clearUserData below, so the location
        // name in the event is read while the user data is still stored.
        AnalyticsEventJsonHandler.logEvent(context, "Preferences",
                "logout_click", false, null);
        //send logout event to GTM to pick dynamic location name
        TagManagerHelper.pushScreenEvent(UserPrefs.getLocationName(AppClass.getAppContext()) + " - logout", "App Logout");

        // Clear the stored branch info
        AppPrefs.putString(context, "branch_info_json", null);
        // Clear database table store filter to clear history store
        clearDatabaseAsync();
        // clearDatabaseAsync only starts its task, so the filter table may still be clearing while
        // these later steps run; nothing here waits for it.
        UserPrefs.clearUserData(AppClass.getAppContext());
        clearWebStorage();

        // Re-registers the device with the engagement server using the current Firebase token; the
        // callbacks ignore every outcome and any thrown exception is swallowed, so logout
        // continues either way.
        String deviceToken = FirebaseInstanceId.getInstance().getToken();
        try {
            EngagementManager.getInstance().registerDevice(deviceToken, new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {

                }

                @Override
                public void onError(String errorMsg) {

                }

                @Override
                public void onComplete() {

                }
            });
        } catch (Exception e) {
        }
        // Clear settings prefs on logout
        SettingsPrefs.setBoolean("show_purchase_history", Boolean.FALSE);
        SettingsPrefs.setBoolean("show_cart_button", Boolean.FALSE);

        // Leave the screen after two seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 2000 ms later on the Looper of the thread that called logout, and the
                // context is referenced until then; the isFinishing check skips a screen that
                // closed during the wait.
                if (context instanceof Activity) {
                    if (context!=null && !((Activity) context).isFinishing()) {
                        ((Activity) context).setResult(Activity.RESULT_OK);
                        // setResult just before finish hands RESULT_OK back to the screen that
                        // started this one, and the landing screen is opened in its place.
                        navigateToLanding(context);
                        ((Activity) context).finish();
                    }
                }
            }
        }, 2000);
    }
    /**
     * Java picks this overload at compile time whenever the argument's static type is Activity; it
     * repeats the Context version's steps without the instanceof check.
     */
    public static void logout(final Activity  activity){
        AnalyticsEventJsonHandler.logEvent(activity, "Preferences",
                "logout_click", false, null);
        //send logout event to GTM to pick dynamic location name
        TagManagerHelper.pushScreenEvent(UserPrefs.getLocationName(AppClass.getAppContext()) + " - logout", "App Logout");

        // Clear the stored branch info
        AppPrefs.putString(activity, "branch_info_json", null);
        // Clear database table store filter to clear history store
        clearDatabaseAsync();
        UserPrefs.clearUserData(AppClass.getAppContext());
        clearWebStorage();

        String deviceToken = FirebaseInstanceId.getInstance().getToken();
        try {
            EngagementManager.getInstance().registerDevice(deviceToken, new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {

                }

                @Override
                public void onError(String errorMsg) {

                }

                @Override
                public void onComplete() {

                }
            });
        } catch (Exception e) {
        }
        // Clear settings prefs on logout
        SettingsPrefs.setBoolean("show_purchase_history", Boolean.FALSE);
        SettingsPrefs.setBoolean("show_cart_button", Boolean.FALSE);

        // Leave the screen after two seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may have been closed during the two-second delay, which is why it
                // is checked again here before navigating.
                if (activity!=null && !activity.isFinishing()) {
                    activity.setResult(Activity.RESULT_OK);
                    navigateToLanding(activity);
                    activity.finish();
                }
            }
        }, 2000);
    }
    /**
     * Clears the HTML5 web storage kept for WebViews, so data stored during the logged-out session
     * is gone; failures are printed and ignored.
     */
    private static void clearWebStorage() {
        try {
            WebStorage.getInstance().deleteAllData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a query-string fragment: empty when live chat is enabled, otherwise "&no_chat=true",
     * because the else branch appends the negation of a false flag.
     */
    public static String getNoChatParam() {
        String chatParam = "";
        if (isLiveChatEnabled()) {
            chatParam = "";
        } else {
            chatParam = "&no_chat=" + !isLiveChatEnabled();
        }
        return chatParam;
    }

    public static String getLocalizedText(String term) {
        return AnalyticsCategoryHelper.localizeText(term);
    }

    /**
     * Flag resolution: the FeatureFlags default holds unless the stored preference reads "1" or
     * "true", which forces true, or "0" or "false", which forces false, compared without case. For
     * example, a default of false with a stored "TRUE" gives true, while a stored "yes", an empty
     * string or no value keeps the default. Each of the six flag methods below repeats this rule
     * with its own default and preference key.
     */
    private static boolean isLiveChatEnabled() {
        boolean isLiveChatEnable = FeatureFlags.liveChatEnabled;
        String isLiveChatEnableStr = AppPrefs.getStringPref(AppClass.getAppContext(), "is_live_chat_enabled");
        if (isLiveChatEnableStr != null && (isLiveChatEnableStr.equalsIgnoreCase("1") || isLiveChatEnableStr.equalsIgnoreCase("true"))) {
            isLiveChatEnable = true;
        } else if (isLiveChatEnableStr != null && (isLiveChatEnableStr.equalsIgnoreCase("0") || isLiveChatEnableStr.equalsIgnoreCase("false"))) {
            isLiveChatEnable = false;
        }
        return isLiveChatEnable;
    }

    /**
     * Starts from FeatureFlags.sslPinningEnabled and applies the is_ssl_pining_enable preference
     * under the rule above.
     */
    public static boolean isSslPinningEnabled() {
        boolean isSslPiningEnable = FeatureFlags.sslPinningEnabled;
        String isSslPiningEnableStr = AppPrefs.getStringPref(AppClass.getAppContext(), "is_ssl_pining_enable");
        if (isSslPiningEnableStr != null && (isSslPiningEnableStr.equalsIgnoreCase("1") || isSslPiningEnableStr.equalsIgnoreCase("true"))) {
            isSslPiningEnable = true;
        } else if (isSslPiningEnableStr != null && (isSslPiningEnableStr.equalsIgnoreCase("0") || isSslPiningEnableStr.equalsIgnoreCase("false"))) {
            isSslPiningEnable = false;
        }
        return isSslPiningEnable;
    }

    /**
     * Starts from FeatureFlags.captchaVerificationEnabled and applies the
     * is_captcha_verification_enable preference under the same rule.
     */
    public static boolean isCaptchaVerificationEnabled() {
        boolean isCaptchaVerificationEnable = FeatureFlags.captchaVerificationEnabled;
        String isCaptchaVerificationEnableStr = AppPrefs.getStringPref(AppClass.getAppContext(), "is_captcha_verification_enable");
        if (isCaptchaVerificationEnableStr != null && (isCaptchaVerificationEnableStr.equalsIgnoreCase("1") || isCaptchaVerificationEnableStr.equalsIgnoreCase("true"))) {
            isCaptchaVerificationEnable = true;
        } else if (isCaptchaVerificationEnableStr != null && (isCaptchaVerificationEnableStr.equalsIgnoreCase("0") || isCaptchaVerificationEnableStr.equalsIgnoreCase("false"))) {
            isCaptchaVerificationEnable = false;
        }
        return isCaptchaVerificationEnable;
    }

    /**
     * Starts from FeatureFlags.getawaysEnabled and applies the is_getaways_enable preference under
     * the same rule.
     */
    public static boolean isGetawaysEnabled() {
        boolean isGetawaysEnable = FeatureFlags.getawaysEnabled;
        String isGetawaysEnableStr = AppPrefs.getStringPref(AppClass.getAppContext(), "is_getaways_enable");
        if (isGetawaysEnableStr != null && (isGetawaysEnableStr.equalsIgnoreCase("1") || isGetawaysEnableStr.equalsIgnoreCase("true"))) {
            isGetawaysEnable = true;
        } else if (isGetawaysEnableStr != null && (isGetawaysEnableStr.equalsIgnoreCase("0") || isGetawaysEnableStr.equalsIgnoreCase("false"))) {
            isGetawaysEnable = false;
        }
        return isGetawaysEnable;
    }

    /**
     * Starts from FeatureFlags.cuckooEnabled and applies the is_cuckoo_enable preference under the
     * same rule.
     */
    public static boolean isCuckooEnabled() {
        boolean isCuckooEnable = FeatureFlags.cuckooEnabled;
        String isCuckooEnableStr = AppPrefs.getStringPref(AppClass.getAppContext(), "is_cuckoo_enable");
        if (isCuckooEnableStr != null && (isCuckooEnableStr.equalsIgnoreCase("1") || isCuckooEnableStr.equalsIgnoreCase("true"))) {
            isCuckooEnable = true;
        } else if (isCuckooEnableStr != null && (isCuckooEnableStr.equalsIgnoreCase("0") || isCuckooEnableStr.equalsIgnoreCase("false"))) {
            isCuckooEnable = false;
        }
        return isCuckooEnable;
    }

    /**
     * Starts from FeatureFlags.demographicsActive and applies the demographics_is_active
     * preference under the same rule.
     */
    public static boolean isDemographicsActive() {
        boolean isDemographicsActive = FeatureFlags.demographicsActive;
        String isDemographicsIsActiveStr = AppPrefs.getStringPref(AppClass.getAppContext(), "demographics_is_active");
        if (isDemographicsIsActiveStr != null && (isDemographicsIsActiveStr.equalsIgnoreCase("1") || isDemographicsIsActiveStr.equalsIgnoreCase("true"))) {
            isDemographicsActive = true;
        } else if (isDemographicsIsActiveStr != null && (isDemographicsIsActiveStr.equalsIgnoreCase("0") || isDemographicsIsActiveStr.equalsIgnoreCase("false"))) {
            isDemographicsActive = false;
        }
        return isDemographicsActive;
    }

    /**
     * Returns whether the demographics form may be cancelled, starting from
     * FeatureFlags.demographicsFormCancelable; the local variable is named after the active flag,
     * but it holds the cancelable value.
     */
    public static boolean isDemographicsFormCancelable() {
        boolean isDemographicsIsActive = FeatureFlags.demographicsFormCancelable;
        String isDemographicsIsActiveStr = AppPrefs.getStringPref(AppClass.getAppContext(), "demographics_form_cancelable");
        if (isDemographicsIsActiveStr != null && (isDemographicsIsActiveStr.equalsIgnoreCase("1") || isDemographicsIsActiveStr.equalsIgnoreCase("true"))) {
            isDemographicsIsActive = true;
        } else if (isDemographicsIsActiveStr != null && (isDemographicsIsActiveStr.equalsIgnoreCase("0") || isDemographicsIsActiveStr.equalsIgnoreCase("false"))) {
            isDemographicsIsActive = false;
        }
        return isDemographicsIsActive;
    }

    /**
     * Loads through the shared ImageLoader without blocking; a null url or view returns before any
     * work, so the view keeps whatever it showed before.
     */
    public static void displayImage(ImageView imageView, String url) {
        if (url == null) {
            return;
        }
        if (imageView == null) {
            return;
        }
        // Options: no delay before loading, disk and memory caching so repeat loads skip the
        // network, no downscaling, RGB_565 decoding at 2 bytes per pixel instead of 4, EXIF
        // orientation applied, and a 500 ms fade-in.
        if (imageOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.delayBeforeLoading(0);
            builder = builder.cacheOnDisk(true);
            builder.cacheInMemory(true);
            builder.imageScaleType(ImageScaleType.NONE);
            builder = builder.bitmapConfig(Bitmap.Config.RGB_565);
            builder.considerExifParams(true);
            builder.displayer(new FadeInBitmapDisplayer(500));
            imageOptions = builder.build();
        }

        ImageLoader.getInstance().displayImage(url, imageView, imageOptions);

    }

    /**
     * Load an image bitmap directly from a URL.
     *
     * @param url the url
     * @return the bitmap
     */
    public static Bitmap loadImageBitmap(String url) {
        // loadImageSync blocks the calling thread until the image is fetched and decoded, so a
        // main-thread caller waits for the download. A null url returns null without touching the
        // loader.
        if (url == null) {
            return null;
        }

        if (imageOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.delayBeforeLoading(0);
            builder = builder.cacheOnDisk(true);
            builder.cacheInMemory(true);
            builder.imageScaleType(ImageScaleType.NONE);
            builder = builder.bitmapConfig(Bitmap.Config.RGB_565);
            builder.considerExifParams(true);
            builder.displayer(new FadeInBitmapDisplayer(500));
            imageOptions = builder.build();
        }
        return ImageLoader.getInstance().loadImageSync(url, imageOptions);
    }

    /**
     * Substring test against the stored demographics_screen_locations text. With "Dubai,Sharjah"
     * stored, both "Dubai" and the fragment "Shar" match. An empty or missing preference gives
     * false, and a null locationName with a non-empty preference makes contains throw
     * NullPointerException.
     */
    public static boolean isDemographicsLocation(String locationName) {

        String locations = AppPrefs.getStringPref(AppClass.getAppContext(), "demographics_screen_locations");
        if (!TextUtils.isEmpty(locations)) {
            return locations.contains(locationName);
        }
        return false;
    }

    /**
     * Sends an in-process broadcast with no extras; only receivers registered with
     * LocalBroadcastManager for the exact action fml_update_smiles_intent receive it.
     */
    public static void sendSmilesUpdateBroadcast(Context context) {
        Intent intent = new Intent("fml_update_smiles_intent");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Same as the smiles broadcast, with the action fml_update_saving_intent.
     */
    public static void sendSavingUpdateBroadcast(Context context) {
        Intent intent = new Intent("fml_update_saving_intent");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Same again, with the action fml_update_profile_intent.
     */
    public static void sendProfileUpdateBroadcast(Context context) {
        Intent intent = new Intent("fml_update_profile_intent");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Registers the user with the engagement server after a two second delay.
     */
    public static void registerHermesUserDelayed() {
        // Posts to the calling thread's Looper, so the caller needs a thread that has one. Every
        // failure inside is caught and printed rather than thrown to the Handler.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    EngagementManager engagementManager = EngagementManager.getInstance();
                    Context context = AppClass.getAppContext();
                    // A fresh config is filled from stored user fields, with empty strings
                    // standing in for a missing name, id, country or email.
                    EngagementConfig config = new EngagementConfig();
                    config.firstName = UserPrefs.getStringOrDefault(context, "user_first_name", "");
                    config.lastName = UserPrefs.getStringOrDefault(context, "user_last_name", "");
                    config.userId = UserPrefs.getStringOrDefault(context, "user_id", "");
                    config.isActive = true;
                    // The company key comes from CLibController for the production environment,
                    // and it is saved to PreferenceStore below only when it is non-empty.
                    config.companyKey = CLibController.getInstance().getHermezKey("production");
                    config.phoneNumber = UserPrefs.getString(context, "user_mobile_no");
                    config.country = UserPrefs.getStringOrDefault(context, "country_of_resident_name", "");
                    config.longitude = AppPrefs.getLongitude(AppClass.getAppContext());
                    config.latitude = AppPrefs.getLatitude(AppClass.getAppContext());
                    config.email = UserPrefs.getStringOrDefault(context, "user_email_key", "");
                    config.primaryColor = "#FFFFFF";
                    config.secondaryColor = "#000000";
                    config.textColor = "#000000";
                    config.iconName = "ic_launcher";
                    config.isDebug = false;
                    config.iconType = "drawable";
                    config.profileImage = UserPrefs.getProfileImage(context);
                    // The username joins the first and last names with no space, then a hyphen and
                    // the user id. For example, "Al", "Bo" and "42" give "AlBo-42", and with
                    // nothing stored it is just "-".
                    JSONObject extraParams = new JSONObject()
                            .put("user_data",
                                    new JSONObject()
                                            .put("username",
                                                    UserPrefs.getStringOrDefault(AppClass.getAppContext(), "user_first_name", "")
                                                            + UserPrefs.getStringOrDefault(AppClass.getAppContext(), "user_last_name", "")
                                                            + "-" + UserPrefs.getStringOrDefault(AppClass.getAppContext(), "user_id", "")));
                    // Only a successful registration starts a PushTokenThread to send the push
                    // token; the error path starts nothing.
                    ResponseCallback callback = new ResponseCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            new StringBuilder("registerHermesUser : onCompleted : ")
                                    .append(response instanceof JSONObject ? JSONObjectInstrumentation.toString(response) : response.toString());
                            AppFlags.hermesSyncDone.booleanValue();
                            // Update Push Token
                            new PushTokenThread(AppClass.getAppContext()).start();
                        }

                        @Override
                        public void onError(String errorMsg) {
                            "registerHermesUser : onError : ".concat(String.valueOf(errorMsg));
                            AppFlags.hermesSyncDone.booleanValue();
                        }

                        @Override
                        public void onComplete() {

                        }
                    };
                    // Stored on the EngagementManager singleton, replacing any earlier config.
                    engagementManager.config = config;
                    AuthListeners authListeners = AuthListeners.getInstance();
                    // Send the user profile to the engagement server
                    try {
                        // The company key, and a language key if one is set, are saved only when
                        // the manager has an application context and the key is non-empty;
                        // otherwise the request is still sent without saving them.
                        if (EngagementManager.getInstance() != null && EngagementManager.getInstance().appContext != null
                                && config.companyKey != null && !config.companyKey.equalsIgnoreCase("")) {
                            PreferenceStore.putString("company_key", config.companyKey);
                            if (config.languageKey != null && !config.languageKey.equalsIgnoreCase("")) {
                                PreferenceStore.putString("language_key", config.languageKey);
                            }
                        }
                        // The callback is set on the shared AuthListeners instance, whose success
                        // and error listeners are handed to the request below, so a later register
                        // or update call replaces it.
                        authListeners.callback = callback;
                        JSONObject body = new JSONObject();
                        body.put("firstname", config.firstName);
                        body.put("lastname", config.lastName);
                        body.put("email", config.email);
                        body.put("is_active", config.isActive);
                        body.put("email_subscription", config.emailSubscription);
                        body.put("country", config.country);
                        body.put("phone_number", config.phoneNumber);
                        body.put("dob", config.dob);
                        body.put("profile_image", config.profileImage);
                        body.put("user_id", config.userId);
                        // Coordinates are added only when non-null and non-empty, so a user
                        // without a stored location gets a body with no longitude or latitude
                        // keys.
                        if (config.longitude != null && !config.longitude.equalsIgnoreCase("")) {
                            body.put("longitude", config.longitude);
                        }
                        if (config.latitude != null && !config.latitude.equalsIgnoreCase("")) {
                            body.put("latitude", config.latitude);
                        }
                        if (extraParams != null) {
                            body.put("extra_params", extraParams);
                        }
                        EngagementJsonRequest request = new EngagementJsonRequest(ServerConfig.getUserUrl(), body,
                                authListeners.successListener(), authListeners.errorListener());
                        // onComplete runs here, before the request is queued, so it marks dispatch
                        // rather than the server's answer, which arrives through the listeners.
                        callback.onComplete();
                        EngagementManager.getInstance().getRequestQueue().add(request);
                    } catch (Exception e) {
                        // Any failure while building or queueing the request is passed to onError
                        // as the exception's text.
                        try {
                            if (e.toString() != null) {
                                callback.onError(e.toString());
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This sits after the try blocks, so the profile sync with false runs whether or
                // not registration was queued.
                AppboyHelper.syncUserProfile(false);

            }
        }, 2000);
    }

    /**
     * Updates the user on the engagement server after a seven second delay.
     */
    public static void updateHermesUserDelayed(final JSONObject profileJson) {
        // Same flow as registration, but after 7000 ms. The body holds the user_id from the
        // engagement library's PreferenceStore, taken only when the manager has a context and an
        // id is stored. It also holds the extra_params that UserPrefs.buildUserJson builds from
        // profileJson.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    AuthListeners authListeners = AuthListeners.getInstance();
                    JSONObject extraParams = UserPrefs.buildUserJson(AppClass.getAppContext(), profileJson);
                    ResponseCallback callback = new ResponseCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            new StringBuilder("updateHermesUser : onCompleted : ")
                                    .append(response instanceof JSONObject ? JSONObjectInstrumentation.toString(response) : response.toString());
                            AppFlags.hermesSyncDone.booleanValue();
                        }

                        @Override
                        public void onError(String errorMsg) {
                            "updateHermesUser : onError : ".concat(String.valueOf(errorMsg));
                            AppFlags.hermesSyncDone.booleanValue();
                        }

                        @Override
                        public void onComplete() {

                        }
                    };
                    // Send the updated profile to the engagement server
                    try {
                        authListeners.callback = callback;
                        JSONObject body = new JSONObject();
                        // Without a stored user_id, the request carries only extra_params.
                        if (EngagementManager.getInstance() != null && EngagementManager.getInstance().appContext != null
                                && PreferenceStore.getString("user_id", null) != null) {
                            body.put("user_id", PreferenceStore.getString("user_id", null));
                        }
                        body.put("extra_params", extraParams);
                        EngagementJsonRequest request = new EngagementJsonRequest(ServerConfig.getUserUrl(), body,
                                authListeners.successListener(), authListeners.errorListener());
                        callback.onComplete();
                        EngagementManager.getInstance().getRequestQueue().add(request);
                    } catch (Exception e) {
                        try {
                            if (e.toString() != null) {
                                callback.onError(e.toString());
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Passes true, where registration passes false, and likewise runs even when the
                // update failed.
                AppboyHelper.syncUserProfile(true);
            }
        }, 7000);
    }

    /**
     * Opens UpdateMobileActivity for a result with its REQUEST_CODE unless the login prefs say a
     * mobile number is linked; the result returns to the given activity. A null activity returns
     * at once.
     */
    public static void requireMobileNumber(final Activity activity){
        if(activity==null)
            return;
        // Login prefs are created on demand; if they are still null afterwards, the number counts
        // as not linked and the screen opens.
        if(UserPrefs.loginPrefs == null) {
            UserPrefs.initLoginPrefs(activity);
        }
        boolean isMobileNumAvailable=   UserPrefs.loginPrefs != null
                ? UserPrefs.loginPrefs.getBoolean("is_user_mobile_no_linked", false)
                : false;
        if(!isMobileNumAvailable) {
            UpdateMobileActivity.startForResult(
                    activity,
                    null,
                    UpdateMobileActivity.REQUEST_CODE,
                    false);
        }
    }

    /**
     * Picks the label from the same isLiveChatEnabled check that getNoChatParam uses, so the live
     * chat label shows exactly when no no_chat parameter is added.
     */
    public static String getHelpLabel(){
        if (AppUtils.isLiveChatEnabled())
            return AppClass.getAppContext().getResources().getString(R.string.help_live_chat);
        else
            return AppClass.getAppContext().getResources().getString(R.string.help);
    }


    /**
     * Clear fav filter store LocalDatabase
     */
    private static void clearDatabaseAsync() {
        // The task sets up the database handler with the task's context and clears the
        // ModelFilterSelectionItem table. The caller goes on after start() without waiting for
        // onEnd.
        TaskThread taskThread = new TaskThread(AppClass.getAppContext(), null, new TaskCallback() {
            @Override
            public void onEnd(Context context) {
                super.onEnd(context);
            }

            @Override
            public void doInBackground(Context context, Object o) {
                EntertainerDatabaseHandler.init(context);
                EntertainerDatabaseHandler.clearTable(ModelFilterSelectionItem.class);
                super.doInBackground(context, o);
            }
        });
        taskThread.start();
    }


    /**
     * Compares the deeplink category, ignoring case, with each deeplink string resource in turn
     * and returns the internal name of the first match. Anything unmatched comes back unchanged,
     * and a null category throws NullPointerException at the first comparison. For example, the
     * food_cat_deeplink text in any letter case gives "Restaurants and Bars".
     */
    public static String mapDeeplinkToCategory(Activity context, String category) {
        String mappedCategory = null;
        if (category.equalsIgnoreCase(context.getResources().getString(R.string.beauty_cat_deeplink))) {
            mappedCategory = "Body";
        } else if (category.equalsIgnoreCase(context.getResources().getString(R.string.food_cat_deeplink))) {
            mappedCategory = "Restaurants and Bars";
        } else if (category.equalsIgnoreCase(context.getResources().getString(R.string.leisure_cat_deeplink))) {
            mappedCategory = "Leisure";
        } else if (category.equalsIgnoreCase(context.getResources().getString(R.string.service_cat_deeplink))) {
            mappedCategory = "Services";
        } else if (category.equalsIgnoreCase(context.getResources().getString(R.string.retail_cat_deeplink))) {
            mappedCategory = "Retail";
        } else if (category.equalsIgnoreCase(context.getResources().getString(R.string.hotal_cat_deeplink))) {
            mappedCategory = "Travel";
        } else {
            mappedCategory = category;
        }
        return mappedCategory;
    }

    /**
     * Calls loadCategories before the lookup, then returns the item's display name, or an empty
     * string when the map is null or lacks the key.
     */
    public static String getCategoryDisplayName(String usedValue) {
        AnalyticsCategoryHelper.loadCategories();
        if (AnalyticsCategoryHelper.categoryMap != null) {
            ModelCategoryItem categoryItem = AnalyticsCategoryHelper.categoryMap.get(usedValue);
            if (categoryItem != null) {
                return categoryItem.getDisplayName();
            }
        }
        return "";
    }
    /**
     * Unlike getCategoryDisplayName, this does not call loadCategories, so before the map is
     * loaded it returns the input unchanged. The same happens for a missing key, so the input
     * serves as its own API name.
     */
    public static String getCategoryApiName(String usedValue) {
        if (AnalyticsCategoryHelper.categoryMap != null) {
            ModelCategoryItem categoryItem = AnalyticsCategoryHelper.categoryMap.get(usedValue);
            if (categoryItem != null) {
                return categoryItem.getApiName();
            }
        }
        return usedValue;
    }


}//end of class definition
