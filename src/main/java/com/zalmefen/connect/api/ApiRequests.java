/*
 * Builds the app's HTTP calls to its backend and to a ride estimate endpoint. Each public request
 * method gathers a URL with query parameters and/or a form-field map, then passes them to one of
 * ApiRequests2's enqueue helpers; that helper delivers the answer to the given RequestListener or
 * Volley listeners. The shared helpers copy values held in UserPrefs and AppPrefs onto most calls:
 * currency, location, user id, language, and either the stored session prefs or a session-token
 * fallback. Outlet listings share one sort rule that depends on location being enabled, and they
 * send the chosen filters as a JSON body built by buildFilterJson. Some methods return strings
 * instead of sending anything: device identity, app version, the next-page outlets URL and cart
 * links built from a stored link.
 */
package com.zalmefen.connect.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.zalmefen.connect.common.ApiUrls;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.maps.OffersMapController;
import com.zalmefen.connect.models.CareemPriceResponse;
import com.zalmefen.connect.models.CareemTimeResponse;
import com.zalmefen.connect.models.FriendListModel;
import com.zalmefen.connect.models.ModelReceivedOffersApiResult;
import com.zalmefen.connect.models.WalletHistoryApiResponse;
import com.zalmefen.connect.models.WalletRedemptionApiResponse;
import com.zalmefen.connect.models.ModelGetAwayDeeplinkInfo;
import com.zalmefen.connect.models.KeyValidationScreenContentModel;
import com.zalmefen.connect.models.ModelCheersConfigApiResponce;
import com.zalmefen.connect.models.ModelCountriesApiResponce;
import com.zalmefen.connect.models.ModelFilterOptionsItem;
import com.zalmefen.connect.models.ModelHomeScreenInfo;
import com.zalmefen.connect.models.ModelLoginResponse;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelMerchentApiResponce;
import com.zalmefen.connect.models.ModelMyProductsResponse;
import com.zalmefen.connect.models.ModelOffersTab;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.models.ModelOutletsApiResult;
import com.zalmefen.connect.models.ModelPlayerResponce;
import com.zalmefen.connect.models.ModelProductMerchantsApiResponce;
import com.zalmefen.connect.models.ModelProductDetailResponce;
import com.zalmefen.connect.models.ModelProductsApiResult;
import com.zalmefen.connect.models.ModelRedemptionSummeryResponse;
import com.zalmefen.connect.models.ModelResendEmailApiResponse;
import com.zalmefen.connect.models.ModelVipKeyApiResult;
import com.zalmefen.connect.models.RedemptionHistoryModel;
import com.zalmefen.connect.models.SendOtpApiResponse;
import com.zalmefen.connect.models.UrlConnectionFromField;
import com.zalmefen.connect.models.ValidationModel;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.CLibController;
import com.zalmefen.connect.utils.LocationUtils;
import com.zalmefen.connect.utils.StringUtils;
import com.zalmefen.connect.wlutils.FeatureFlags;
import com.zalmefen.fmlentertainer.AppClass;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ApiRequests {
    /**
     * Cached decoded values for basicAuthHeader. They stay null until its first call, and later
     * calls reuse them without going back to the native library.
     */
    static String apiUser = null;
    static String apiPassword = null;

    /**
     * Returns the API user and password, read once from the native library, as "user:password".
     *
     * @return The credentials string.
     */
    static String basicAuthHeader() {
        // Each half is checked and filled separately. If only one half was filled before, only the
        // missing half is read now.
        if (apiUser == null)
            apiUser = StringUtils.decode(CLibController.getInstance().getU("%^2sads&!@"));
        if (apiPassword == null)
            apiPassword = StringUtils.decode(CLibController.getInstance().getUP("(*&%$#@!Wr"));

        // The two parts are joined with a single colon. For example, user "a" and password "b"
        // give "a:b".
        return String.format("%s:%s", apiUser, apiPassword);
    }

    /**
     * Appends the shared request fields to a list, not to a map. A key that already exists is
     * therefore added again rather than replaced. Values from stored prefs come last, so a pref
     * named "currency" sends a second currency entry after the first.
     */
    public static void addCommonParams(Activity activity, List<UrlConnectionFromField> fields) {
        String currency = UserPrefs.getCurrencyCode(activity);
        String location = UserPrefs.getLocation(activity);
        String userId = UserPrefs.getUserId(activity);
        String appVersion = AppUtils.getVersionName();
        String selectedLang = AppPrefs.getLanguage(activity);

        if (selectedLang != null)
            fields.add(new UrlConnectionFromField("language", selectedLang));

        if (currency != null)
            fields.add(new UrlConnectionFromField("currency", currency));

        // An empty stored location counts as unset, so no location_id is sent for either null or
        // "".
        if (location != null && !location.equals(""))
            fields.add(new UrlConnectionFromField("location_id", location));

        // The one stored user id is sent under two names, user_id and customer_id.
        if (userId != null) {
            fields.add(new UrlConnectionFromField("user_id", userId));
            fields.add(new UrlConnectionFromField("customer_id", userId));
        }

        if (appVersion != null)
            fields.add(new UrlConnectionFromField("app_version", appVersion));

        // The company, platform and build number values are fixed here. They do not come from
        // prefs.
        fields.add(new UrlConnectionFromField("company", "FML"));
        fields.add(new UrlConnectionFromField("__platform", "android"));
        fields.add(new UrlConnectionFromField("wlcompany", "FML"));
        fields.add(new UrlConnectionFromField("platform", "android"));
        fields.add(new UrlConnectionFromField("device_os", "android"));
        fields.add(new UrlConnectionFromField("build_no", "96"));

        // The cheers flag is looked up with the user id read through the application context, not
        // through the activity that was passed in.
        String cheerYes = UserPrefs.getCheerAccepted(UserPrefs.getUserId(AppClass.getAppContext()));
        if (cheerYes != null) fields.add(new UrlConnectionFromField("user_include_cheers", cheerYes));

        // When any session prefs are stored, every stored entry is sent as a string built with
        // String.valueOf. The session_token, "__i" and "__sid" fallback below is used only when
        // that store is null or empty.
        Map allKeysApi = UserPrefs.getAllPrefs(activity);
        if (allKeysApi != null && allKeysApi.size() != 0) {

            for (Object entryObj : allKeysApi.entrySet()) {
                Map.Entry entry = (Map.Entry) entryObj;

                String key = (String) entry.getKey();
                Object obj = entry.getValue();
                String value = String.valueOf(obj);

                fields.add(new UrlConnectionFromField(key, value));
            }
        } else {
            // Fallback when no prefs are stored. The session token and "__i" are added only if
            // present, and "__sid" is "0" in every case.
            String session_token = UserPrefs.getSessionKey(activity);
            if (session_token != null) fields.add(new UrlConnectionFromField("session_token", session_token));
            if (userId != null) fields.add(new UrlConnectionFromField("__i", userId));
            fields.add(new UrlConnectionFromField("__sid", "0"));
        }
    }

    /**
     * Map version of only the session part of the shared fields. It has no currency, location or
     * platform values. Because it uses put, a stored pref replaces any field of the same name the
     * caller already put in the map.
     */
    public static void addCommonFields(Context activity, Map<String, String> fields) {
        Map allKeysApi = UserPrefs.getAllPrefs(activity);
        if (allKeysApi != null && allKeysApi.size() != 0) {
            for (Object entryObj : allKeysApi.entrySet()) {
                Map.Entry entry = (Map.Entry) entryObj;
                String key = (String) entry.getKey();
                Object obj = entry.getValue();
                String value = String.valueOf(obj);

                fields.put(key, value);
            }
        } else {
            // Same fallback as addCommonParams: session token and user id if present, and "__sid"
            // set to "0".
            String userId = UserPrefs.getUserId(activity);
            String session_token = UserPrefs.getSessionKey(activity);
            if (session_token != null) {
                fields.put("session_token", session_token);
            }
            if (userId != null) {
                fields.put("__i", userId);
            }
            fields.put("__sid", "0");
        }
    }

    /**
     * Query-string version of the shared fields, without language (addLanguageQueryParams adds
     * that). Uri.Builder appends, so a parameter added twice appears twice in the URL, in call
     * order.
     */
    public static void addCommonQueryParams(Context context, Uri.Builder viewUrl) {

        String currency = UserPrefs.getCurrencyCode(context);
        String location = UserPrefs.getLocation(context);
        String userId = UserPrefs.getUserId(context);
        String appVersion = AppUtils.getVersionName();

        if (currency != null)
            viewUrl.appendQueryParameter("currency", currency);

        if (location != null && !location.equals(""))
            viewUrl.appendQueryParameter("location_id", location);

        if (userId != null) {
            viewUrl.appendQueryParameter("user_id", userId);
            viewUrl.appendQueryParameter("customer_id", userId);
        }

        if (appVersion != null)
            viewUrl.appendQueryParameter("app_version", appVersion);

        viewUrl.appendQueryParameter("company", "FML");
        viewUrl.appendQueryParameter("wlcompany", "FML");
        viewUrl.appendQueryParameter("build_no", "96");
        viewUrl.appendQueryParameter("__platform", "android");
        viewUrl.appendQueryParameter("platform", "android");
        viewUrl.appendQueryParameter("device_os", "android");

        String cheerYes = UserPrefs.getCheerAccepted(UserPrefs.getUserId(AppClass.getAppContext()));
        if (cheerYes != null) {
            viewUrl.appendQueryParameter("user_include_cheers", cheerYes);
        }

        // Stored session prefs are appended after the fixed parameters. A pref key that matches
        // one of them, such as "currency", gives a second parameter of the same name later in the
        // URL.
        Map allKeysApi = UserPrefs.getAllPrefs(context);
        if (allKeysApi != null && allKeysApi.size() != 0) {
            for (Object entryObj : allKeysApi.entrySet()) {
                Map.Entry entry = (Map.Entry) entryObj;
                String key = (String) entry.getKey();
                Object obj = entry.getValue();
                String value = String.valueOf(obj);
                viewUrl.appendQueryParameter(key, value);
            }
        } else {
            // Used only when no prefs are stored: session token and "__i" if present, then "__sid"
            // set to "0".
            String sessionToken = UserPrefs.getSessionKey(context);
            if (sessionToken != null)
                viewUrl.appendQueryParameter("session_token", sessionToken);

            if (userId != null) {
                viewUrl.appendQueryParameter("__i", userId);
            }
            viewUrl.appendQueryParameter("__sid", "0");
        }
    }

    /**
     * The language parameter is appended first, so it comes before all the shared parameters in
     * the URL.
     */
    public static void addLanguageQueryParams(Context context, Uri.Builder viewUrl) {

        String language = AppPrefs.getLanguage(context);

        if (language != null)
            viewUrl.appendQueryParameter("language", language);

        // Most GET-style calls in this class build their URL through here, which gives them
        // language plus the full shared set.
        addCommonQueryParams(context, viewUrl);
    }

    /**
     * Form-field version of the shared values. Each put overwrites the key, so values added later
     * win. Stored session prefs come last and replace any default with the same name. For example,
     * a stored pref "location_id"="9" replaces the location read a few lines earlier.
     */
    public static void addDefaultFields(Context context, Map<String, String> fields) {
        String currency = UserPrefs.getCurrencyCode(context);
        String location = UserPrefs.getLocation(context);
        String userId = UserPrefs.getUserId(context);
        String appVersion = AppUtils.getVersionName();

        if (currency != null)
            fields.put("currency", currency);

        if (location != null && !location.equals(""))
            fields.put("location_id", location);

        if (userId != null) {
            fields.put("user_id", userId);
            fields.put("customer_id", userId);
        }

        if (appVersion != null)
            fields.put("app_version", appVersion);

        // The same fixed platform, company and build values as the list and query versions. Only
        // the order in which they are added differs.
        fields.put("build_no", "96");
        fields.put("__platform", "android");
        fields.put("platform", "android");
        fields.put("device_os", "android");
        fields.put("wlcompany", "FML");
        fields.put("company", "FML");


        // The cheers flag again comes from the user id read through the application context.
        String cheerYes = UserPrefs.getCheerAccepted(UserPrefs.getUserId(AppClass.getAppContext()));
        if (cheerYes != null) {
            fields.put("user_include_cheers", cheerYes);
        }

        // Stored prefs overwrite defaults here. Callers that put their own fields after this call
        // overwrite the prefs in turn.
        Map allKeysApi = UserPrefs.getAllPrefs(context);
        if (allKeysApi != null && allKeysApi.size() != 0) {
            for (Object entryObj : allKeysApi.entrySet()) {
                Map.Entry entry = (Map.Entry) entryObj;
                String key = (String) entry.getKey();
                Object obj = entry.getValue();
                String value = String.valueOf(obj);
                fields.put(key, value);
            }
        } else {
            // Fallback when the pref store is null or empty. It has the same three keys as the
            // other helpers.
            String session_token = UserPrefs.getSessionKey(context);
            if (session_token != null) fields.put("session_token", session_token);
            if (userId != null) fields.put("__i", userId);
            fields.put("__sid", "0");
        }
    }

    /**
     * Language goes in first and addDefaultFields runs afterwards. A stored pref named "language"
     * therefore replaces the value put here.
     */
    public static void addLanguageFields(Context context, Map<String, String> fields) {
        String language = AppPrefs.getLanguage(context);

        if (language != null)
            fields.put("language", language);

        // Callers that put request fields after this call get those fields on top of both the
        // language and the defaults.
        addDefaultFields(context, fields);
    }

    /**
     * Loads one page of outlets for an offers tab. The page position is set by limit and offset,
     * and the filters come from the options list. The request is tagged with the tab's section
     * type, or "-1" when there is no tab or the tab has no params.
     */
    public static void loadOffersTabPage(Context context, ModelOffersTab offersTab, String category, String country, String productId,
                                         List<ModelFilterOptionsItem> optionsBelongingToCurrentCategory, int limit, int offset,
                                         RequestListener requestListener) {

        // Stays -1 unless a tab with non-null params is given. String.valueOf turns it into the
        // request tag.
        int section_type = -1;

        boolean isSortByDistance = UserPrefs.isFilterNearMe(context);
        boolean isSortByName = UserPrefs.isFilterAlpha(context);

        // Query parameters are appended in order: language and shared values, then sort, category,
        // tab params, billing country, limit, product and offset.
        Uri.Builder viewUrl = Uri.parse(ApiUrls.getOutletsUrl()).buildUpon();

        final String latitude = AppPrefs.getLatitude(context);
        final String longitude = AppPrefs.getLongitude(context);
        addLanguageQueryParams(context, viewUrl);

        boolean isLocationEnabled = LocationUtils.isLocationEnabled(context);

        // Sort rule shared by the outlet listings. If the name filter is on and location is
        // enabled, the sort is "alpha" with coordinates. If near-me is on and location is enabled,
        // the sort is "default" with coordinates. Otherwise the sort is "alpha" with no
        // coordinates. For example, near-me on with location off gives sort=alpha and no lat/lng.
        if (isSortByName && isLocationEnabled) {
            viewUrl.appendQueryParameter("sort", "alpha");
            viewUrl.appendQueryParameter("lat", latitude);
            viewUrl.appendQueryParameter("lng", longitude);
        } else if (isSortByDistance && isLocationEnabled) {
            viewUrl.appendQueryParameter("sort", "default");
            viewUrl.appendQueryParameter("lat", latitude);
            viewUrl.appendQueryParameter("lng", longitude);
        } else {
            // No lat/lng is sent here, so the coordinates stored in AppPrefs are ignored whenever
            // location is disabled.
            viewUrl.appendQueryParameter("sort", "alpha");
        }

        viewUrl.appendQueryParameter("category", category);

        // Every tab param is copied onto the URL. A tab param named like an earlier parameter,
        // such as "sort", adds a second value rather than replacing it.
        if (offersTab != null && offersTab.getParams() != null) {
            section_type = offersTab.getSection_type();
            for (Map.Entry<String, String> entry : offersTab.getParams().entrySet()) {
                viewUrl.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        // The payload is null when there are no filter options. Otherwise it is a JSON object
        // built from the selections.
        JSONObject payload = buildFilterJson(optionsBelongingToCurrentCategory);

        // category must be non-null, because equals is called on it. The billing country is sent
        // only for the "Travel" category.
        if (category.equals("Travel") && country != null) {
            viewUrl.appendQueryParameter("billing_country", country);
        }

        // The product SKU is added only when it is non-empty. TextUtils.isEmpty also covers null,
        // so the null check beside it adds nothing.
        viewUrl.appendQueryParameter("limit", String.valueOf(limit));
        if (productId != null && !TextUtils.isEmpty(productId))
            viewUrl.appendQueryParameter("product_sku", productId);

        viewUrl.appendQueryParameter("offset", String.valueOf(offset));
        // The URL carries every parameter. The string map passed is empty, and the filter JSON
        // goes as the body.
        ApiRequests2.enqueueTaggedJsonRequest(String.valueOf(section_type), ModelOutletsApiResult.class, viewUrl.build().toString(), new HashMap<String, String>(),
                true, payload, requestListener);
    }

    /**
     * Wallet outlets use the same sort rule, with is_wallet_enabled set. They send no category or
     * tab params and use the fixed tag "-1".
     */
    public static void loadWalletOutlets(Context context, int limit, int offset, List<ModelFilterOptionsItem> optionsBelongingToCurrentCategory,
                                         RequestListener requestListener) {

        boolean isSortByDistance = UserPrefs.isFilterNearMe(context);
        boolean isSortByName = UserPrefs.isFilterAlpha(context);

        Uri.Builder viewUrl = Uri.parse(ApiUrls.getOutletsUrl()).buildUpon();

        final String latitude = AppPrefs.getLatitude(context);
        final String longitude = AppPrefs.getLongitude(context);
        addLanguageQueryParams(context, viewUrl);

        boolean isLocationEnabled = LocationUtils.isLocationEnabled(context);

        // The wallet flag is appended before sort, so it comes right after the shared parameters.
        viewUrl.appendQueryParameter("is_wallet_enabled", "true");

        if (isSortByName && isLocationEnabled) {
            viewUrl.appendQueryParameter("sort", "alpha");
            viewUrl.appendQueryParameter("lat", latitude);
            viewUrl.appendQueryParameter("lng", longitude);
        } else if (isSortByDistance && isLocationEnabled) {
            viewUrl.appendQueryParameter("sort", "default");
            viewUrl.appendQueryParameter("lat", latitude);
            viewUrl.appendQueryParameter("lng", longitude);
        } else {
            viewUrl.appendQueryParameter("sort", "alpha");
        }

        // The filter body uses the same layout as the offers tab listing. It is null when no
        // options are given.
        JSONObject payload = buildFilterJson(optionsBelongingToCurrentCategory);

        viewUrl.appendQueryParameter("limit", String.valueOf(limit));
        viewUrl.appendQueryParameter("offset", String.valueOf(offset));
        ApiRequests2.enqueueTaggedJsonRequest("-1", ModelOutletsApiResult.class, viewUrl.build().toString(), new HashMap<String, String>(),
                true, payload, requestListener);
    }


    /**
     * Turns filter selections into the JSON body sent with outlet requests. Null or empty input
     * gives null. Each option is sorted by selection type. Type 3 adds its key to the yes or no
     * list, depending on isYesSelected. Type 2 adds its key to cuisine_filter. Type 1 sets
     * sub_category_filter, and the last one wins. Type 4 sets show_new_offers only for key "new".
     * Any other type is skipped, so a list with only such options gives an empty object, not null.
     */
    private static JSONObject buildFilterJson(List<ModelFilterOptionsItem> optionsBelongingToCurrentCategory) {
        // Example: options (type 3 "wifi" yes), (type 3 "pool" no), (type 2 "thai"), (type 2
        // "indian"), (type 1 "cafes") produce filters_selected_for_yes ["wifi"],
        // filters_selected_for_no ["pool"], cuisine_filter ["thai","indian"] and
        // sub_category_filter "cafes".
        if (optionsBelongingToCurrentCategory != null && optionsBelongingToCurrentCategory.size() > 0) {
            JSONObject filterObj = new JSONObject();

            try {
                for (int i = 0; i < optionsBelongingToCurrentCategory.size(); i++) {
                    // Each array is created when its first key arrives. Later keys are put into
                    // the same JSONArray taken back from the object, so keys keep the order of the
                    // list.
                    if (optionsBelongingToCurrentCategory.get(i).getSelection_type() == 3) {
                        if (optionsBelongingToCurrentCategory.get(i).isYesSelected()) {
                            if (filterObj.has("filters_selected_for_yes")) {
                                JSONArray yesArray = filterObj.getJSONArray("filters_selected_for_yes");
                                yesArray.put(optionsBelongingToCurrentCategory.get(i).getKey());
                            } else {
                                JSONArray yesArray = new JSONArray();
                                yesArray.put(optionsBelongingToCurrentCategory.get(i).getKey());
                                filterObj.put("filters_selected_for_yes", yesArray);
                            }
                        } else {
                            if (filterObj.has("filters_selected_for_no")) {
                                JSONArray yesArray = filterObj.getJSONArray("filters_selected_for_no");
                                yesArray.put(optionsBelongingToCurrentCategory.get(i).getKey());
                            } else {
                                JSONArray yesArray = new JSONArray();
                                yesArray.put(optionsBelongingToCurrentCategory.get(i).getKey());
                                filterObj.put("filters_selected_for_no", yesArray);
                            }
                        }
                    } else if (optionsBelongingToCurrentCategory.get(i).getSelection_type() == 2) {
                        if (filterObj.has("cuisine_filter")) {
                            JSONArray yesArray = filterObj.getJSONArray("cuisine_filter");
                            yesArray.put(optionsBelongingToCurrentCategory.get(i).getKey());
                        } else {
                            JSONArray yesArray = new JSONArray();
                            yesArray.put(optionsBelongingToCurrentCategory.get(i).getKey());
                            filterObj.put("cuisine_filter", yesArray);
                        }
                    } else if (optionsBelongingToCurrentCategory.get(i).getSelection_type() == 1) {
                        // This is a single value, not an array, so a later type-1 option replaces
                        // an earlier one.
                        filterObj.put("sub_category_filter", optionsBelongingToCurrentCategory.get(i).getKey());
                    } else if (optionsBelongingToCurrentCategory.get(i).getSelection_type() == 4) {
                        // equals is called on the key, so a type-4 option with a null key throws
                        // inside the try. The whole method then returns null instead of a partial
                        // object.
                        if (optionsBelongingToCurrentCategory.get(i).getKey().equals("new")) {
                            filterObj.put("show_new_offers", "true");
                        }
                    }
                }
                // Reached only for a non-empty list with no exception. An empty object is returned
                // as it is.
                return filterObj;
            } catch (Exception e) {
                // Any JSON or option error is only printed. Execution then falls through to the
                // null return below.
                e.printStackTrace();
            }
        }
        // Null here means no filter body, either because there were no options or because building
        // the object failed.
        return null;
    }

    /**
     * Loads outlets for the map around a point. Coordinates are sent only when withLocation is
     * true, and the sort is "default" in every case. The request is tagged with the map
     * controller's class name instead of a section type.
     */
    public static void loadNearbyOutlets(boolean withLocation, double latitude, double longitude, String category,
                                         List<ModelFilterOptionsItem> optionsBelongingToCurrentCategory, ModelOffersTab offersTab, String limit, String offset,
                                         String radius, RequestListener requestListener) {
        Uri.Builder viewUrl = Uri.parse(ApiUrls.getOutletsUrl()).buildUpon();

        // Uses the application context, since no context is passed in.
        addLanguageQueryParams(AppClass.getAppContext(), viewUrl);

        viewUrl.appendQueryParameter("sort", "default");

        // The latitude and longitude come from the arguments here, not from the coordinates stored
        // in AppPrefs.
        if (withLocation) {
            viewUrl.appendQueryParameter("lat", String.valueOf(latitude));
            viewUrl.appendQueryParameter("lng", String.valueOf(longitude));
        }

        if (offersTab != null && offersTab.getParams() != null) {
            for (Map.Entry<String, String> entry : offersTab.getParams().entrySet()) {
                viewUrl.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        JSONObject payload = buildFilterJson(optionsBelongingToCurrentCategory);

        // Category is appended after the tab params. A tab param called "category" would give a
        // second category value ahead of this one.
        viewUrl.appendQueryParameter("category", category);

        // limit, offset and radius are strings. String.valueOf turns a null one into the text
        // "null" in the URL.
        viewUrl.appendQueryParameter("limit", String.valueOf(limit));
        viewUrl.appendQueryParameter("offset", String.valueOf(offset));
        viewUrl.appendQueryParameter("radius", String.valueOf(radius));
        // The same JSON filter body and empty field map as the other outlet listings.
        ApiRequests2.enqueueTaggedJsonRequest(OffersMapController.class.getName(), ModelOutletsApiResult.class, viewUrl.build().toString(), new HashMap<String, String>(),
                true, payload, requestListener);
    }

    /**
     * Signs in with an e-mail or a mobile number plus a password, and POSTs the fields to
     * /sessions. Defaults go in first, so the sign-in fields added afterwards replace any stored
     * pref with the same name.
     */
    public static void loginUser(Context context, String forceLogin, String email, String mobileNo, String password,
                                 String vipKey, String subscribeSMS, String gct, RequestListener requestListener) {
        Map<String, String> fieldsMap = new HashMap<>();
        // The default fields include customer_id and the stored session values. They are sent
        // along with the credentials.
        addDefaultFields(context, fieldsMap);

        if (email != null)
            fieldsMap.put("email", email);

        if (mobileNo != null)
            fieldsMap.put("mobile_phone", mobileNo);

        // Unlike email and mobile_phone, password and force_login are put even when null.
        fieldsMap.put("password", password);
        fieldsMap.put("force_login", forceLogin);

        if (gct != null && !gct.equalsIgnoreCase(""))
            fieldsMap.put("__gct", gct);

        // device_os is already among the defaults. Putting it again after the prefs restores
        // "android" if a stored pref had replaced it.
        fieldsMap.put("device_os", "android");

        putDeviceAndAgreements(context, fieldsMap);

        if (subscribeSMS != null)
            fieldsMap.put("sms_promotions", subscribeSMS);

        // The stored language is put without a null check, after the defaults. It replaces any
        // stored pref with the name "language".
        String language = AppPrefs.getLanguage(context);
        fieldsMap.put("language", language);

        String device_install_token = UserPrefs.getDeviceInstallToken(context);
        if (device_install_token != null)
            fieldsMap.put("device_install_token", device_install_token);

        // A non-empty key is sent as vip_key here, and the later block adds it a second time under
        // the name "key".
        if (vipKey != null && !vipKey.equals("")) {
            fieldsMap.put("vip_key", vipKey);
        }

        String appVersion = AppUtils.getVersionName();
        if (appVersion != null)
            fieldsMap.put("app_version", appVersion);

        // Same non-empty check as above. This block adds the key under "key" as well as "vip_key".
        if (vipKey != null && !vipKey.equals("")) {
            fieldsMap.put("vip_key", vipKey);
            fieldsMap.put("key", vipKey);
        }

        // The flag goes as the text of FeatureFlags.usingBranchActivation, such as "true" or
        // "false".
        fieldsMap.put("using_branch_activation", FeatureFlags.usingBranchActivation.toString());

        // The answer is handled as ModelLoginResponse, the same type that registration uses.
        String url = ApiUrls.getBaseUrl() + "/sessions";
        ApiRequests2.enqueueRetryingJsonRequest(ModelLoginResponse.class, url, fieldsMap, true, requestListener);
    }

    /** POSTs the register page's fields (firstname, email, password, ...) to /users; the answer is a login answer. */
    public static void registerUser(Context context, Map<String, String> userFields, String gct, RequestListener requestListener) {
        // Language and defaults go in first, so they form the base that the register page's fields
        // are laid over.
        Map<String, String> fieldsMap = new HashMap<>();
        addLanguageFields(context, fieldsMap);
        // Values from the register page replace same-named defaults. The gct and the device and
        // agreement fields are put afterwards, so they replace same-named page values in turn.
        fieldsMap.putAll(userFields);
        if (gct != null && !gct.equalsIgnoreCase(""))
            fieldsMap.put("__gct", gct);
        // The register page's fields and this call share the device fields and the accepted
        // agreements with sign-in.
        putDeviceAndAgreements(context, fieldsMap);
        ApiRequests2.enqueueRetryingJsonRequest(ModelLoginResponse.class, ApiUrls.getUsersUrl(), fieldsMap, true, requestListener);
    }

    /** The device fields and the accepted agreements that sign-in and registration send. */
    private static void putDeviceAndAgreements(Context context, Map<String, String> fieldsMap) {
        // Model text with spaces already turned into %20 by getDeviceModel.
        fieldsMap.put("device_model", getDeviceModel());
        // device_uid and device_key carry the same Android ID. It is empty if reading it threw.
        fieldsMap.put("device_uid", getAndroidId(context));
        fieldsMap.put("device_key", getAndroidId(context));

        // All three agreement flags are sent as "1" by whichever method calls this one.
        fieldsMap.put("terms_acceptance", "1");
        fieldsMap.put("is_user_agreement_accepted", "1");
        fieldsMap.put("is_privacy_policy_accepted", "1");
    }

    /**
     * Asks the backend to send the verification e-mail again, as a POST to /resend_email.
     */
    public static void resendVerificationEmail(Context context, String email, RequestListener requestListener) {
        Map<String, String> fieldsMap = new HashMap<>();
        // The e-mail is put before the shared fields. A stored pref named "email" would replace
        // it.
        fieldsMap.put("email", email);

        String language = AppPrefs.getLanguage(context);
        fieldsMap.put("language", language);

        // The language is put again here, from the same AppPrefs value, so the put just above has
        // no effect on the final value.
        addLanguageFields(context, fieldsMap);

        String url = ApiUrls.getBaseUrl() + "/resend_email";
        ApiRequests2.enqueueRetryingJsonRequest(ModelResendEmailApiResponse.class, url, fieldsMap, true, requestListener);
    }

    /**
     * Requests a one-time code for a phone number, as a POST to /otp/send with the country code
     * and number.
     */
    public static void sendOtp(Context context, String countryCode, String phoneNumberIs, String gct, RequestListener requestListener) {
        Map<String, String> fieldsMap = new HashMap<>();
        fieldsMap.put("country_code", countryCode);
        fieldsMap.put("phone_number", phoneNumberIs);

        if (gct != null && !gct.equalsIgnoreCase(""))
            fieldsMap.put("__gct", gct);

        // The shared fields are added after the phone fields. A stored pref with one of those
        // names would replace it.
        addLanguageFields(context, fieldsMap);

        String url = ApiUrls.getBaseUrl() + "/otp/send";
        ApiRequests2.enqueueRetryingJsonRequest(SendOtpApiResponse.class, url, fieldsMap, true, requestListener);
    }

    /**
     * Submits an activation key for the signed-in customer. The cheers agreement flag is sent only
     * when true, and an absent flag means it was not agreed. If an exception is thrown before the
     * request is enqueued, it is printed and the listener is not called.
     */
    public static void submitVipKey(Context context, boolean is_cheers_condition_agreed, String key, RequestListener requestListener) {
        try {
            Map<String, String> fieldsMap = new HashMap<>();
            addLanguageFields(context, fieldsMap);

            // customer_id is put after the shared fields. The stored user id therefore wins even
            // over a stored pref of that name.
            fieldsMap.put("customer_id", UserPrefs.getUserId(context));
            fieldsMap.put("vip_key", key);

            if (is_cheers_condition_agreed)
                fieldsMap.put("is_cheers_condition_agreed", "1");

            String language = AppPrefs.getLanguage(context);

            // The language is sent twice: once as a query parameter glued onto the URL, and once
            // in the form fields.
            String url = ApiUrls.getValidateKeyUrl() + "?language=" + language;
            ApiRequests2.enqueueRetryingJsonRequest(ModelVipKeyApiResult.class, url, fieldsMap, true, requestListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The activation key screen's configuration (texts, boxes, key pattern), from /validate/key. */
    public static void loadKeyValidationScreen(Context context, RequestListener requestListener) {
        // Only the language and default fields are sent. The request has no key or e-mail.
        Map<String, String> fieldsMap = new HashMap<>();
        addLanguageFields(context, fieldsMap);
        ApiRequests2.enqueueRetryingJsonRequest(KeyValidationScreenContentModel.class, ApiUrls.getValidateKeyUrl(), fieldsMap, true, requestListener);
    }

    /**
     * Returns the manufacturer and model joined by one space, with every space then written as
     * %20. For example, manufacturer "Acme" and model "X 1" give "Acme%20X%201".
     */
    public static String getDeviceModel() {
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            String deviceModel = manufacturer + " " + model;
            deviceModel = deviceModel.replace(" ","%20");


            return deviceModel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if building the string threw. Callers then get an empty model rather than
        // null.
        return "";
    }

    /**
     * Returns the secure Android ID, or "" if reading it throws. Settings may still hand back null
     * without throwing.
     */
    public static String getAndroidId(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            return androidId;
        } catch (Exception e) {
            // Any exception from the content resolver, including a null context, ends up as an
            // empty ID.
            return "";
        }
    }

    /**
     * Asks for a password reset e-mail, as a POST to the passwords endpoint. An exception before
     * enqueueing is printed and the listener is not called.
     */
    public static void requestPasswordReset(Context context, String email, RequestListener requestListener) {
        try {
            Map<String, String> params = new HashMap<>();
            ApiRequests.addDefaultFields(context, params);
            String language = AppPrefs.getLanguage(context);
            // Language and email are put after the defaults, so they replace any stored prefs with
            // those names.
            params.put("language", language);
            params.put("email", email);

            String appVersion = AppUtils.getVersionName();
            if (appVersion != null)
                params.put("app_version", appVersion);

            // The queued retrying request takes the method and a plain field map. No model class
            // is given for parsing the answer.
            ApiRequests2.enqueueQueuedRetryingRequest(Request.Method.POST, ApiUrls.getPasswordsUrl(), params, true, requestListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expands a map of offer id to quantity into indexed form fields. Each id is repeated once per
     * unit of quantity, and one counter runs across all ids. Example: {7→2, 9→1} gives
     * offer_id[0]=7, offer_id[1]=7, offer_id[2]=9. Which id comes first follows HashMap iteration
     * order.
     */
    public static void addOfferIds(HashMap<Long, Integer> ids, Map<String, String> fieldsMap) {
        int counter = 0;
        Set<Long> keys = ids.keySet();
        for (Long key : keys) {
            // The quantity is unboxed, so a null quantity throws here. A quantity of zero or less
            // adds nothing.
            int quantity = ids.get(key);
            for (int i = 0; i < quantity; i++) {
                // A null id adds no field and does not advance the counter, so the indexes stay
                // contiguous.
                if (key != null) {
                    fieldsMap.put("offer_id[" + counter + "]", String.valueOf(key));
                    counter++;
                }
            }
        }
    }

    /**
     * Sends the new status of a shared entry to the sharing-accept endpoint. The request is tagged
     * with the offer id.
     */
    public static void updateEntryStatus(Context context, int offerId, String status, String entryId, RequestListener requestListener) {

        Map<String, String> fieldsMap = new HashMap<>();
        addLanguageFields(context, fieldsMap);

        fieldsMap.put("status", status);
        fieldsMap.put("entry_id", entryId);

        String url = ApiUrls.getSharingAcceptUrl();

        // The tagged request takes the field map directly. No model class is given for its answer.
        ApiRequests2.enqueueTaggedRequest(offerId, url, fieldsMap, requestListener);
    }

    /**
     * Outlet search by name. Unlike the tab listing, the sort flags come from the arguments rather
     * than from UserPrefs. The caller's tag is passed through so the request can be told apart.
     */
    public static void searchOutlets(Context context, String tag, String id, boolean isAlphabeticalSortSelected, boolean isSortByDistance, List<ModelFilterOptionsItem> optionsBelongingToCurrentCategory,
                                     String category, String query, String limit, String offset, RequestListener requestListener) {
        Uri.Builder viewUrl = Uri.parse(ApiUrls.getOutletsUrl()).buildUpon();
        addLanguageQueryParams(context, viewUrl);

        final String latitude = AppPrefs.getLatitude(context);
        final String longitude = AppPrefs.getLongitude(context);

        boolean isLocationEnabled = LocationUtils.isLocationEnabled(context);

        // Same sort rule as the tab listing: the name flag is checked before the distance flag,
        // and both need location enabled before coordinates are sent.
        if (isAlphabeticalSortSelected && isLocationEnabled) {
            viewUrl.appendQueryParameter("sort", "alpha");
            viewUrl.appendQueryParameter("lat", latitude);
            viewUrl.appendQueryParameter("lng", longitude);
        } else if (isSortByDistance && isLocationEnabled) {
            viewUrl.appendQueryParameter("sort", "default");
            viewUrl.appendQueryParameter("lat", latitude);
            viewUrl.appendQueryParameter("lng", longitude);
        } else {
            viewUrl.appendQueryParameter("sort", "alpha");
        }

        JSONObject payload = buildFilterJson(optionsBelongingToCurrentCategory);

        // Category and merchant_id are optional here. query and query_type "name" are sent on
        // every search.
        if (category != null) {
            viewUrl.appendQueryParameter("category", category);
        }
        viewUrl.appendQueryParameter("query", query);
        viewUrl.appendQueryParameter("query_type", "name");
        viewUrl.appendQueryParameter("limit", String.valueOf(limit));

        if (id != null) {
            viewUrl.appendQueryParameter("merchant_id", id);
        }
        viewUrl.appendQueryParameter("offset", String.valueOf(offset));
        // The filter body is null when no options were given, as in the other listings.
        ApiRequests2.enqueueTaggedJsonRequest(tag, ModelOutletsApiResult.class, viewUrl.build().toString(), new HashMap<String, String>(), true, payload, requestListener);
    }

    /**
     * Wallet-only name search. The sort is "alpha" and no coordinates are sent, whatever the
     * location state.
     */
    public static void searchOutletsByName(Context context, String tag, List<ModelFilterOptionsItem> optionsBelongingToCurrentCategory, String query,
                                           String limit, String offset, RequestListener requestListener) {
        Uri.Builder viewUrl = Uri.parse(ApiUrls.getOutletsUrl()).buildUpon();
        addLanguageQueryParams(context, viewUrl);

        AppPrefs.getLatitude(context);
        AppPrefs.getLongitude(context);
        LocationUtils.isLocationEnabled(context);

        // Fixed sort and wallet flag. None of the sort prefs are read here.
        viewUrl.appendQueryParameter("sort", "alpha");
        viewUrl.appendQueryParameter("is_wallet_enabled", "true");

        JSONObject payload = buildFilterJson(optionsBelongingToCurrentCategory);

        viewUrl.appendQueryParameter("query", query);
        viewUrl.appendQueryParameter("query_type", "name");
        viewUrl.appendQueryParameter("limit", String.valueOf(limit));
        viewUrl.appendQueryParameter("offset", String.valueOf(offset));
        ApiRequests2.enqueueTaggedJsonRequest(tag, ModelOutletsApiResult.class, viewUrl.build().toString(), new HashMap<String, String>(),
                true, payload, requestListener);
    }

    /**
     * Loads the wallet history, a GET-style call with an empty field map.
     */
    public static void loadWalletHistory(Context context, RequestListener requestListener) {
        Uri.Builder viewUrl = Uri.parse(ApiUrls.getBaseUrl() + "/user/wallet/history").buildUpon();
        // Uses addCommonQueryParams, which adds no language parameter, unlike most loaders here.
        addCommonQueryParams(context, viewUrl);
        ApiRequests2.enqueueRetryingJsonRequest(WalletHistoryApiResponse.class, viewUrl.build().toString(), new HashMap<String, String>(), true, requestListener);
    }

    /**
     * Redeems a wallet amount at an outlet. The session values travel in the query string, and the
     * redemption fields travel in the form map.
     */
    public static void redeemWallet(Context context, long outletId, long merchantId, String amount, String pin, RequestListener requestListener) {
        Uri.Builder viewUrl = Uri.parse(ApiUrls.getBaseUrl() + "/user/wallet/redeem").buildUpon();
        addCommonQueryParams(context, viewUrl);
        // The amount and PIN are sent exactly as the caller gives them. Only the two ids are
        // turned into text here.
        Map<String, String> fields = new HashMap<>();
        fields.put("outlet_id", String.valueOf(outletId));
        fields.put("merchant_id", String.valueOf(merchantId));
        fields.put("amount", amount);
        fields.put("pin", pin);
        ApiRequests2.enqueueRetryingJsonRequest(WalletRedemptionApiResponse.class, viewUrl.build().toString(), fields, true, requestListener);
    }

    /** The offers shared with the member ("received") or by the member ("sent"). */
    public static void loadSharingHistory(Context context, String box, RequestListener requestListener) {
        Uri.Builder viewUrl = Uri.parse(ApiUrls.getBaseUrl() + "/sharing/history").buildUpon();
        addCommonQueryParams(context, viewUrl);
        // box picks the direction of the history, "received" or "sent", as the comment above
        // describes.
        viewUrl.appendQueryParameter("box", box);
        ApiRequests2.enqueueRetryingJsonRequest(ModelReceivedOffersApiResult.class, viewUrl.build().toString(), new HashMap<String, String>(), true, requestListener);
    }

    /**
     * Loads a page of the stored user's purchases, as a POST with an empty form map and all
     * parameters in the URL.
     */
    public static void loadPurchases(String limit, String offset, RequestListener requestListener) {
        String userId = UserPrefs.getUserId(AppClass.getAppContext());
        // The user id goes into the path by string concatenation, so a missing id gives
        // ".../users/null/purchases".
        String purchasesUrl = ApiUrls.getBaseUrl() + "/users/" + userId + "/purchases";

        Uri.Builder viewUrl = Uri.parse(purchasesUrl).buildUpon();
        addCommonQueryParams(AppClass.getAppContext(), viewUrl);

        viewUrl.appendQueryParameter("limit", limit);
        viewUrl.appendQueryParameter("offset", offset);

        Context context = AppClass.getAppContext();

        // The answer is not tied to a model class here. The listener gets the raw response.
        ApiRequests2.enqueueQueuedRetryingRequest(Request.Method.POST, viewUrl.build().toString(), new HashMap<String, String>(), true, requestListener);
    }

    /**
     * Redemption history comes from the host returned by ApiUrls.getRedemptionUrl, not from the
     * main base URL.
     */
    public static void loadRedemptionHistory(RequestListener requestListener) {
        String url = ApiUrls.getRedemptionUrl() + "/user/redemption/history";
        Uri.Builder viewUrl = Uri.parse(url).buildUpon();
        addLanguageQueryParams(AppClass.getAppContext(), viewUrl);

        ApiRequests2.enqueueRetryingJsonRequest(RedemptionHistoryModel.class, viewUrl.build().toString(), new HashMap<String, String>(), true, requestListener);
    }

    /**
     * Loads the products owned by the stored user. The user id is placed into the path.
     */
    public static void loadMyProducts(RequestListener requestListener) {
        String userId = UserPrefs.getUserId(AppClass.getAppContext());
        // Locale.ENGLISH fixes the formatting locale. A null user id becomes the text "null" in
        // the path.
        Uri.Builder viewUrl = Uri.parse(ApiUrls.getBaseUrl() + String.format(Locale.ENGLISH, "/user/%s/products", userId)).buildUpon();
        addLanguageQueryParams(AppClass.getAppContext(), viewUrl);
        ApiRequests2.enqueueRetryingJsonRequest(ModelMyProductsResponse.class, viewUrl.build().toString(), new HashMap<String, String>(), true, requestListener);
    }

    /**
     * Loads a page of outlets with shared offers. It uses the stored sort prefs and the shared
     * sort rule, and it sends no filter body.
     */
    public static void loadSharedOffers(String limit, String offset, RequestListener requestListener) {
        boolean isSortByDistance = UserPrefs.isFilterNearMe(AppClass.getAppContext());
        boolean isSortByName = UserPrefs.isFilterAlpha(AppClass.getAppContext());

        Uri.Builder viewUrl = Uri.parse(ApiUrls.getOutletsUrl()).buildUpon();
        addLanguageQueryParams(AppClass.getAppContext(), viewUrl);

        final String latitude = AppPrefs.getLatitude(AppClass.getAppContext());
        final String longitude = AppPrefs.getLongitude(AppClass.getAppContext());

        boolean isLocationEnabled = LocationUtils.isLocationEnabled(AppClass.getAppContext());

        if (isSortByName && isLocationEnabled) {
            viewUrl.appendQueryParameter("sort", "alpha");
            viewUrl.appendQueryParameter("lat", latitude);
            viewUrl.appendQueryParameter("lng", longitude);
        } else if (isSortByDistance && isLocationEnabled) {
            viewUrl.appendQueryParameter("sort", "default");
            viewUrl.appendQueryParameter("lat", latitude);
            viewUrl.appendQueryParameter("lng", longitude);
        } else {
            viewUrl.appendQueryParameter("sort", "alpha");
        }
        // isshared and redeemability "All" mark this as the shared-offers listing. Without them,
        // it is the plain outlet query.
        viewUrl.appendQueryParameter("isshared", "true");
        viewUrl.appendQueryParameter("redeemability", "All");
        viewUrl.appendQueryParameter("limit", String.valueOf(limit));
        viewUrl.appendQueryParameter("offset", String.valueOf(offset));
        ApiRequests2.enqueueRetryingJsonRequest(ModelOutletsApiResult.class, viewUrl.build().toString(), new HashMap<String, String>(), true, requestListener);
    }

    /**
     * Loads the cheers configuration, with language and the shared parameters in the query.
     */
    public static void loadCheersConfig(RequestListener requestListener) {
        Uri.Builder viewUrl = Uri.parse(ApiUrls.getBaseUrl() + "/configurations/cheers").buildUpon();
        addLanguageQueryParams(AppClass.getAppContext(), viewUrl);

        ApiRequests2.enqueueRetryingJsonRequest(ModelCheersConfigApiResponce.class, viewUrl.build().toString(),
                new HashMap<String, String>(), true, requestListener);
    }

    /**
     * Loads redemption totals grouped by month when isByMonth is true, and by year otherwise.
     */
    public static void loadRedemptionSummary(boolean isByMonth, RequestListener requestListener) {
        String url = ApiUrls.getRedemptionUrl() + "/user/redemption/summary";
        Uri.Builder viewUrl = Uri.parse(url).buildUpon();
        addLanguageQueryParams(AppClass.getAppContext(), viewUrl);

        if (isByMonth) {
            viewUrl.appendQueryParameter("summary_type", "by_month");
        } else {
            viewUrl.appendQueryParameter("summary_type", "by_year");
        }
        ApiRequests2.enqueueRetryingJsonRequest(ModelRedemptionSummeryResponse.class, viewUrl.build().toString(), new HashMap<String, String>(), true, requestListener);
    }

    /**
     * Loads one merchant's offers. The merchant is chosen in priority order: the outlet's merchant
     * first, then the merchant model, then the merchantId string. If none is given, no URL is
     * built, nothing is sent and the listener is not called.
     */
    public static void loadMerchantOffers(ModelOutletItem outletItem, ModelMerchant modelMerchant, String merchantId,
                                          String offerType, String category, RequestListener listener) {
        String url = null;
        // Each check reaches the next source only when the earlier one is absent. For example, an
        // outlet without a merchant falls through to modelMerchant.
        if (outletItem != null && outletItem.getMerchant() != null) {
            url = ApiUrls.getMerchantUrl(outletItem.getMerchant().getId() + "");
        } else if (modelMerchant != null) {
            url = ApiUrls.getMerchantUrl(modelMerchant.getId() + "");
        } else if (merchantId != null) {
            url = ApiUrls.getMerchantUrl(merchantId);
        }

        // The URL and every parameter are built inside the try. An exception is printed and the
        // listener is not called.
        if (url != null) {
            try {
                Uri.Builder viewUrl = Uri.parse(url).buildUpon();
                addLanguageQueryParams(AppClass.getAppContext(), viewUrl);

                viewUrl.appendQueryParameter("lat", AppPrefs.getLatitude(AppClass.getAppContext()));
                viewUrl.appendQueryParameter("lng", AppPrefs.getLongitude(AppClass.getAppContext()));

                // merchant_id repeats the same priority choice as the URL, so the query matches
                // the merchant in the path.
                if (outletItem != null && outletItem.getMerchant() != null) {
                    viewUrl.appendQueryParameter("merchant_id", outletItem.getMerchant().getId() + "");
                } else if (modelMerchant != null) {
                    viewUrl.appendQueryParameter("merchant_id", modelMerchant.getId() + "");
                } else if (merchantId != null) {
                    viewUrl.appendQueryParameter("merchant_id", merchantId);
                }

                // Only the offer type "BuyMore" adds redeemability "not_redeemable". Any other
                // type, or null, leaves it out.
                if (offerType != null && offerType.equals("BuyMore")) {
                    viewUrl.appendQueryParameter("redeemability", "not_redeemable");
                }

                if (category != null) viewUrl.appendQueryParameter("category", category);

                // Live offers are requested on every merchant load.
                viewUrl.appendQueryParameter("is_live_offers_enabled", "true");


                ApiRequests2.enqueueRetryingJsonRequest(ModelMerchentApiResponce.class, viewUrl.build().toString(), new HashMap<String, String>(), true, listener);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the ride estimate endpoint for pickup times at the stored coordinates. It uses Volley
     * listeners instead of a RequestListener. If an exception is thrown before enqueueing, it is
     * printed and neither listener is called.
     */
    public static void loadCareemTimeEstimate(Response.Listener<Object> responseListener, Response.ErrorListener errorListener) {
        try {
            String latitude = AppPrefs.getLatitude(AppClass.getAppContext());
            String longitude = AppPrefs.getLongitude(AppClass.getAppContext());
            // The coordinates are formatted straight into the path's query, with no URL encoding.
            String timeUrl = "/v1/estimates/time?start_latitude=%s&start_longitude=%s";
            final String url = ApiUrls.getCareemUrl() + String.format(Locale.ENGLISH, timeUrl, latitude, longitude);
            Map<String, String> headers = new HashMap<>();
            // The Authorization header value comes from the native library through
            // StringUtils.decode.
            headers.put("Authorization", StringUtils.decode(CLibController.getInstance().getCR("")));
            Context appContext = AppClass.getAppContext();
            // Headers go in the map argument here. These calls send no shared app parameters.
            ApiRequests2.enqueueListenerJsonRequest(CareemTimeResponse.class, url, headers, responseListener, errorListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a price estimate from the stored start point to the given end point for one
     * product, with booking_type NOW.
     */
    public static void loadCareemPriceEstimate(Double endLat, Double endLong, String productId,
                                               Response.Listener<Object> responseListener,
                                               Response.ErrorListener errorListener) {
        try {
            String startLatitude = AppPrefs.getLatitude(AppClass.getAppContext());
            String startLongitude = AppPrefs.getLongitude(AppClass.getAppContext());
            String priceUrl = "/v1/estimates/price?start_latitude=%s&start_longitude=%s&end_latitude=%s&end_longitude=%s&booking_type=NOW&product_id=%s";

            // String.valueOf turns a null end coordinate into the text "null" inside the URL.
            final String url = ApiUrls.getCareemUrl() + String.format(Locale.ENGLISH, priceUrl,
                    startLatitude, startLongitude, String.valueOf(endLat), String.valueOf(endLong),
                    productId);

            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", StringUtils.decode(CLibController.getInstance().getCR("")));
            Context appContext = AppClass.getAppContext();

            ApiRequests2.enqueueListenerJsonRequest(CareemPriceResponse.class, url, headers, responseListener, errorListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a page of merchants for a product, sorted alphabetically. The product is chosen in
     * priority order: the product object's SKU first, then productId, then productSku. If none is
     * given, no product filter is sent.
     */
    public static void loadProductMerchants(ModelProductsApiResult.Product product, String productId, String productSku, int limit, int offset, RequestListener requestListener) {
        Uri.Builder viewUrl = Uri.parse(ApiUrls.getBaseUrl() + "/merchants").buildUpon();

        viewUrl.appendQueryParameter("sort", "alpha");
        viewUrl.appendQueryParameter("limit", String.valueOf(limit));
        // product_id is sent only when there is no product object. The SKU string is used only
        // when both earlier sources are absent.
        if (product != null) {
            viewUrl.appendQueryParameter("product_sku", product.getSku());
        } else if (productId != null) {
            viewUrl.appendQueryParameter("product_id", productId);
        } else if (productSku != null) {
            viewUrl.appendQueryParameter("product_sku", productSku);
        }
        viewUrl.appendQueryParameter("offset", String.valueOf(offset));
        // Language and the shared parameters come after the page parameters, unlike most loaders
        // here.
        addLanguageQueryParams(AppClass.getAppContext(), viewUrl);

        String apiCall = viewUrl.build().toString();
        // The built URL is edited as text, so every "location_id" becomes "location". For example,
        // "&location_id=5" becomes "&location=5". The edit also applies to any value that happens
        // to contain that text.
        apiCall = apiCall.replace("location_id", "location");

        ApiRequests2.enqueueRetryingJsonRequest(ModelProductMerchantsApiResponce.class, apiCall, new HashMap<String, String>(), true, requestListener);
    }

    /** The product sections of the selected location (ProductTabsFragment). */
    public static void loadProducts(RequestListener requestListener) {
        Uri.Builder viewUrl = Uri.parse(ApiUrls.getBaseUrl() + "/products").buildUpon();
        addLanguageQueryParams(AppClass.getAppContext(), viewUrl);
        ApiRequests2.enqueueRetryingJsonRequest(ModelProductsApiResult.class, viewUrl.build().toString(), new HashMap<String, String>(), true, requestListener);
    }

    /** One product's detail: its summaries, top merchants, supplements and payment pages. */
    public static void loadProductDetail(String productId, RequestListener requestListener) {
        Uri.Builder viewUrl = Uri.parse(ApiUrls.getBaseUrl() + "/products/" + productId).buildUpon();
        addLanguageQueryParams(AppClass.getAppContext(), viewUrl);
        ApiRequests2.enqueueRetryingJsonRequest(ModelProductDetailResponce.class, viewUrl.build().toString(), new HashMap<String, String>(), true, requestListener);
    }

    /**
     * Sends the URL from moreOffersUrl without a tag, with an empty field map and no body.
     */
    public static void loadMoreOffers(boolean isAlphabeticalSortSelected, boolean sortByDistance, String category, int limit, int offset, String tag, String params, RequestListener requestListener) {
        ApiRequests2.enqueueRetryingJsonRequest(ModelOutletsApiResult.class, moreOffersUrl(isAlphabeticalSortSelected, sortByDistance, category, limit, offset, tag, params), new HashMap<String, String>(), true, requestListener);
    }

    /** The /outlets page URL of loadMoreOffers (and ActivityAllOffers, which sends it tagged). */
    public static String moreOffersUrl(boolean isAlphabeticalSortSelected, boolean sortByDistance, String category, int limit, int offset, String tag, String params) {
        Uri.Builder viewUrl = Uri.parse(ApiUrls.getOutletsUrl()).buildUpon();
        addLanguageQueryParams(AppClass.getAppContext(), viewUrl);

        final String latitude = AppPrefs.getLatitude(AppClass.getAppContext());
        final String longitude = AppPrefs.getLongitude(AppClass.getAppContext());

        boolean isLocationEnabled = LocationUtils.isLocationEnabled(AppClass.getAppContext());

        if (isAlphabeticalSortSelected && isLocationEnabled) {
            viewUrl.appendQueryParameter("sort", "alpha");
            viewUrl.appendQueryParameter("lat", latitude);
            viewUrl.appendQueryParameter("lng", longitude);
        } else if (sortByDistance && isLocationEnabled) {
            viewUrl.appendQueryParameter("sort", "default");
            viewUrl.appendQueryParameter("lat", latitude);
            viewUrl.appendQueryParameter("lng", longitude);
        } else {
            viewUrl.appendQueryParameter("sort", "alpha");
        }

        if (category != null) {
            viewUrl.appendQueryParameter("category", category);
        }

        viewUrl.appendQueryParameter("limit", String.valueOf(limit));
        viewUrl.appendQueryParameter("offset", String.valueOf(offset));

        // Only the tag "MoreSAOffers" adds is_more_sa. Other tags leave the URL as it is.
        if (tag != null && tag.equals("MoreSAOffers")) {
            viewUrl.appendQueryParameter("is_more_sa", "true");
        }

        // The extra params string is joined onto the built URL by hand, so it does not go through
        // the builder's encoding. Percent signs are escaped first, so the "%" added for spaces,
        // ampersands, plus and hash signs is not touched again; "=" is not escaped. Example:
        // params "cuisine=thai&x y" becomes "...&cuisine=thai%26x%20y", a single parameter whose
        // decoded value is "thai&x y".
        String url;
        if (params != null) {
            params = params.trim();
            params = params.replace("%", "%25");
            params = params.replace(" ", "%20");
            params = params.replace("&", "%26");
            params = params.replace("+", "%2B");
            params = params.replace("#", "%23");
            params = String.format(Locale.ENGLISH, "%s&%s", viewUrl.build().toString(), params);
            url = params;
        } else {
            url = viewUrl.build().toString();
        }
        return url;
    }


    /**
     * Loads the stored user's profile, with language and the shared parameters in the query.
     */
    public static void loadUserProfile(RequestListener requestListener) {
        Uri.Builder viewUrl = Uri.parse(ApiUrls.getBaseUrl() + "/get_user/profile").buildUpon();
        addLanguageQueryParams(AppClass.getAppContext(), viewUrl);

        ApiRequests2.enqueueRetryingJsonRequest(ModelPlayerResponce.class, viewUrl.build().toString(), new HashMap<String, String>(), true, requestListener);
    }

    /**
     * Sends the customer's new profile picture (PNG bytes, Base64). The callback gets the answer's
     * text, the error body on a refusal, or null on a failure without a body.
     */
    public static void uploadProfileImage(Context context, byte[] image, final StringCallback callback) {
        Map<String, String> params = new HashMap<>();
        addDefaultFields(context, params);
        // NO_WRAP keeps the Base64 text on one line, so the form value has no line breaks.
        params.put("profile_image", Base64.encodeToString(image, Base64.NO_WRAP));
        ApiRequests2.enqueueRetryingRequest(Request.Method.POST, ApiUrls.getBaseUrl() + "/user/profile_image", params, true, new RequestListener() {
            @Override
            public void requestCompleted(String response) {
                callback.onResult(response);
            }

            @Override
            public void requestEndedWithError(VolleyError error) {
                // The error body is read from the raw response bytes with the platform's default
                // charset.
                callback.onResult(error == null || error.networkResponse == null ? null : new String(error.networkResponse.data));
            }
        });
    }

    /** The home screen's sections (cover tiles, categories, featured rows) for the stored location. */
    public static void loadHomeScreen(Context context, RequestListener requestListener) {
        Uri.Builder viewUrl = Uri.parse(ApiUrls.getBaseUrl() + "/home").buildUpon();
        addLanguageQueryParams(context, viewUrl);
        ApiRequests2.enqueueRetryingJsonRequest(ModelHomeScreenInfo.class, viewUrl.build().toString(), new HashMap<String, String>(), true, requestListener);
    }

    /** The getaway behind a getaways deep link: its SDK link or its web link. */
    public static void loadGetawayInfo(Context context, String getawayId, RequestListener requestListener) {
        Uri.Builder viewUrl = Uri.parse(ApiUrls.getBaseUrl() + "/getaway_info").buildUpon();
        addLanguageQueryParams(context, viewUrl);
        if (getawayId != null)
            viewUrl.appendQueryParameter("getaway_id", getawayId);
        ApiRequests2.enqueueRetryingJsonRequest(ModelGetAwayDeeplinkInfo.class, viewUrl.build().toString(), new HashMap<String, String>(), true, requestListener);
    }

    /**
     * Loads the country list from the country endpoint, with language and the shared parameters.
     */
    public static void loadCountries(RequestListener requestListener) {
        Uri.Builder viewUrl = Uri.parse(ApiUrls.getCountryUrl()).buildUpon();
        addLanguageQueryParams(AppClass.getAppContext(), viewUrl);
        ApiRequests2.enqueueRetryingJsonRequest(ModelCountriesApiResponce.class, viewUrl.build().toString(), new HashMap<String, String>(), true, requestListener);

    }

    /**
     * Loads the friends ranking for the stored user, with language and the shared parameters.
     */
    public static void loadFriendsRanking(RequestListener requestListener) {
        String url = ApiUrls.getBaseUrl() + "/user/friends/ranking";
        Uri.Builder viewUrl = Uri.parse(url).buildUpon();
        addLanguageQueryParams(AppClass.getAppContext(), viewUrl);

        ApiRequests2.enqueueRetryingJsonRequest(FriendListModel.class, viewUrl.build().toString(), new HashMap<String, String>(), true, requestListener);
    }

    /**
     * Builds a cart URL for one product from the link stored under "key_cart_link", or returns
     * null when no link is stored. Coupon and product id are added only when given. The AppsFlyer
     * ids are added only when the library returns them.
     */
    public static String buildCartLinkWithProduct(String productId, String coupon) {
        String cartUrl = AppPrefs.getStringPref(AppClass.getAppContext(), "key_cart_link");
        if (cartUrl != null) {

            String language = "en";
            Uri.Builder viewUrl = Uri.parse(cartUrl).buildUpon();

            // Each AppsFlyer value is read twice, once for the check and once for the parameter.
            if (AppsFlyerLib.getInstance() != null && AppsFlyerLib.getInstance().getAppsFlyerUID(AppClass.getAppContext()) != null)
                viewUrl.appendQueryParameter("appsflyerId", AppsFlyerLib.getInstance().getAppsFlyerUID(AppClass.getAppContext()));

            if (AppsFlyerProperties.getInstance() != null && AppsFlyerProperties.getInstance().getString("advertiserId") != null)
                viewUrl.appendQueryParameter("advertiserId", AppsFlyerProperties.getInstance().getString("advertiserId"));

            String appVersion = getAppVersionName();
            // The stored language must be non-null, since equals is called on it. Any value other
            // than "en" replaces the default "en".
            if (!AppPrefs.getLanguage(AppClass.getAppContext()).equals("en"))
                language = AppPrefs.getLanguage(AppClass.getAppContext());

            viewUrl.appendQueryParameter("company", "FML");
            viewUrl.appendQueryParameter("wlcompany", "FML");
            viewUrl.appendQueryParameter("language", language);
            viewUrl.appendQueryParameter("app_version", appVersion);
            viewUrl.appendQueryParameter("altoken", "dummy");

            // The customer and the app package are added so the cart page can link the visit back
            // to this app.
            viewUrl.appendQueryParameter("cid", UserPrefs.getUserId(AppClass.getAppContext()));
            viewUrl.appendQueryParameter("bundleId", AppClass.getAppContext().getPackageName());
            viewUrl.appendQueryParameter("platform", "android");
            viewUrl.appendQueryParameter("__platform", "android");
            viewUrl.appendQueryParameter("device_platform", "android");

            // The coupon goes in before the product id, and both come after the fixed parameters.
            if (coupon != null)
                viewUrl.appendQueryParameter("coupon_code", coupon);

            if (productId != null)
                viewUrl.appendQueryParameter("product_id", productId);

            return viewUrl.build().toString();
        }
        return null;
    }

    /**
     * Builds the plain cart URL from the stored link. It has the same parameters as
     * buildCartLinkWithProduct, but no coupon or product, and it adds the stored location. It
     * returns null when no link is stored.
     */
    public static String buildCartUrl() {
        String cartUrl = AppPrefs.getStringPref(AppClass.getAppContext(), "key_cart_link");
        if (cartUrl != null) {

            String language = "en";
            Uri.Builder viewUrl = Uri.parse(cartUrl).buildUpon();

            if (AppsFlyerLib.getInstance() != null && AppsFlyerLib.getInstance().getAppsFlyerUID(AppClass.getAppContext()) != null)
                viewUrl.appendQueryParameter("appsflyerId", AppsFlyerLib.getInstance().getAppsFlyerUID(AppClass.getAppContext()));

            if (AppsFlyerProperties.getInstance() != null && AppsFlyerProperties.getInstance().getString("advertiserId") != null)
                viewUrl.appendQueryParameter("advertiserId", AppsFlyerProperties.getInstance().getString("advertiserId"));

            String appVersion = getAppVersionName();
            if (!AppPrefs.getLanguage(AppClass.getAppContext()).equals("en"))
                language = AppPrefs.getLanguage(AppClass.getAppContext());

            viewUrl.appendQueryParameter("company", "FML");
            viewUrl.appendQueryParameter("wlcompany", "FML");
            viewUrl.appendQueryParameter("language", language);
            viewUrl.appendQueryParameter("app_version", appVersion);

            viewUrl.appendQueryParameter("altoken", "dummy");
            viewUrl.appendQueryParameter("cid", UserPrefs.getUserId(AppClass.getAppContext()));

            viewUrl.appendQueryParameter("bundleId", AppClass.getAppContext().getPackageName());
            viewUrl.appendQueryParameter("platform", "android");
            viewUrl.appendQueryParameter("__platform", "android");
            viewUrl.appendQueryParameter("device_platform", "android");
            // The location is added even when it is empty, unlike the shared helpers, which skip
            // an empty location.
            viewUrl.appendQueryParameter("location_id",UserPrefs.getLocation(AppClass.getAppContext()));

            return viewUrl.build().toString();
        }
        return null;
    }

    /**
     * Reads the version name from the package manager. The shared helpers use
     * AppUtils.getVersionName instead.
     */
    public static String getAppVersionName() {
        try {
            PackageInfo packageInfo = AppClass.getAppContext().getPackageManager().getPackageInfo(AppClass.getAppContext().getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup threw, so the cart links then carry an empty
        // app_version.
        return "";
    }

    /** Checks an activation key before sign-in: whether it is valid and whether the e-mail has an account. */
    public static void validateKey(Context context, String email, String key, RequestListener requestListener) {
        Map<String, String> fields = new HashMap<>();
        addLanguageFields(context, fields);
        fields.put("email", email);
        fields.put("key", key);
        ApiRequests2.enqueueRetryingJsonRequest(ValidationModel.class, ApiUrls.getValidatesUrl(), fields, true, requestListener);
    }

    /**
     * Sends the activation confirmation after sign-in to the same validation endpoint as
     * validateKey, with "afterlogin" set to "true".
     */
    public static void submitAfterLogin(Context context, String email, String userSessionKey, boolean usingBranchActivation, RequestListener requestListener) {
        try {
            Map<String, String> fields = new HashMap<>();
            addLanguageFields(context, fields);

            // Language and wlcompany are put again after the shared fields. This keeps them even
            // if a stored pref replaced them.
            fields.put("language", AppPrefs.getLanguage(context));
            fields.put("wlcompany", "FML");

            fields.put("email", email);
            // The session key is sent in the field named "key", the same field validateKey uses
            // for the activation key.
            fields.put("key", userSessionKey);

            if (usingBranchActivation)
                fields.put("using_branch_activation", "true");

            // The afterlogin flag is what marks this request apart from the check done before
            // sign-in.
            fields.put("afterlogin", "true");

            // Sent as a queued retrying POST with no model class. The listener gets the raw
            // answer.
            ApiRequests2.enqueueQueuedRetryingRequest(Request.Method.POST, ApiUrls.getValidatesUrl(), fields, true, requestListener);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

}
