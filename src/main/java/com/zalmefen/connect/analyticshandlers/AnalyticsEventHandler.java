/*
 * Records analytics sessions and events in a local database through AnalyticsDatabaseHandler on
 * background threads, mirrors each event to the Facebook AppEventsLogger, and uploads stored
 * sessions to the analytics API. A session start inserts a header row, which becomes the last
 * added session; later updates rewrite that row and logged events attach to it. Syncing always
 * takes the oldest stored session, posts its header and all its events, and deletes them only
 * after a successful response, then chains to the next one. EventSequanceInfoModel holds shared
 * counters that a session start resets and each logged event increments.
 */
package com.zalmefen.connect.analyticshandlers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.android.volley.VolleyError;
import com.facebook.appevents.AppEventsLogger;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.ApiRequests2;
import com.zalmefen.connect.api.AppUtils;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.ApiUrls;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.models.AnalyticsEventDataModel;
import com.zalmefen.connect.models.AnalyticsSessionDataModel;
import com.zalmefen.connect.models.EventSequanceInfoModel;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.ConfigPrefs;
import com.zalmefen.connect.utils.NetworkUtils;
import com.zalmefen.fmlentertainer.AppClass;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * This class is responsible for generating session ID , saving data tables ,
 * making use of internet syncing offline data etc.
 */
public class AnalyticsEventHandler {

	/**
	 * This method is called to start session and to insert session data to
	 * database. The insert runs on another thread.
	 * 
	 * @param context
	 */
	public static void onStartSession(Context context) {
		// Runs only when ConfigPrefs.getAnalyticsOff returns exactly the string "true". The
		// inserted row becomes the most recent session, which later events and session updates
		// look up.
		if(ConfigPrefs.getAnalyticsOff(context).equals("true"))
			(new Thread(new SessionStartTask(context))).start();
	}

	/**
	 * This methods adds additional session fields like customer id ,
	 * device install token, language and member type
	 * 
	 * @param context
	 */
	public static void onUpdateSession(Context context) {
		// Uses the same "true" check as onStartSession and rewrites fields of the most recently
		// added session row, so it only has an effect after a session has been started.
		if(ConfigPrefs.getAnalyticsOff(context).equals("true"))
			(new Thread(new SessionUpdateTask(context))).start();
	}

	/**
	 * This is main function responsible for logging events from anywhere
	 * throughout the application.
	 * 
	 * @param context
	 * @param json
	 */
	public static void logEvent(final Context context, final JSONObject json) {
		(new Thread(new LogEventTask(context, json))).start();
	}

	/**
	 * This is the function responsible for syncing all the offline stored events
	 */
	private static void syncEvents() {
		// Starts a sync without the current-session flag, so the newest stored session is left
		// alone; the upload callback uses this to move on to the next older session.
		if (NetworkUtils.isNetworkAvailable(AppClass.getAppContext())) {
			if(ConfigPrefs.getAnalyticsOff(AppClass.getAppContext()).equals("true")){
				(new Thread(new SyncEventsTask())).start();
			}
		}

	}

	/**
	 * Sync all events found in the database
	 * 
	 * @param isSyncCurrentSession
	 */
	public static void syncEvents(boolean isSyncCurrentSession) {
		// With isSyncCurrentSession true, the sync may also upload the only remaining session,
		// which otherwise stays as the current one.
		if (NetworkUtils.isNetworkAvailable(AppClass.getAppContext())) {
			if(ConfigPrefs.getAnalyticsOff(AppClass.getAppContext()).equals("true")){
				Thread syncEventTask=new Thread(new SyncEventsTask(isSyncCurrentSession));
				syncEventTask.start();
			} 

		}
	}

	/**
	 * Returns the package versionName, or null if the package lookup throws.
	 */
	private static String getAppVersion(Context context) {
		String version;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns device id of the device
	 * 
	 * @param context
	 * @return
	 */
	private static String getUniqeID(Context context) {
		// An empty string is returned when the settings lookup throws.
		String android_id = "";
		try {
			android_id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return android_id;
	}

	private static Map<String, String> generateJsonToPost(Map<String, String> map,
			List<AnalyticsEventDataModel> list) {
		try {
			
			// Writes into the passed map and returns that same map; two events give keys "body[0]"
			// and "body[1]" holding each event's stored JSON text.
			for (int i = 0; i < list.size(); i++) {
				map.put(String.format("body[%s]",i), list.get(i).getEvent_json());
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}

	private static String generateSessionID() {
		String session_id;
		try {
			// Produces "and-<epoch millis>-<random>", falling back to the form without the random
			// part if building it throws.
			session_id = "and-" + (new java.util.Date()).getTime() + "-"
					+ genRand();
		} catch (Exception exception) {
			session_id = "and-" + (new java.util.Date()).getTime();
		}
		return session_id;
	}

	private static int genRand() {
		Random random = new Random(System.currentTimeMillis());

		// The first term is 10000000 or 20000000, so the result is always eight digits from
		// 10000000 to 29999999; for example, draws of 1 and 1234567 give 21234567. The generator
		// is seeded with the current time.
		return (random.nextInt(2) + 1) * 10000000 + random.nextInt(10000000);
	}

	private static JSONObject completeJson(Context context, JSONObject json) {

		// Mutates and returns the given object; a failing put skips the remaining fields but still
		// returns the partly completed JSON.
		try {
			json.put("lat", AppPrefs.getLatitude(context));
			json.put("lon", AppPrefs.getLongitude(context));
			json.put("network", getNetworkType());
			json.put("current_date", getCurrentDate());
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return json;
	}

	private static String getCurrentDate() {
		String date;
		try {
			// The hour uses "H", so it is not zero-padded; nine in the morning is formatted as
			// "9:05:00". Null is returned on failure.
			SimpleDateFormat format1 = new SimpleDateFormat(
					"yyyy-MM-dd H:mm:ss", Locale.ENGLISH);
			date = format1.format(new Date());
			return date;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	private static String getDeviceType(Context context) {
		String device_type;
		try {
			int size = context.getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK;
			// Layout size buckets are ordered, so both LARGE and XLARGE screens count as "tablet"
			// and smaller ones as "mobile".
			if (size >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
				device_type = "tablet";
			} else {
				device_type = "mobile";
			}
			return device_type;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	private static String getScreenSize(Context context) {
		String screen_type;
		try {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// Width comes first, for example "1080*1920" for a portrait phone.
			screen_type = metrics.widthPixels + "*" + metrics.heightPixels;
			return screen_type;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	private static String getDeviceName() {
		String deviceName = "";
		String manufacturer = Build.MANUFACTURER;
		String device = Build.DEVICE;

		// For example, manufacturer "Acme" and device "foo" give "Acme foo".
		deviceName = manufacturer + " " + device;
		return deviceName;
	}

	private static String getNetworkType() {
		// "?" is returned for a connected network that is neither Wi-Fi nor mobile, for an
		// unlisted mobile subtype, or when an exception occurs.
		String result = "?";
		try {
			ConnectivityManager cm = (ConnectivityManager) AppClass.getAppContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			// "-" means there is no active connected network.
			if (activeNetwork != null && activeNetwork.isConnected()) {

				if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
					return "WIFI";
				} else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
					int netSubType = activeNetwork.getSubtype();
					switch (netSubType) {
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
						result = "3G";
						return result;
					case TelephonyManager.NETWORK_TYPE_LTE:
						result = "4G";
						return result;
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN:
						result = "2G";
						return result;
					default:
						return result;
					}
				}

			} else {
				return "-";
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return result;
	}

	/**
	 * Responsible for logging events
	 */
	static class LogEventTask implements Runnable {

		/**
		 * Replaced in run by the completed JSON, which is the object that gets stored and
		 * reported.
		 */
		private JSONObject eventJson;
		private Context context;

		LogEventTask(Context context, JSONObject json) {
			eventJson = json;
			this.context = context;
		}

		public void run() {
			try {
				// Adds location, network type and timestamp before storing, so every stored event
				// carries these fields.
				eventJson = completeJson(context, eventJson);
				AnalyticsDatabaseHandler.intialiseDBOBject(AppClass.getAppContext());

				// The newest session row, ordered by session_info_id, is the one the event is
				// attached to.
				AnalyticsSessionDataModel sessionTableModel = (AnalyticsSessionDataModel) AnalyticsDatabaseHandler
						.getLastAddedObject(AnalyticsSessionDataModel.class,
								"session_info_id");

				AnalyticsEventDataModel dataModel = new AnalyticsEventDataModel();
				// With no session row, the event is still stored but without a session id, and it
				// is not sent to Facebook.
				if (sessionTableModel != null) {
					dataModel.setSession_info_id(sessionTableModel
							.getSession_info_id());
				}
				dataModel.setEvent_json(!(eventJson instanceof JSONObject)? eventJson.toString():JSONObjectInstrumentation.toString(eventJson));
				
				AnalyticsDatabaseHandler.addAnalyticObject(dataModel,
						AnalyticsEventDataModel.class);
				// Class-level lock keeps concurrent LogEventTask threads from losing increments of
				// the shared sequence number.
				synchronized (EventSequanceInfoModel.class) {
					EventSequanceInfoModel.setSequence_no(EventSequanceInfoModel.getSequence_no() + 1);
				}
				
//				FACEBOOK 
				AppEventsLogger logger = AppEventsLogger.newLogger(context);
				// The Facebook event name is taken from current_screen, else from action, else the
				// literal "Randum". The session's header JSON and the event body supply the
				// parameters.
				if(eventJson.has("current_screen")){
						if(sessionTableModel!=null){
							Bundle bundleParameters = getBundleForm(sessionTableModel.getEvent_session_json(),eventJson);
							logger.logEvent(eventJson.getString("current_screen"),bundleParameters);
						}
				}else if(eventJson.has("action")){ 
						if(sessionTableModel!=null){
							Bundle bundleParameters = getBundleForm(sessionTableModel.getEvent_session_json(),eventJson);
							logger.logEvent(eventJson.getString("action"),bundleParameters);
						}
				}else{
					if(sessionTableModel!=null){
						logger.logEvent("Randum",getBundleForm(sessionTableModel.getEvent_session_json(),eventJson));
					}
				}
				
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		/**
		 * Copies a fixed set of string fields from the session header JSON and the event body into
		 * a Bundle; missing keys are skipped.
		 */
		private Bundle getBundleForm(String headerJSon, JSONObject bodyJson){
			Bundle bundle=new Bundle();
			if(headerJSon!=null){
				try {
					// A parse or getString failure here stops copying the remaining header fields,
					// but body fields are still copied.
					JSONObject jsonToPost= new JSONObject(headerJSon);
					if (jsonToPost.has("customer_id"))
						bundle.putString("customer_id", jsonToPost.getString("customer_id")); 
					if (jsonToPost.has("app_ver"))
						bundle.putString("app_ver", jsonToPost.getString("app_ver")); 
					if (jsonToPost.has("language"))
						bundle.putString("language", jsonToPost.getString("language")); 
					if (jsonToPost.has("member_type"))
						bundle.putString("member_type", jsonToPost.getString("member_type")); 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				
			// A getString failure stops copying the remaining body fields.
			if(bodyJson!=null){
				try {
					if (bodyJson.has("current_screen"))
						bundle.putString("current_screen", bodyJson.getString("current_screen")); 
					if (bodyJson.has("action"))
						bundle.putString("action", bodyJson.getString("action")); 
					if (bodyJson.has("current_date"))
						bundle.putString("current_date", bodyJson.getString("current_date")); 
					if (bodyJson.has("merchant_id"))
						bundle.putString("merchant_id", bodyJson.getString("merchant_id")); 
					if (bodyJson.has("outlet_id"))
						bundle.putString("outlet_id", bodyJson.getString("outlet_id")); 
					if (bodyJson.has("offer_id"))
						bundle.putString("offer_id", bodyJson.getString("offer_id")); 

					if (bodyJson.has("merchant_ref"))
						bundle.putString("merchant_ref", bodyJson.getString("merchant_ref")); 

					// "Product_sku" and "product_sku" are distinct keys and both are copied as
					// they are if present.
					if (bodyJson.has("Product_sku"))
						bundle.putString("Product_sku", bodyJson.getString("Product_sku")); 

					if (bodyJson.has("search_query"))
						bundle.putString("search_query", bodyJson.getString("search_query")); 

					if (bodyJson.has("search_type"))
						bundle.putString("search_type", bodyJson.getString("search_type")); 

					if (bodyJson.has("is_new"))
						bundle.putString("is_new", bodyJson.getString("is_new")); 

					if (bodyJson.has("product_sku"))
						bundle.putString("product_sku", bodyJson.getString("product_sku")); 
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
			return bundle;
		}
	}

	/**
	 * Responsible for updating session
	 */
	static class SessionUpdateTask implements Runnable {
		private Context context;

		private SessionUpdateTask(Context context) {
			this.context = context;
		}

		public void run() {
			try {
				AnalyticsDatabaseHandler.intialiseDBOBject(AppClass.getAppContext());

				AnalyticsSessionDataModel sessionTableModel = (AnalyticsSessionDataModel) AnalyticsDatabaseHandler
						.getLastAddedObject(AnalyticsSessionDataModel.class,
								"session_info_id");

				// If no session row exists, sessionTableModel is null and this call throws; the
				// exception is caught and nothing is updated.
				JSONObject json = new JSONObject(
						sessionTableModel.getEvent_session_json());
				// These four fields overwrite any earlier values in the stored header; the other
				// header fields are kept.
				json.put("customer_id", UserPrefs.getUserId(context));
				json.put("device_install_token",
						UserPrefs.getDeviceInstallToken(context));
				json.put("language", AppPrefs.getLanguage(context));
				json.put("member_type", UserPrefs.getMemberType(context));
				AnalyticsDatabaseHandler.intialiseDBOBject(context);
				sessionTableModel.setEvent_session_json(JSONObjectInstrumentation.toString(json));
				AnalyticsDatabaseHandler.updateAnalyticObject(sessionTableModel,
						AnalyticsSessionDataModel.class);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

	/**
	 * Responsible for session start and to insert it into database.
	 */
	static class SessionStartTask implements Runnable {

		private Context context;

		private SessionStartTask(Context context) {
			this.context = context;
		}

		public void run() {
			JSONObject json = new JSONObject();
			String session_id = generateSessionID();
			// All puts share one try, so a failure stops the remaining fields, yet the row is
			// still inserted with what was built. Helpers that return null make org.json drop that
			// key instead of storing it.
			try {
				
				json.put("customer_id", UserPrefs.getUserId(context));
				json.put("session_id", session_id);
				json.put("app_ver", getAppVersion(context));
				json.put("app_version", getAppVersion(context));
				json.put("device_os", "android");
				json.put("device_uid", getUniqeID(context));
				json.put("device_model", getDeviceName());
				json.put("device_install_token",
						UserPrefs.getDeviceInstallToken(context));
				json.put("screen_resolution", getScreenSize(context));
				json.put("device_type", getDeviceType(context));
				json.put("language", AppPrefs.getLanguage(context));
				// Both app_ver and app_version receive the same versionName value.
				json.put("api_version", "v593");
				json.put("company", "FML");
				json.put("device_os_ver", Build.VERSION.RELEASE);
				json.put("created_at", getCurrentDate());
				json.put("member_type", UserPrefs.getMemberType(context));
				json.put("wlcompany", "FML");
			} catch (Exception exception) {
				exception.printStackTrace();
			}

			try {
				AnalyticsDatabaseHandler.intialiseDBOBject(context);
				AnalyticsSessionDataModel sessionTableModal = new AnalyticsSessionDataModel();

				sessionTableModal.setEvent_session_json(JSONObjectInstrumentation.toString(json));
				sessionTableModal.setEvents_session_token(session_id);
				sessionTableModal.setTimestamp(new Date()); 
				AnalyticsDatabaseHandler.addAnalyticObject(sessionTableModal,
						AnalyticsSessionDataModel.class);
				
				// Counters restart at zero for each new session, after the session row is
				// inserted.
				EventSequanceInfoModel.setScreen_sequence_number(0);
				EventSequanceInfoModel.setSequence_no(0);
				
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

	}

	/**
	 * Uploads the oldest stored session with its events, and removes them
	 * from the database once the upload succeeds.
	 */
	static class SyncEventsTask implements Runnable {
		/**
		 * False for the no-argument constructor, which is the one the chained sync after a
		 * successful upload uses.
		 */
		private boolean isSyncCurrentSession = false;

		SyncEventsTask() {

		}

		SyncEventsTask(boolean isSyncCurrentSession) {
			this.isSyncCurrentSession = isSyncCurrentSession;
		}

		public void run() {
			AnalyticsDatabaseHandler.intialiseDBOBject(AppClass.getAppContext());
			long count = AnalyticsDatabaseHandler
					.getEventsEntriesCounts(AnalyticsSessionDataModel.class);

			// The newest row is treated as the live session, so with one row it is uploaded only
			// when isSyncCurrentSession is true. For example, three stored sessions with the flag
			// false upload two, one per chained run.
			if (count > 1 || (count == 1 && isSyncCurrentSession)) {
				try {
					// Always the oldest session, so uploads proceed in insertion order.
					final AnalyticsSessionDataModel mActiveSession = (AnalyticsSessionDataModel) AnalyticsDatabaseHandler
							.getFirstAddedObject(AnalyticsSessionDataModel.class);

					List<AnalyticsEventDataModel> mSessionValues = (List<AnalyticsEventDataModel>) AnalyticsDatabaseHandler
							.getObjectsByID(
									AnalyticsEventDataModel.class,
									AnalyticsEventDataModel
											.getRelationIDFieldName(),
									mActiveSession.getSession_info_id());
					// A session with no events is deleted without any request.
					if (mSessionValues != null && mSessionValues.size() > 0) {
						String url= ApiUrls.getAnalyticsUrl2();
						Map<String, String> params ;
						params = new HashMap<String, String>();
						// The session's stored JSON goes under "header", and each event is added
						// as an indexed body entry.
						params.put("header", mActiveSession.getEvent_session_json()); 
						params.putAll(generateJsonToPost(params, mSessionValues));
						params.put("__platform", "android");
						String app_version = AppUtils.getVersionName();
						if (app_version != null)
							params.put("app_version", app_version);
						
						params.put("company", "FML");

						// Adds fields shared with other API calls to the same parameter map before
						// the request is queued.
						ApiRequests.addCommonFields(AppClass.getAppContext(), params);
						// Only queues the request. The rows are deleted once the response
						// arrives successfully; on error they stay for a later sync.
						ApiRequests2.enqueueGetRequest(url, params,new RequestListener() {
							@Override
							public void requestCompleted(String response) {
								try {
									// A failure while deleting is only printed; the next sync
									// still starts, and a session that was not deleted would be
									// picked up and uploaded again.
									removeSession(mActiveSession);
								} catch (Exception exception) {
									exception.printStackTrace();
								}
								// Chains to the next older session; it runs only if the network is
								// available and the config check still passes.
								syncEvents();
								super.requestCompleted(response);
							}

							@Override
							public void requestEndedWithError(VolleyError error) {
								if(error!=null){
								}
								super.requestEndedWithError(error);
							}
						});
						
						
					} else {
					// Deletes the empty session row; no further sync is chained from this path.
					removeSession(mActiveSession);
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		}

		/** Deletes the session and its events from the database. */
		private static void removeSession(AnalyticsSessionDataModel session) {
			// Deletes the session row by its id column, then every event row linked to it through
			// the relation field.
			AnalyticsDatabaseHandler.removeItems(
					AnalyticsSessionDataModel.class,
					AnalyticsSessionDataModel.getIDColumnName(),
					session.getSession_info_id());
			AnalyticsDatabaseHandler.removeItems(
					AnalyticsEventDataModel.class,
					AnalyticsEventDataModel.getRelationIDFieldName(),
					session.getSession_info_id());
		}
	}
}
