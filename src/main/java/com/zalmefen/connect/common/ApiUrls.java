/*
 * Builds the backend, analytics, redemption and web page URLs, reading override flags and stored
 * preferences on every call instead of caching anything. getBaseUrl picks the base in a fixed
 * order: the offline base when the offline flag and AppUtils.isEnabled are both on, else a stored
 * "prefix" when AppFlags.allowUrlPrefixOverride allows it, else the online base plus bundle path
 * from CLibController for "production". Most endpoint getters append a path to getBaseUrl, so a
 * changed flag or prefix takes effect on the next call. Web page getters format a fixed host, add
 * the stored language and end with AppUtils.getNoChatParam().
 */
package com.zalmefen.connect.common;

import android.text.TextUtils;

import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.CLibController;
import com.zalmefen.connect.wlutils.FeatureFlags;
import com.zalmefen.fmlentertainer.AppClass;

import java.util.Locale;

@SuppressWarnings({"SpellCheckingInspection"})
public final class ApiUrls {//final class can't be extended

    public static String getBaseUrl() {
        // The offline branch is tested before the stored prefix, so a prefix has no effect while
        // both offline conditions hold.
        if(FeatureFlags.isOfflineSmiles && AppUtils.isEnabled){
            return CLibController.getInstance().getBaseUrlOfline("production");
        }
        // a stored "prefix" replaces the built-in base URL when the override flag is set
        String prefix = AppPrefs.getStringPref(AppClass.getAppContext(), "prefix");
        if (AppFlags.allowUrlPrefixOverride && !TextUtils.isEmpty(prefix)) {
            return prefix;
        }
        return CLibController.getInstance().getBaseUrlOnline("production") + CLibController.getInstance().getBundleUrlOnline("production");
    }

    public static String getAnalyticsUrl2() {
        // This reads its own key, "prefix_analytics", so overriding the main "prefix" does not
        // move analytics traffic.
        String prefix = AppPrefs.getStringPref(AppClass.getAppContext(), "prefix_analytics");
        if (AppFlags.allowUrlPrefixOverride && !TextUtils.isEmpty(prefix)) {
            return prefix;
        }
        return CLibController.getInstance().getAnalyticsUrl("production");
    }

    public static String getRedemptionUrl() {
        // The redemption history URL likewise has its own override key, "prefix_redemption",
        // separate from the main base.
        String prefix = AppPrefs.getStringPref(AppClass.getAppContext(), "prefix_redemption");
        if (AppFlags.allowUrlPrefixOverride && !TextUtils.isEmpty(prefix)) {
            return prefix;
        }
        return CLibController.getInstance().getRedemptionHistoryUrl("production");
    }

    // The ride service (estimates) is outside; a stored "prefix_careem" replaces its host.
    public static String getCareemUrl() {
        String prefix = AppPrefs.getStringPref(AppClass.getAppContext(), "prefix_careem");
        if (AppFlags.allowUrlPrefixOverride && !TextUtils.isEmpty(prefix)) {
            return prefix;
        }
        return "https://interface.careem.com";
    }

    // The outlet reviews come from the reviews service outside; a stored "prefix_reviews" replaces its host.
    public static String getReviewsUrl(String locationId) {
        String prefix = AppPrefs.getStringPref(AppClass.getAppContext(), "prefix_reviews");
        if (AppFlags.allowUrlPrefixOverride && !TextUtils.isEmpty(prefix)) {
            return prefix + "/location/" + locationId + "/reviews";
        }
        return "https://api.tripadvisor.com/api/partner/2.0/location/" + locationId + "/reviews";
    }


    // Resolves like getBaseUrl but without the offline check, so it returns the prefix or the
    // online URL even when offline mode is on.
    public static String getApiBaseUrl() {
        String prefix = AppPrefs.getStringPref(AppClass.getAppContext(), "prefix");
        if (AppFlags.allowUrlPrefixOverride && !TextUtils.isEmpty(prefix)) {
            return prefix;
        }
        return CLibController.getInstance().getBaseUrlOnline("production") + CLibController.getInstance().getBundleUrlOnline("production");
    }

    public static String getOfflineBundleUrl() {
        // The offline bundle URL is the offline base joined directly to the offline bundle path,
        // with no prefix override.
        return getOfflineBaseUrl() + CLibController.getInstance().getBundleUrlOffline("production");
    }

    public static String getOfflineBaseUrl() {
        return CLibController.getInstance().getBaseUrlOfline("production");
    }

    public static String getPrivacyPolicyUrl() {
        // Locale.ENGLISH keeps the formatting independent of the device locale; the no-chat
        // parameter is appended after the language query.
        return String.format(Locale.ENGLISH, "https://www.offers-portal.example/%s-Privacy-Policy?language=%s", "ACME", AppPrefs.getLanguage(AppClass.getAppContext())) + AppUtils.getNoChatParam();
    }

    public static String getUsersUrl() {
        // Each endpoint getter calls getBaseUrl again, so the offline, prefix and online choice is
        // made afresh on every request.
        return getBaseUrl() + "/users";
    }

    public static String getOutletsUrl() {
        return getBaseUrl() + "/outlets";
    }

    public static String getMerchantUrl(String merchantId) {
        // The merchant id is concatenated as given, without URL encoding.
        return getBaseUrl() + "/merchants/" + merchantId;
    }

    public static String getLogoutUrl() {
        return getBaseUrl() + "/session/logout";
    }

    public static String getUserUrl(String userId) {
        return getBaseUrl() + "/users/" + userId;
    }

    public static String getSmilesPurchaseUrl() {
        return getBaseUrl() + "/smiles/purchase";
    }

    public static String getPasswordsUrl() {
        return getBaseUrl() + "/passwords";
    }

    public static String getCountryUrl() {
        return getBaseUrl() + "/country";
    }

    public static String getValidateKeyUrl() {
        return getBaseUrl() + "/validate/key";
    }

    public static String getSharingSendUrl() {
        return getBaseUrl() + "/sharing/send";
    }

    public static String getSharingAcceptUrl() {
        return getBaseUrl() + "/sharing/accept";
    }

    public static String getTermsOfUseUrl() {
        // Only the company segment goes through format; the language query and the no-chat suffix
        // are concatenated afterwards.
        return String.format(Locale.ENGLISH, "https://www.offers-portal.example/index.php/%s-New-Terms-of-Use-2", "ACME") +"?language=" + AppPrefs.getLanguage(AppClass.getAppContext())+ AppUtils.getNoChatParam();}

    public static String getValidatesUrl() {
        return getBaseUrl() + "/validates";
    }

    public static String getUserWalletUrl(String str, String str2) {
        // Unlike the other page URLs, the customer id and language come from the caller rather
        // than from preferences, and both are inserted without encoding.
        return String.format(Locale.ENGLISH, "https://www.offers-portal.example/user-wallet?cid=%s&language=%s", str, str2) + "&platform=android&__platform=android";
    }

    public static String getFaqsUrl() {
        return String.format(Locale.ENGLISH, "https://www.offers-portal.example/%s-FAQs", "ACME") + "?language=" + AppPrefs.getLanguage(AppClass.getAppContext()) + AppUtils.getNoChatParam();
    }

    public static String getHotelRulesUrl() {
        return String.format(Locale.ENGLISH, "https://www.offers-portal.example/%s-Hotel-Rules-Of-Use", "ACME") + "?language=" + AppPrefs.getLanguage(AppClass.getAppContext())+ AppUtils.getNoChatParam();
    }

    public static String getRulesOfUseUrl() {
        return String.format(Locale.ENGLISH, "https://www.offers-portal.example/%s-rules-of-use", "ACME") + "?language=" + AppPrefs.getLanguage(AppClass.getAppContext())+ AppUtils.getNoChatParam();
    }
}
