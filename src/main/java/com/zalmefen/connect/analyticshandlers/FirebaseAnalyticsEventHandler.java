/*
 * Forwards a named event with its Bundle to Firebase Analytics. The FirebaseAnalytics instance is
 * fetched on first use and cached in a static field. Nothing is logged when
 * FeatureFlags.firebaseEnabled is off.
 */
package com.zalmefen.connect.analyticshandlers;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalmefen.connect.common.AppFlags;
import com.zalmefen.connect.wlutils.FeatureFlags;
import com.zalmefen.fmlentertainer.AppClass;

public class FirebaseAnalyticsEventHandler {

	/**
	 * Stays null until the first logEvent call while Firebase is enabled.
	 */
	private static FirebaseAnalytics mFirebaseAnalytics;

	//Firebase Keys and Events
	public static final String EVENT_REGISTRATION_SUCCESS = "registration_success";
	public static final String EVENT_REDEMPTION_SUCCESS = "redemption_success";

	/**
	 * Uses the application context, so the context passed to logEvent is never used to obtain the
	 * instance.
	 */
	private static void getInstance() {
		if (FeatureFlags.firebaseEnabled) {
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppClass.getAppContext());
		}
	}

	public static void logEvent(Context context, String eventName, Bundle bundle) {
		if (FeatureFlags.firebaseEnabled) {
			if (mFirebaseAnalytics == null) {
				getInstance();
			}
			if (mFirebaseAnalytics != null) {
				mFirebaseAnalytics.logEvent(eventName, bundle);

				if (AppFlags.debugEnabled) {
				}
			}
		}
	}
}
