/*
 * Keeps the signed-in user's profile and session data in two SharedPreferences files, held in
 * static fields and created lazily from whatever Context the caller passes.
 * "login_user_preferences" holds the user fields. "common_apis_params_preferences" holds the
 * key/value validation parameters copied from sign-in and profile responses. saveLoginInfo fills
 * both at sign-in and then starts user registration and the analytics session. saveUserProfile and
 * saveCustomerItem update the stored fields later, the many getters read them back with per-key
 * defaults, and clearUserData wipes both files. Most writes use apply(), which is asynchronous on
 * disk but visible to readers at once. clearUserData uses commit() so the wipe is finished before
 * it returns.
 */
package com.zalmefen.connect.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmefen.connect.analyticshandlers.AppFlyerAnalyticHandler;
import com.zalmefen.connect.models.ModelCustomerItem;
import com.zalmefen.connect.models.ModelLoginInfo;
import com.zalmefen.connect.models.ModelUserProfileResponce;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.CountriesLoader;
import com.zalmefen.fmlentertainer.AppClass;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unchecked", "hiding", "unused"})
public final class UserPrefs { // final class can't be inherited
    // Holds only the validation-parameter entries; it is created on first need and cleared as a
    // whole by clearUserData.
    private static SharedPreferences commonPrefs;
    // Null until first initialised; most methods create it on demand, but setCurrency and
    // setCurrencyName drop their write if it is still null.
    public static SharedPreferences loginPrefs;

    public static void initLoginPrefs(Context context) {
        // Android returns the same SharedPreferences instance for the same file name, so calling
        // this again is cheap; setString calls it on every write.
        loginPrefs = context.getSharedPreferences("login_user_preferences", Context.MODE_PRIVATE);
    }

    private static void initCommonPrefs(Context context) {
        commonPrefs = context.getSharedPreferences("common_apis_params_preferences", Context.MODE_PRIVATE);
    }
    public static void saveLoginInfo(ModelLoginInfo o, Context context) {
        SharedPreferences.Editor editor = null;
        try {
            // Both files are created before writing so that saveValidationParams below finds
            // commonPrefs ready.
            if (loginPrefs == null)
                initLoginPrefs(context);
            if (commonPrefs == null)
                initCommonPrefs(context);
            if (loginPrefs != null) {
                editor = loginPrefs.edit();
                // These keys are written even when the value is null, and putString with null
                // removes the key, so a missing field in the response erases any earlier value.
                editor.putString("user_id", o.getUser_id());
                editor.putString("user_member_type", o.getMember_type());
                editor.putBoolean("is_new_user", o.isNew_user());
                // The null-guarded fields keep their previously stored value when the response
                // omits them.
                if (o.getPush_notifications() != null)
                    editor.putString("push_notifications", o.getPush_notifications());
                if (o.getSms_promotions() != null)
                    editor.putString("receive_sms_promotions", o.getSms_promotions());
                if (o.getDate_of_birth() != null)
                    editor.putString("dob", o.getDate_of_birth());
                if (o.getNationality() != null)
                    editor.putString("nationality", o.getNationality());
                if (o.getHome_address() != null)
                    editor.putString("home_address", o.getHome_address());
                if (o.getWork_address() != null)
                    editor.putString("work_address", o.getWork_address());
                editor.putString("device_instalation_token", o.getDevice_install_token());
                // The session the sign-in opened, read back by getSessionKey.
                if (o.getValidation_params() != null)
                    editor.putString("user_session_key", o.getValidation_params().get("session_token"));

                if (o.getIs_demographics_updated() != null)
                    editor.putString("is_demographics_updated", o.getIs_demographics_updated());
                editor.apply();
            }

            // Runs outside the null check, after the login fields are queued, so the validation
            // params land in the common file even if that check failed.
            saveValidationParams(o.getValidation_params());
            AppUtils.registerHermesUserDelayed();
            // The analytics session carries the member from now on.
            AppClass.updateAnalyticsSession();
        } catch (Exception ex) {
            if (editor != null) {
                editor.apply();
            }
            ex.printStackTrace();
        }
        // This sits after the try block, so the customer id is handed to the analytics handler
        // even when saving failed.
        AppFlyerAnalyticHandler.setCustomerId(context);
    }

    // Each map entry is stored as a string under its own key, and keys not in the map keep their
    // old values. A null map writes nothing, although commonPrefs is still created from the
    // application context.
    public static void saveValidationParams(HashMap<String, String> hashMap) {
        if (commonPrefs == null)
            initCommonPrefs(AppClass.getAppContext());

        if (hashMap != null) {
            SharedPreferences.Editor edit = commonPrefs.edit();
            for (String s : hashMap.keySet()) {
                edit.putString(s, hashMap.get(s));
            }
            edit.apply();
        }
    }

    // The user id is read before anything is cleared so that the per-user "own_cheers_" flag of
    // that user can be reset.
    static void clearUserData(Context context) {
        SharedPreferences.Editor editor = null;
        try {
            if (loginPrefs == null)
                initLoginPrefs(context);
            if (commonPrefs == null)
                initCommonPrefs(context);

            if (loginPrefs != null) {
                String user_id = getUserId(context);
                editor = loginPrefs.edit();
                // Keys set to null are removed, so the getters fall back to their defaults
                // afterwards; for example getMemberType then returns "".
                editor.putString("user_id", null);
                editor.putString("login_user_key", null);
                editor.putString("user_member_type", null);
                // The validation result and email are set to "" rather than removed, so
                // getValidationEmail returns "" after a clear, not null.
                editor.putString("user_validation_result", "");
                editor.putString("user_validation_email", "");
                editor.putString("user_currency_name", null);
                editor.putString("user_session_key", null);
                editor.putString("is_new_user", null);
                editor.putString("user_dont_email", null);
                editor.putString("user_thired_parties_email", null);
                editor.putString("user_mobile_no", null);
                editor.putBoolean("is_user_mobile_no_linked", false);
                editor.putString("country_of_resident", null);
                editor.putString("country_of_resident_name", null);
                editor.putString("user_first_name", null);
                editor.putString("user_last_name", null);
                editor.putString("member_expiry_date", null);
                editor.putString("bv_pf_img", null);
                editor.putString("push_notifications", null);
                editor.putString("dob", null);
                editor.putString("nationality", null);
                editor.putString("home_address", null);
                editor.putString("work_address", null);
                // The demographics and verification flags are reset to "0", which is also the
                // default getDemographicsUpdated returns.
                editor.putString("is_demographics_updated", "0");
                editor.putString("verification_state", "0");
                editor.putString("kaligo_encrypted_string", null);
                editor.putBoolean("own_cheers_" + user_id, false);
                editor.putString("DEEPLINK_VIP_KEY", null);

                // commit() writes synchronously, so the wipe is on disk before the common file is
                // cleared.
                editor.commit();
            }
        } catch (Exception e) {
            // On failure the partial edits are still committed, and the exception is not logged.
            if (editor != null) {
                editor.commit();
            }
        }
        try {
            // The whole common file is emptied; if commonPrefs is still null here, the resulting
            // exception is caught and logged.
            commonPrefs.edit().clear().commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Writes null, which removes the key again through a separate apply().
        setKaligoEncryptedString(null);
    }

    // Synchronized on the class. Only the fields present in the item overwrite stored values, and
    // absent ones keep what was there before.
    public static synchronized void saveCustomerItem(ModelCustomerItem o, Context context) {
        SharedPreferences.Editor editor = null;
        try {

            if (loginPrefs == null)
                initLoginPrefs(context);

            // There is no null check here, so if loginPrefs could not be created, edit() throws
            // and the catch only logs it, with nothing written.
            editor = loginPrefs.edit();
            if (o.getIs_demographics_updated() != null)
                editor.putString("is_demographics_updated", o.getIs_demographics_updated());

            if (o.getVerification_state() != null)
                editor.putString("verification_state", o.getVerification_state());

            if (o.getMember_type() != null)
                editor.putString("user_member_type", o.getMember_type());

            if (o.getMembership_expiration_date() != null)
                editor.putString("member_expiry_date", o.getMembership_expiration_date());

            if (o.getUsing_trial() != null)
                editor.putString("using_trial", o.getUsing_trial());

            editor.apply();
        } catch (Exception ex) {
            if (editor != null) {
                editor.apply();
            }
            ex.printStackTrace();
        }
    }
    // Unlike saveLoginInfo, most profile fields are written unguarded, so a null in the profile
    // removes the stored value. Only push, SMS, nationality, the two addresses and the
    // demographics flag keep their old values when absent.
    public static void saveUserProfile(ModelUserProfileResponce.ModelUserProfile up, Context context) {
        SharedPreferences.Editor editor = null;
        try {

            if (loginPrefs == null)
                initLoginPrefs(context);

            if (commonPrefs == null)
                initCommonPrefs(context);

            if (loginPrefs != null) {

                editor = loginPrefs.edit();
                editor.putString("user_email_key", up.getEmail());
                editor.putString("dob", up.getDate_of_birth());
                editor.putString("user_dont_email", up.getDo_not_email());
                editor.putString("user_thired_parties_email", up.getThird_do_not_email());
                editor.putString("user_mobile_no", up.getMobile_phone());
                editor.putBoolean("is_user_mobile_no_linked", up.getIs_number_linked());
                editor.putString("country_of_resident", up.getCountry_of_residence());
                editor.putString("user_first_name", up.getFirstname());
                editor.putString("user_last_name", up.getLastname());
                editor.putString("member_expiry_date", up.getMembership_expiration_date());
                editor.putString("using_trial", up.getUsing_trial());
                editor.putString("user_member_type", up.getMember_type());
                editor.putString("user_affiliated_code", up.getAffiliate_code());

                if (up.getPush_notifications() != null)
                    editor.putString("push_notifications", up.getPush_notifications());
                if (up.getSms_promotions() != null)
                    editor.putString("receive_sms_promotions", up.getSms_promotions());
                if (up.getNationality() != null)
                    editor.putString("nationality", up.getNationality());
                if (up.getHome_address() != null)
                    editor.putString("home_address", up.getHome_address());
                if (up.getWork_address() != null)
                    editor.putString("work_address", up.getWork_address());

                // The flag key includes the current stored user id, so with no user id the key
                // becomes "own_cheers_null".
                editor.putBoolean("own_cheers_" + getUserId(context), up.isOwn_cheers());

                if (up.getIs_demographics_updated() != null)
                    editor.putString("is_demographics_updated", up.getIs_demographics_updated());

                editor.putString("verification_state", up.getVerification_state());
                editor.apply();
            }
            // The validation params are merged into the common file only after the login fields
            // are queued.
            saveValidationParams(up.getValidation_params());
            // The callback given to CountriesLoader calls updateHermesUserDelayed(null) when the
            // loader invokes it, rather than during this method.
            new CountriesLoader(AppClass.getAppContext(), countryItemModels -> {
                AppUtils.updateHermesUserDelayed(null);
            });
        } catch (Exception ex) {
            if (editor != null) {
                editor.apply();
            }
            ex.printStackTrace();
        }
        // Like the customer id in saveLoginInfo, the email is pushed to the analytics handler
        // after the try block, even when saving failed.
        AppFlyerAnalyticHandler.setUserEmail(context);
    }

    // Returns the contents of the common file only, which are the validation params saved by
    // saveValidationParams, not the login fields.
    public static Map<String, ?> getAllPrefs(Context context) {
        if (commonPrefs == null)
            initCommonPrefs(context);
        return commonPrefs.getAll();
    }

    public static String getUserId(Context context) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        // Returns null, not "", when no user id is stored, and callers such as getLocation build
        // keys from that null.
        return loginPrefs != null ? loginPrefs.getString("user_id", null) : null;
    }

    public static String getMemberType(Context context) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        return loginPrefs != null ? loginPrefs.getString("user_member_type", "") : "";
    }

    // A missing or empty "user_currency" gives "USD"; the value is set by setCurrency.
    // getCurrencyCode below reads the same key with the same default.
    public static String getCurrency(Context context) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        String currency = loginPrefs.getString("user_currency", "");
        if (currency.equals(""))
            currency = "USD";
        return currency;
    }

    public static String getCurrencyCode(Context context) {
        if (loginPrefs == null) {
            initLoginPrefs(context);
        }
        String currency = loginPrefs.getString("user_currency", "");
        if (currency.equals("")) {
            currency = "USD";
        }
        return currency;
    }
    public static String getDemographicsUpdated(Context context) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        return loginPrefs != null ? loginPrefs.getString("is_demographics_updated", "0") : "0";
    }

    // Returns null when no session key is stored, and "" only when the preferences file could not
    // be created.
    public static String getSessionKey(Context context) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        return loginPrefs != null ? loginPrefs.getString("user_session_key", null) : "";
    }

    public static String getEmail(Context context) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        return loginPrefs != null ? loginPrefs.getString("user_email_key", "") : "";
    }

    public static String getDontEmail(Context context) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        return loginPrefs != null ? loginPrefs.getString("user_dont_email", "0") : "0";
    }

    public static String getPushNotifications(Context context) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        // The default is "1", so a user with no stored value counts as enabled; buildUserJson
        // relies on this for "enable_notification".
        return loginPrefs != null ? loginPrefs.getString("push_notifications", "1") : "1";
    }

    public static String getSmsPromotions(Context context) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        return loginPrefs != null ? loginPrefs.getString("receive_sms_promotions", "0") : "0";
    }

    public static String getDob(Context context) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        return loginPrefs != null ? loginPrefs.getString("dob", "") : "";
    }

    public static String getNationality(Context context) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        return loginPrefs != null ? loginPrefs.getString("nationality", "") : "";
    }

    public static String getMobileNo(Context context) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        return loginPrefs != null ? loginPrefs.getString("user_mobile_no", "") : "";
    }

    // Synchronized on the class, like the other profile setters; apply() makes the new number
    // visible to getMobileNo immediately.
    public static synchronized void setMobileNo(Context context, String s) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        if (loginPrefs != null) {
            loginPrefs.edit().putString("user_mobile_no", s).apply();
        }
    }

    public static synchronized void setMobileNoLinked(Context context, Boolean aBoolean) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        if (loginPrefs != null) {
            loginPrefs.edit().putBoolean("is_user_mobile_no_linked", aBoolean).apply();
        }
    }

    public static String getCountryOfResident(Context context) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        return loginPrefs != null ? loginPrefs.getString("country_of_resident", "") : "";
    }

    public static String getFirstName(Context context) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        return loginPrefs != null ? loginPrefs.getString("user_first_name", "") : "";
    }

    public static String getLastName(Context context) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        return loginPrefs != null ? loginPrefs.getString("user_last_name", "") : "";
    }

    public static String getThirdPartiesEmail(Context context) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        return loginPrefs != null ? loginPrefs.getString("user_thired_parties_email", "") : "";
    }

    public static String getLocation(Context context) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        // The key is "location_" followed by the user id, so with no signed-in user it reads
        // "location_null".
        if (getUserId(context) != null)
            return loginPrefs.getString("location_" + getUserId(context), "");
        else
            return loginPrefs.getString("location_" + getUserId(context), "");
    }

    public static String getLocationName(Context context) {
        if (loginPrefs == null)
            initLoginPrefs(context);

        if (getUserId(context) != null)
            return loginPrefs.getString("loc_name_" + getUserId(context), "");
        else
            return loginPrefs.getString("loc_name_" + getUserId(context), "");
    }

    public static String getMemberExpiryDate(Context context) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        return loginPrefs != null ? loginPrefs.getString("member_expiry_date", "") : "";
    }

    public static String getDeviceInstallToken(Context context) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        return loginPrefs != null ? loginPrefs.getString("device_instalation_token", null) : null;
    }

    public static boolean isFilterNearMe(Context context) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        // When the file is unavailable the near-me filter counts as on, while isFilterAlpha counts
        // as off.
        return loginPrefs == null || loginPrefs.getBoolean("filter_near_me", true);
    }

    public static boolean isFilterAlpha(Context context) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        return loginPrefs != null && loginPrefs.getBoolean("filter_alpha", false);
    }

    public static String getString(Context context, String key) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        // Unlike the guarded getters, this and the following getters call loginPrefs with no null
        // check.
        return loginPrefs.getString(key, null);
    }

    public static String getStringOrDefault(Context context, String key, String defaultValue) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        return loginPrefs.getString(key, defaultValue);
    }

    public static String getSelectedLocLat(Context context) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        // The default is the text "00.00", not a number, so callers have to parse it.
        return loginPrefs.getString("selected_loc_lat", "00.00");
    }

    public static String getSelectedLocLng(Context context) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        return loginPrefs.getString("selected_loc_lng", "00.00");
    }

    public static String getProfileImage(Context context) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        return loginPrefs.getString("bv_pf_img", "");
    }

    public static synchronized void setProfileImage(Context context, String s) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        loginPrefs.edit().putString("bv_pf_img", s).apply();
    }

    public static synchronized void setCurrency(String s) {
        // If loginPrefs has not been initialised yet, the currency is silently not stored, and
        // getCurrency keeps returning "USD".
        if (loginPrefs != null) {
            loginPrefs.edit().putString("user_currency", s).apply();
        }
    }

    public static synchronized void setCurrencyName(String s) {
        if (loginPrefs != null) {
            loginPrefs.edit().putString("user_currency_name", s).apply();
        }
    }

    public static synchronized void setDemographicsUpdated(String s) {
        if (loginPrefs == null)
            initLoginPrefs(AppClass.getAppContext());
        loginPrefs.edit().putString("is_demographics_updated", s).apply();
    }


    // clearUserData calls this with null to remove the key.
    public static void setKaligoEncryptedString(String str) {
        if (loginPrefs == null) {
            initLoginPrefs(AppClass.getAppContext());
        }
        loginPrefs.edit().putString("kaligo_encrypted_string", str).apply();
    }


    public static void setValidationResult(Context context, String str) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        if (loginPrefs != null) {
            loginPrefs.edit().putString("user_validation_result", str).apply();
        }
    }

    public static void setValidationEmail(Context context, String str) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        if (loginPrefs != null) {
            loginPrefs.edit().putString("user_validation_email", str).apply();
        }
    }

    public static String getValidationEmail(Context context) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        // Returns null when no email is stored, because the default passed to getString is null.
        return loginPrefs != null ? loginPrefs.getString("user_validation_email", null) : "";
    }

    public static String getValidationResult(Context context) {
        if (loginPrefs == null)
            initLoginPrefs(context);
        return loginPrefs != null ? loginPrefs.getString("user_validation_result", "") : "";
    }

    public static void setString(Context context, String key, String value) {
        // Calls the initialiser on every write rather than only when loginPrefs is null.
        initLoginPrefs(context);
        if (loginPrefs != null) {
            loginPrefs.edit().putString(key, value).apply();
        }
    }

    public static String getCheerAccepted(String userID) {
        if (loginPrefs == null)
            initLoginPrefs(AppClass.getAppContext());

        // The user id is appended with no separator; for example user "42" reads the key
        // "is_cheer_accepted42".
        return loginPrefs.getString("is_cheer_accepted" + userID, null);
    }

    public static synchronized void setCheerAccepted(String userID, String status) {
        if (loginPrefs == null)
            initLoginPrefs(AppClass.getAppContext());
        loginPrefs.edit().putString("is_cheer_accepted" + userID, status).apply();
    }

    // Fills the passed object in place, or a new one when null, and returns a new wrapper with
    // that object under "user_data". The username joins first name, last name, "-" and the id; for
    // example "x", "y" and "7" give "xy-7".
    public static JSONObject buildUserJson(Context context, JSONObject jsonObject) {
        JSONObject json = new JSONObject();
        if (jsonObject==null){
            jsonObject = new JSONObject();
        }
        try {
            jsonObject.put("firstname", getStringOrDefault(context, "user_first_name", ""));
            jsonObject.put("lastname", getStringOrDefault(context, "user_last_name", ""));
            jsonObject.put("username", getStringOrDefault(context, "user_first_name", "") + getStringOrDefault(context, "user_last_name", "") + "-"
                    + getStringOrDefault(context, "user_id", ""));
            jsonObject.put("email", getStringOrDefault(context, "user_email_key", ""));
            // getString can return null here, and org.json's put with a null value removes the
            // key, so "phone_number" is left out when no number is stored.
            jsonObject.put("phone_number", getString(context, "user_mobile_no"));
            jsonObject.put("country", getStringOrDefault(context, "country_of_resident_name",""));
            jsonObject.put("profile_image", getProfileImage(context));
            jsonObject.put("user_id", getStringOrDefault(context, "user_id", ""));
            // Coordinates are added only when AppPrefs has a non-empty value, so they are absent
            // rather than empty otherwise.
            if (AppPrefs.getLongitude(AppClass.getAppContext()) != null && !AppPrefs.getLongitude(AppClass.getAppContext()).equalsIgnoreCase("")) {
                jsonObject.put("longitude", AppPrefs.getLongitude(AppClass.getAppContext()));
            }
            if (AppPrefs.getLatitude(AppClass.getAppContext()) != null && !AppPrefs.getLatitude(AppClass.getAppContext()).equalsIgnoreCase("")) {
                jsonObject.put("latitude", AppPrefs.getLatitude(AppClass.getAppContext()));
            }
            jsonObject.put("dob", getStringOrDefault(context, "dob",""));
            jsonObject.put("wlcompany", "ACME");
            jsonObject.put("company_name", "ACME");
            // Only a stored value of exactly "1" enables notifications, and the missing-value
            // default from getPushNotifications is also "1".
            if (UserPrefs.getPushNotifications(context) != null && UserPrefs.getPushNotifications(context).equals("1")) {
                jsonObject.put("enable_notification", true);
            } else {
                jsonObject.put("enable_notification", false);
            }
            json.put("user_data", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
