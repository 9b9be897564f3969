/*
 * Sends attribution data to the AppsFlyer SDK through its AppsFlyerLib singleton. Every method
 * does nothing unless FeatureFlags.appsFlyerEnabled is set. initializeAppsFlyerSdk starts tracking
 * for the app with a key from CLibController, and setCustomerId passes the stored user id.
 * trackEvent builds a fresh map for each call from the stored user id and email, plus any caller
 * parameters, and sends it with the event name.
 */
package com.zalmefen.connect.analyticshandlers;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.zalmefen.connect.common.AppFlags;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.utils.CLibController;
import com.zalmefen.connect.utils.StringUtils;
import com.zalmefen.connect.wlutils.FeatureFlags;

import java.util.HashMap;
import java.util.Map;

public class AppFlyerAnalyticHandler {

	public static final String TAG = "AppsFlyer_";
	/**
	 * Event names passed to trackEvent. AppsFlyer receives the value text exactly as written.
	 */
	public static final String EVENT_FACEBOOK_LOGIN_SUCCESS = "facebook_login_success";
	public static final String EVENT_FACEBOOK_SIGN_UP_SUCCESS = "facebook_signup_success";
	public static final String EVENT_FACEBOOK_VIP_KEY_SIGN_UP_SUCCESS = "facebook_vip_signup_success";
	public static final String EVENT_CLICK_BUY = "click_buy";
	public static final String EVENT_CLICK_GIFT = "click_gift";
	public static final String EVENT_BOOKING_FORM_SUBMIT = "booking_form_submit";
	public static final String EVENT_VIP_KEY_SUCCESS = "vipKey_success";
	public static final String EVENT_VIP_SIGN_UP_SUCCESS = "vip_signup_success";
	public static final String EVENT_SIGN_UP_SUCCESS = "signup_success";
	public static final String EVENT_LOGIN_SUCCESS = "login_success";
	public static final String EVENT_REDEMPTION_SUCCESS = "redeemption_success";
	public static final String EVENT_ONBOARDING_STARTED = "onboarding started";
	/**
	 * These two constants are map keys under which trackEvent stores the user's email and id. They
	 * are not values.
	 */
	public static final String userEmail = "userEmail";
	public static final String userId = "userId";

	/**
	 * The Activity is used only to reach its Application. The key passed is StringUtils.safeString
	 * of the CLibController result. Any exception is printed and the app carries on without
	 * tracking.
	 */
	public static void initializeAppsFlyerSdk(Activity activity) {

		if (FeatureFlags.appsFlyerEnabled) {
			try {
				AppsFlyerLib.getInstance().startTracking(activity.getApplication(), StringUtils.safeString(CLibController.getInstance().getAF("")));
				if (AppFlags.debugEnabled) {
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets AppsFlyer's customer user id from UserPrefs. A null context or no stored id leaves it
	 * unset.
	 */
	public static void setCustomerId(Context context) {
		if (FeatureFlags.appsFlyerEnabled) {
			if (context != null) {
				if (UserPrefs.getUserId(context) != null) {
					AppsFlyerLib.getInstance().setCustomerUserId(UserPrefs.getUserId(context));
				}
			}
		}
	}

	public static void setUserEmail(Context context) {
		if (FeatureFlags.appsFlyerEnabled) {
			if (context != null) {
				if (UserPrefs.getEmail(context) != null) {
					if (UserPrefs.getEmail(context).equals("")) {
					}
				}
			}
		}
	}

	public static void setUserEmail(Context context, String email) {
		if (FeatureFlags.appsFlyerEnabled) {
			if (context != null) {
				if (email != null) {
					if (email.equals("")) {
					}
				}
			}
		}
	}

	/**
	 * The userId entry is added only when an id is stored. userEmail is added only when the stored
	 * email is non-null and non-empty, so an email of "" sends no userEmail key.
	 */
	public static void trackEvent(Context context, String eventName) {

		if (FeatureFlags.appsFlyerEnabled) {
			Map<String, Object> map = new HashMap<String, Object>();
			if (UserPrefs.getUserId(context) != null) {
				map.put(userId, UserPrefs.getUserId(context));
			}
			if (UserPrefs.getEmail(context) != null) {
				if (!UserPrefs.getEmail(context).equals("")) {
					map.put(userEmail, UserPrefs.getEmail(context));
				}
			}
			AppsFlyerLib.getInstance().trackEvent(context, eventName, map);

			if (AppFlags.debugEnabled) {
				String params = map.toString();
			}
		}
	}

	/**
	 * Keys and values are paired by index, and the loop runs over params_keys.length. params_value
	 * must therefore be at least as long, or the loop throws ArrayIndexOutOfBoundsException; any
	 * extra values are ignored.
	 */
	public static void trackEvent(Context context, String eventName, String[] params_keys, String[] params_value) {

		if (FeatureFlags.appsFlyerEnabled) {
			Map<String, Object> map = new HashMap<String, Object>();
			if (UserPrefs.getUserId(context) != null) {
				map.put(AppFlyerAnalyticHandler.userId, UserPrefs.getUserId(context));
			}
			if (UserPrefs.getEmail(context) != null) {
				if (!UserPrefs.getEmail(context).equals("")) {
					map.put(AppFlyerAnalyticHandler.userEmail, UserPrefs.getEmail(context));
				}
			}
			// Caller parameters go in after the user fields, so a caller key named "userId" or
			// "userEmail" replaces the stored value.
			for (int i = 0; i < params_keys.length; i++) {
				map.put(params_keys[i], params_value[i]);
			}
			AppsFlyerLib.getInstance().trackEvent(context, eventName, map);

			if (AppFlags.debugEnabled) {
				String params = map.toString();
			}
		}
	}

}
