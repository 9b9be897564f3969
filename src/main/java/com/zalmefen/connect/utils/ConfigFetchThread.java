/*
 * Fetches the remote configuration and copies it into local preferences. run posts message 0 to
 * the handler so ConfigMessageCallback can signal onStart, then builds the configs URL with
 * language query parameters and enqueues a JSON request. Its listener saves the whole config,
 * writes each flag as a string preference (the server value when present, otherwise a FeatureFlags
 * default), saves the customer profile, and may show an offers dialog. The callback field is
 * private and only ever set to null here, so every callback call in ConfigMessageCallback passes
 * through a null check first.
 */
package com.zalmefen.connect.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.quavalio.EngagementManager;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.ApiRequests2;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.ApiUrls;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dialogs.AcceptOffersDialog;
import com.zalmefen.connect.models.ModelConfigApiResult;
import com.zalmefen.connect.models.ModelUserProfileResponce;
import com.zalmefen.connect.wlutils.FeatureFlags;
import com.zalmefen.fmlentertainer.AppClass;

import java.util.HashMap;
import java.util.List;

public final class ConfigFetchThread extends Thread {
    /**
     * Kept between responses so a new offers dialog is only created when none exists or the
     * previous one is no longer showing.
     */
    AcceptOffersDialog dialog;
    private Context context;
    /**
     * Built in a field initializer, so the Handler binds to the Looper of the thread that
     * constructs this object, not to this worker thread; constructing it on a thread without a
     * Looper throws.
     */
    private Handler handler = new Handler(new ConfigMessageCallback());
    private TaskCallback callback;

    public ConfigFetchThread(Context context) {
        this.context = context;
        callback = null;
    }

    @Override
    public final void run() {
        // Message 0 with no obj reaches the "what == 0" branch of ConfigMessageCallback, which
        // calls onStart when a callback is set.
        handler.sendEmptyMessage(0);


        RequestListener requestListener = new RequestListener() {
            @Override
            public final void requestCompleted(Object object) {
                try {
                    // If the listener receives some other type, the ClassCastException is caught
                    // at the bottom and only printed.
                    ModelConfigApiResult response = (ModelConfigApiResult) object;

                    // With no response or no data, nothing is written and any previously stored
                    // values stay as they were.
                    if (response == null || response.getData() == null) {
                        return;
                    }

                    if (response.getData().getConfig() != null) {
                        ConfigPrefs.saveConfig(AppClass.getAppContext(), response.getData().getConfig());

                        // Unlike the flags below, the cart link has no fallback, so a missing
                        // value keeps the previously stored link.
                        if (response.getData().getConfig().getCartUrl() != null)
                            AppPrefs.putString(AppClass.getAppContext(), "key_cart_link", response.getData().getConfig().getCartUrl());

                        // Each flag follows this pattern: if the server omits live chat, the key
                        // gets FeatureFlags.liveChatEnabled.toString() instead, so the key is
                        // rewritten on every response that carries a config.
                        if (response.getData().getConfig().getLiveChatEnabled() != null)
                            AppPrefs.putString(AppClass.getAppContext(), "is_live_chat_enabled", response.getData().getConfig().getLiveChatEnabled());
                        else
                            AppPrefs.putString(AppClass.getAppContext(), "is_live_chat_enabled", FeatureFlags.liveChatEnabled.toString());

                        if (response.getData().getConfig().getGetawaysEnable() != null)
                            AppPrefs.putString(AppClass.getAppContext(), "is_getaways_enable", response.getData().getConfig().getGetawaysEnable());
                        else
                            AppPrefs.putString(AppClass.getAppContext(), "is_getaways_enable", FeatureFlags.getawaysEnabled.toString());

                        if (response.getData().getConfig().getCuckooEnable() != null)
                            AppPrefs.putString(AppClass.getAppContext(), "is_cuckoo_enable", response.getData().getConfig().getCuckooEnable());
                        else
                            AppPrefs.putString(AppClass.getAppContext(), "is_cuckoo_enable", FeatureFlags.cuckooEnabled.toString());

                        if (response.getData().getConfig().getIsSp() != null)
                            AppPrefs.putString(AppClass.getAppContext(), "is_ssl_pining_enable", response.getData().getConfig().getIsSp());
                        else
                            AppPrefs.putString(AppClass.getAppContext(), "is_ssl_pining_enable", FeatureFlags.sslPinningEnabled.toString());

                        if (response.getData().getConfig().getDemographicsEnabled() != null)
                            AppPrefs.putString(AppClass.getAppContext(), "demographics_is_active", response.getData().getConfig().getDemographicsEnabled());
                        else
                            AppPrefs.putString(AppClass.getAppContext(), "demographics_is_active", FeatureFlags.demographicsEnabled.toString());

                        if (response.getData().getConfig().getDemographicsFormCancelable() != null)
                            AppPrefs.putString(AppClass.getAppContext(), "demographics_form_cancelable", response.getData().getConfig().getDemographicsFormCancelable());
                        else
                            AppPrefs.putString(AppClass.getAppContext(), "demographics_form_cancelable", FeatureFlags.demographicsFormCancelable.toString());

                        // This key has no default; a missing value is stored as null.
                        if (response.getData().getConfig().getDemographicsScreenLocations() != null)
                            AppPrefs.putString(AppClass.getAppContext(), "demographics_screen_locations", response.getData().getConfig().getDemographicsScreenLocations());
                        else
                            AppPrefs.putString(AppClass.getAppContext(), "demographics_screen_locations", null);

                        if (response.getData().getConfig().getIsCaptchaVerification() != null)
                            AppPrefs.putString(AppClass.getAppContext(), "is_captcha_verification_enable", response.getData().getConfig().getIsCaptchaVerification());
                        else
                            AppPrefs.putString(AppClass.getAppContext(), "is_captcha_verification_enable", FeatureFlags.captchaVerificationEnabled.toString());


                        // Both null and the empty string fall back to the fixed list: a server
                        // value of "" gives isEmpty() true and stores "AE,EG,QA".
                        if (response.getData().getConfig().getOtpEnabledCountryCodes() != null && !response.getData().getConfig().getOtpEnabledCountryCodes().isEmpty()) {
                            AppPrefs.putString(AppClass.getAppContext(), "otp_enabled_country_codes", response.getData().getConfig().getOtpEnabledCountryCodes());
                        } else {
                            AppPrefs.putString(AppClass.getAppContext(), "otp_enabled_country_codes", "AE,EG,QA");
                        }

                    }

                    // Checked independently of the config block, so a response carrying only a
                    // customer still updates the saved profile.
                    if (response.getData().getCustomer() != null) {
                        UserPrefs.saveUserProfile(response.getData().getCustomer(), AppClass.getAppContext());
                    }

                    if (response.getData().getOffer_pinging_pending() != null) {
                        if (dialog == null || !dialog.isShowing()) {
                            List popups = response.getData().getOffer_pinging_pending();

                            // A null or empty list shows nothing.
                            if (popups != null && popups.size() > 0) {
                                // The dialog needs a live current activity; if the
                                // EngagementManager instance, its application or its activity is
                                // missing, or the activity is finishing, the popups from this
                                // response are dropped.
                                if (EngagementManager.getInstance() != null && EngagementManager.getInstance().application != null && EngagementManager.getInstance().currentActivity != null && !EngagementManager.getInstance().currentActivity.isFinishing()) {
                                    dialog = new AcceptOffersDialog(EngagementManager.getInstance().currentActivity, popups);
                                    dialog.show();
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // Preferences written before a failure stay written; the rest of this response
                    // is skipped.
                    e.printStackTrace();
                }
            }
        };

        String url = ApiUrls.getBaseUrl() + "/configs";

        Uri.Builder builder = Uri.parse(url).buildUpon();

        // Language parameters go onto the builder before it is turned into the request URL string.
        ApiRequests.addLanguageQueryParams(AppClass.getAppContext(), builder);

        // run sends only message 0 itself, so onEnd is never signalled from this method.
        ApiRequests2.enqueueJsonRequest(ModelConfigApiResult.class, builder.toString(), new HashMap(), true, requestListener);

        new StringBuilder("Url : ").append(builder.toString());
    }

    /**
     * Runs on the Looper thread the handler was bound to.
     */
    final class ConfigMessageCallback implements Handler.Callback {

        @Override
        public final boolean handleMessage(Message message) {
            // A message carrying a user profile saves it under the stored context and then signals
            // onEnd.
            if (message.obj != null && message.obj instanceof ModelUserProfileResponce.ModelUserProfile) {
                UserPrefs.saveUserProfile((ModelUserProfileResponce.ModelUserProfile) message.obj, context);
                if (callback != null) {
                    callback.onEnd(context);
                }
            } else if (message.what == 0 && callback != null) {
                callback.onStart(context);
            } else if (callback != null) {
                callback.onEnd(context);
            }
            // Returning true marks every message as handled by this callback.
            return true;
        }
    }
}
