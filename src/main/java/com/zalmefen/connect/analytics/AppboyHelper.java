/*
 * Sends the signed-in user's stored profile, location, push token and custom events to the Appboy
 * SDK, and every call does nothing unless FeatureFlags.isEnabledAppboy is set. syncUserProfile
 * reads values from UserPrefs and AppPrefs and writes them onto Appboy's current user. It then
 * calls updateLocation and registers the current Firebase token again. syncUserProfile and
 * logEvent act only when a "user_id" string is stored, so nothing is sent for a signed-out user.
 */
package com.zalmefen.connect.analytics;

import com.appboy.Appboy;
import com.appboy.AppboyUser;
import com.appboy.enums.Month;
import com.appboy.enums.NotificationSubscriptionType;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.wlutils.FeatureFlags;
import com.zalmefen.fmlentertainer.AppClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class AppboyHelper {

    public static void registerPush(String registrationId) {
        if (FeatureFlags.isEnabledAppboy) {
            Appboy.getInstance(AppClass.getAppContext()).registerAppboyPushMessages(registrationId);
        }
    }

    public static void syncUserProfile(boolean isLoginFlow) {

        if (FeatureFlags.isEnabledAppboy) {

            if (UserPrefs.getStringOrDefault(AppClass.getAppContext(), "user_id", null) != null) {

                Appboy appboyInstance = Appboy.getInstance(AppClass.getAppContext());

                // Outside the login flow, the Appboy user is switched to the stored id first, so
                // the attributes below land on that user. With isLoginFlow true, they go to
                // whichever user Appboy already has as current.
                if (!isLoginFlow) appboyInstance.changeUser(UserPrefs.getStringOrDefault(AppClass.getAppContext(), "user_id", ""));

                AppboyUser appboyUser = appboyInstance.getCurrentUser();

                appboyUser.setFirstName(UserPrefs.getStringOrDefault(AppClass.getAppContext(), "user_first_name", ""));
                appboyUser.setLastName(UserPrefs.getStringOrDefault(AppClass.getAppContext(), "user_last_name", ""));
                appboyUser.setEmail(UserPrefs.getStringOrDefault(AppClass.getAppContext(), "user_email_key", ""));

                // The id is read through getUserId rather than the "user_id" key, and the location
                // keys are suffixed with it: id 42 reads "location_42" and "loc_name_42".
                String userId = UserPrefs.getUserId(AppClass.getAppContext());

                if (userId != null) {
                    appboyUser.setCustomUserAttribute("selected_location_id", UserPrefs.getStringOrDefault(AppClass.getAppContext(), "location_" + userId, ""));
                }

                appboyUser.setCustomUserAttribute("wlcompany", "FML");
                appboyUser.setCustomUserAttribute("company_name", "FML");

                if (userId != null) appboyUser.setCustomUserAttribute("selected_location_name", UserPrefs.getStringOrDefault(AppClass.getAppContext(), "loc_name_" + userId, ""));

                appboyUser.setCountry(UserPrefs.getStringOrDefault(AppClass.getAppContext(), "country_of_resident_name", ""));

                appboyUser.setAvatarImageUrl(UserPrefs.getProfileImage(AppClass.getAppContext()));
                appboyUser.setPhoneNumber(UserPrefs.getString(AppClass.getAppContext(), "user_mobile_no"));

                // Only the exact string "1" subscribes; null, "0" or any other value unsubscribes.
                if (UserPrefs.getPushNotifications(AppClass.getAppContext()) != null && UserPrefs.getPushNotifications(AppClass.getAppContext()).equals("1")) {
                    appboyUser.setPushNotificationSubscriptionType(NotificationSubscriptionType.SUBSCRIBED);
                } else {
                    appboyUser.setPushNotificationSubscriptionType(NotificationSubscriptionType.UNSUBSCRIBED);
                }

                appboyUser.setEmailNotificationSubscriptionType(NotificationSubscriptionType.SUBSCRIBED);

                if (FeatureFlags.isEnabledAppboy) {

                    String dob = UserPrefs.getDob(AppClass.getAppContext());

                    // A missing or empty birth date is skipped, and no date of birth is set on the
                    // user.
                    if (dob != null && !dob.equalsIgnoreCase("")) {
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

                        try {
                            // SimpleDateFormat is lenient by default, so an impossible date rolls
                            // forward: "31/02/1990" becomes 3 March 1990.
                            Date mDOB = sdf.parse(dob);

                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(mDOB);

                            int year = calendar.get(Calendar.YEAR);
                            // Calendar.MONTH is zero-based: "07/03/1990" gives year 1990, monthId
                            // 2 for March, and day 7.
                            int monthId = calendar.get(Calendar.MONTH);
                            int day = calendar.get(Calendar.DAY_OF_MONTH);

                            appboyUser.setDateOfBirth(year, Month.getMonth(monthId), day);

                        } catch (ParseException pe) {
                            // an unparseable date of birth is skipped
                        }
                    }
                }

                // updateLocation can throw if a stored coordinate is missing or not a number,
                // which ends this method before the push token is registered.
                updateLocation();

                if (FeatureFlags.isEnabledAppboy) {
                    String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                    Appboy.getInstance(AppClass.getAppContext()).registerAppboyPushMessages(refreshedToken);
                }
            }
        }
    }

    public static void updateLocation() {

        if (FeatureFlags.isEnabledAppboy) {
            // Both coordinates are parsed from stored strings. Double.parseDouble throws
            // NullPointerException for null and NumberFormatException for non-numeric text, and
            // neither is caught here.
            Appboy.getInstance(AppClass.getAppContext()).getCurrentUser().setLocationCustomAttribute("Location",
                    Double.parseDouble(AppPrefs.getLatitude(AppClass.getAppContext())),
                    Double.parseDouble(AppPrefs.getLongitude(AppClass.getAppContext())));
        }
    }

    public static void logEvent(String eventName) {

        if (FeatureFlags.isEnabledAppboy) {

            // Events are dropped, not queued, while no user id is stored.
            if (UserPrefs.getStringOrDefault(AppClass.getAppContext(), "user_id", null) != null) {
                Appboy.getInstance(AppClass.getAppContext()).logCustomEvent(eventName);
            }
        }
    }
}
