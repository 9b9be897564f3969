/*
 * Builds analytics events as JSON and hands each one to AnalyticsEventHandler.logEvent. Each full
 * overload starts from one of three things: a new empty object, a JSON string from the caller, or
 * the caller's own JSONObject. It then adds sequence_no, screen_sequence_number and, when one is
 * stored, location_id; all but the first overload also set current_screen and action. The screen
 * sequence number is static state on EventSequanceInfoModel and is shared by every call. It is
 * read into the event first and only raised afterwards, when the caller asks. The shorter
 * overloads delegate with null category fields.
 */
package com.zalmefen.connect.analyticshandlers;

import android.content.Context;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.zalmefen.connect.common.AppFlags;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.models.EventSequanceInfoModel;
import com.zalmefen.connect.utils.ConfigPrefs;
import com.zalmefen.fmlentertainer.AppClass;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class AnalyticsEventJsonHandler {

	/**
	 * These are the strings callers pass as the current_screen and action values. The value text,
	 * not the constant's name, is what goes into the event, so editing a value changes the name
	 * that gets reported.
	 */
	public static final String SCREEN_RATE_APP = "Rate Card";
	public static final String SCREEN_NAME_REGISTER = "Register";
	public static final String SCREEN_NAME_FACEBOOK_REGISTER = "Facebook Registration";
	public static final String SCREEN_NAME_LOGIN = "Login";
	public static final String SCREEN_NAME_OFFERS = "Offers";
	public static final String SCREEN_NAME_TRAVEL = "Travel";
	public static final String SCREEN_NAME_GETAWAYS = "getaways";
	public static final String SCREEN_NAME_FAVOURITES = "Favourites";
	public static final String SCREEN_NAME_VIP_KEY = "VIPKey";
	public static final String SCREEN_NAME_MY_INFORMATION = "My Information";
	public static final String SCREEN_NAME_MY_PROFILE = "My Profile";
	public static final String SCREEN_NAME_CONNECT_TO_FRIENDS = "Connect to friends";
	public static final String SCREEN_NAME_PREFERENCES = "Preferences";
	public static final String SCREEN_NAME_REFER_A_FRIEND = "Refer a friend";
	public static final String SCREEN_NAME_MERCHANT_DETAIL = "Merchant Detail";
	public static final String SCREEN_NAME_PRODUCT_DETAIL = "Product Detail";
	public static final String SCREEN_NAME_SAVINGS_BREAKDOWN = "Savings Breakdown";
	public static final String SCREEN_NAME_DEMOGRAPHICS = "Demographics";
	public static final String SCREEN_NAME_OFFERS_LIST = "Offers List";
	public static final String SCREEN_NAME_OFFERS_MAP = "Offers Map";
	public static final String SCREEN_NAME_PRODUCT = "Product";
	public static final String SCREEN_NAME_HOME = "Home";
	public static final String ScreenAccountInformation = "AccountInformation";
	public static final String ScreenBookingForm = "BookingForm";
	public static final String ScreenHotelRulesOfUse = "HotelRulesOfUse";
	public static final String ScreenRulesOfUse = "RulesOfUse";
	public static final String ScreenEndUserLicenseAgreement = "EndUserLicenseAgreement";
	public static final String ScreenHelp = "Help";
	public static final String ScreenAppLaunch = "AppLaunch";
	public static final String ScreenRedemptionHistoryDetail = "RedemptionHistoryItem";
	public static final String ScreenPurchaseHistory = "PurchaseHistory";
	public static final String ScreenPingReceived = "PingReceived";
	public static final String ScreenPingSentHistory = "SentHistory";
	public static final String SCREEN_NAME_PING_CARD = "Ping Card";
	public static final String SCREEN_NAME_PING_ACCEPT_CARD = "Ping Accept Card";
	public static final String SCREEN_NAME_REDEMPTION_CARD = "Redemption Card";
	public static final String SCREEN_NAME_REDEMPTION_SUCCESS_CARD = "Redemption Success Card";
	public static final String SCREEN_NAME_REDEMPTION_HISTORY = "Redemption History";
	public static final String SCREEN_NAME_OFFER_PING_HISTORY = "Offer Ping History";
	public static final String SCREEN_NAME_NOTIFICATIONS = "Notifications";
	public static final String SCREEN_NAME_FILTERS = "Filters";
	public static final String SCREEN_NAME_QUICK_SEARCH = "Quick Search";
	public static final String SCREEN_NAME_ADVANCE_SEARCH = "Advance Search";
	public static final String SCREEN_NAME_PINGED = "Pinged";
	public static final String SCREEN_NAME_CATEGORY = "category";
	public static final String EVENT_NAME_OPEN = "Open";
	public static final String EVENT_NAME_CLOSE = "Close";
	public static final String SCREEN_NAME_PIN_RESET = "PIN Reset";

	/**
	 * Parses a complete event from the caller's JSON after deleting every single quote. Keys and
	 * strings must therefore be double-quoted, and apostrophes in values are lost: a value
	 * "O'Brien" is sent as "OBrien". This overload never sets current_screen or action, so the
	 * string must already carry them.
	 */
	public static void logEvent(Context context, String jsonString, boolean increase_screen_sequence) {
		// An event is built only when the stored value equals exactly "true". Any other value
		// skips both the event and the sequence update.
		if (ConfigPrefs.getAnalyticsOff(context).equals("true")) {
			try {
				JSONObject event = new JSONObject(jsonString.replace("'", ""));

				// sequence_no is only read here; nothing in this class advances it.
				event.put("sequence_no", EventSequanceInfoModel.getSequence_no());
				event.put("screen_sequence_number", EventSequanceInfoModel.getScreen_sequence_number());
				// The location is read through the application context, not the context passed in.
				// The location_id key is left out when no location is stored.
				if (UserPrefs.getLocation(AppClass.getAppContext()) != null) {
					event.put("location_id", UserPrefs.getLocation(AppClass.getAppContext()));
				}
				// The event is handed off before the counter changes, so it carries the number
				// from before the increment.
				AnalyticsEventHandler.logEvent(context, event);

				// If screen_sequence_number is 4 and the flag is true, the event sends 4 and the
				// model holds 5 afterwards. With false, the next event also sends 4.
				if (increase_screen_sequence) {
					EventSequanceInfoModel.setScreen_sequence_number(EventSequanceInfoModel.getScreen_sequence_number() + 1);
				}

			}
			catch (Exception e) {
				// Malformed JSON or a failure inside the handler is printed and the event is
				// dropped. Because this comes before the increment, the counter is left unchanged.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same as the full overload below, with no category id and no category.
	 */
	public static void logEvent(Context context, String screen_name, String action, boolean increase_screen_sequence) {
		logEvent(context, screen_name, action, increase_screen_sequence, null, null);
	}

	public static void logEvent(Context context, String screen_name, String action, boolean increase_screen_sequence, String category_id) {
		logEvent(context, screen_name, action, increase_screen_sequence, category_id, null);
	}

	/**
	 * Builds the event from scratch, so it holds only the keys set below.
	 */
	public static void logEvent(Context context, String screen_name, String action, boolean increase_screen_sequence, String category_id,
			String category) {
		if (ConfigPrefs.getAnalyticsOff(context).equals("true")) {

			if (AppFlags.debugEnabled) {
			}
			try {
				JSONObject event = new JSONObject();

				event.put("sequence_no", EventSequanceInfoModel.getSequence_no());
				event.put("current_screen", screen_name);
				event.put("screen_sequence_number", EventSequanceInfoModel.getScreen_sequence_number());
				event.put("action", action);
				// What is stored is the result of AppUtils.getLocalizedText(category_id), not the
				// raw argument.
				if (category_id != null) {
					event.put("category_id", AppUtils.getLocalizedText(category_id));
				}
				// The same category string is written under two keys, categories and
				// categories_analytics.
				if (category != null) {
					event.put("categories", category);
					event.put("categories_analytics", category);
				}
				if (UserPrefs.getLocation(AppClass.getAppContext()) != null) {
					event.put("location_id", UserPrefs.getLocation(AppClass.getAppContext()));
				}
				AnalyticsEventHandler.logEvent(context, event);

				if (increase_screen_sequence) {
					EventSequanceInfoModel.setScreen_sequence_number(EventSequanceInfoModel.getScreen_sequence_number() + 1);
				}

			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Delegates with no category id and no category.
	 */
	public static void logEvent(Context context, String screen_name, String action, String jsonString, boolean increase_screen_sequence) {
		logEvent(context, screen_name, action, jsonString, increase_screen_sequence, null, null);
	}

	public static void logEvent(Context context, String screen_name, String action, String jsonString, boolean increase_screen_sequence,
			String category_id) {
		logEvent(context, screen_name, action, jsonString, increase_screen_sequence, category_id, null);
	}

	/**
	 * Unlike the quote-stripping overload above, jsonString is parsed as given. The put calls
	 * below then replace any keys of the same name in it: a string holding "action":"x" is sent
	 * with the action argument instead.
	 */
	public static void logEvent(Context context, String screen_name, String action, String jsonString, boolean increase_screen_sequence,
			String category_id, String category) {
		if (ConfigPrefs.getAnalyticsOff(context).equals("true")) {

			if (AppFlags.debugEnabled) {
			}
			try {
				JSONObject event = new JSONObject(jsonString);

				event.put("sequence_no", EventSequanceInfoModel.getSequence_no());
				event.put("current_screen", screen_name);
				event.put("screen_sequence_number", EventSequanceInfoModel.getScreen_sequence_number());
				event.put("action", action);
				if (category != null) {
					event.put("categories", category);
					event.put("categories_analytics", category);
				}
				if (category_id != null) {
					event.put("category_id", AppUtils.getLocalizedText(category_id));
				}
				if (UserPrefs.getLocation(AppClass.getAppContext()) != null) {
					event.put("location_id", UserPrefs.getLocation(AppClass.getAppContext()));
				}
				AnalyticsEventHandler.logEvent(context, event);

				if (increase_screen_sequence) {
					EventSequanceInfoModel.setScreen_sequence_number(EventSequanceInfoModel.getScreen_sequence_number() + 1);
				}

			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Delegates with no category id and no category.
	 */
	public static void logEvent(Context context, String screen_name, String action, JSONObject jsonObject, boolean increase_screen_sequence) {
		logEvent(context, screen_name, action, jsonObject, increase_screen_sequence, null, null);
	}

	/**
	 * Writes the added fields straight into the caller's JSONObject, so the caller's object still
	 * holds them after the call. If one object is reused across calls, stale fields such as
	 * categories or location_id are carried forward unless they are overwritten.
	 */
	public static void logEvent(Context context, String screen_name, String action, JSONObject jsonObject, boolean increase_screen_sequence,
			String category_id, String category) {
		if (ConfigPrefs.getAnalyticsOff(context).equals("true")) {
			try {

				if (jsonObject != null) {
					String body = !(jsonObject instanceof JSONObject) ? jsonObject.toString() : JSONObjectInstrumentation.toString(jsonObject);

					if (AppFlags.debugEnabled) {
					}
				}

				jsonObject.put("sequence_no", EventSequanceInfoModel.getSequence_no());
				jsonObject.put("current_screen", screen_name);
				jsonObject.put("screen_sequence_number", EventSequanceInfoModel.getScreen_sequence_number());
				jsonObject.put("action", action);
				if (category_id != null) {
					jsonObject.put("category_id", AppUtils.getLocalizedText(category_id));
				}
				if (category != null) {
					jsonObject.put("categories", category);
					jsonObject.put("categories_analytics", category);
				}
				if (UserPrefs.getLocation(AppClass.getAppContext()) != null) {
					jsonObject.put("location_id", UserPrefs.getLocation(AppClass.getAppContext()));
				}
				AnalyticsEventHandler.logEvent(context, jsonObject);

				if (increase_screen_sequence) {
					EventSequanceInfoModel.setScreen_sequence_number(EventSequanceInfoModel.getScreen_sequence_number() + 1);
				}

			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
