/*
 * Sends analytics events to the Adjust SDK and holds the event values used with it. logEvent wraps
 * the given value in an AdjustEvent and passes it to Adjust.trackEvent.
 */
package com.zalmefen.connect.analyticshandlers;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

public class AdjustAnalyticsHandler {
    /**
     * These values are passed to logEvent exactly as written; some are short token strings, and
     * others are descriptive text containing spaces or ampersands.
     */
    public static final String EVENT_NAME_Homepage = "r3oqln";
    public static final String EVENT_NAME_Homepage_Everyday_Services = "Homepage_Everyday Services";
    public static final String EVENT_NAME_Homepage_InformalDining = "Homepage_InformalDining";
    public static final String EVENT_NAME_Homepage_CasualDining = "Homepage_CasualDining";
    public static final String EVENT_NAME_Homepage_BeautyAndFitness = "Homepage_Beauty&Fitness";
    public static final String EVENT_NAME_Homepage_FoodAndDrink = "Homepage_Food&Drink";
    public static final String EVENT_NAME_Homepage_AttactionAndLeisure = "Homepage_Attaction&Leisure";
    public static final String EVENT_NAME_Homepage_FashionAndRetail = "Homepage_Fashion&Retail";
    public static final String EVENT_NAME_Homepage_LearnMore = "Homepage_LearnMore";
    public static final String EVENT_NAME_Homepage_VisitUs = "Homepage_VisitUs";
    public static final String EVENT_NAME_Homepage_FollowonSocialMedia = "Homepage_FollowonSocialMedia";
    public static final String EVENT_NAME_AfterRegistration_Verified_SignIn_ = "bqxt94";
    public static final String EVENT_NAME_Page1_SignIn = "6torcj";
    public static final String EVENT_NAME_Page1_Register = "nvhkhu";
    public static final String EVENT_NAME_Page1_Skip = "sr7udw";
    public static final String EVENT_NAME_IntroPage1Sign = "itqa4m";
    /**
     * Differs from EVENT_NAME_Page1_SignIn only in letter case and has a separate value.
     */
    public static final String EVENT_NAME_Page1_SignIN = "a26dno";
    public static final String EVENT_NAME_Page1_RegistrationComplete = "i6kr64";

    public AdjustAnalyticsHandler() {
    }

    /**
     * Takes the event token itself, not a readable name; a null or empty value is passed on to the
     * SDK without any check here.
     */
    public static void logEvent(String adjustEventToken) {
        AdjustEvent event = new AdjustEvent(adjustEventToken);
        Adjust.trackEvent(event);
        "Adjust event logged : ".concat(String.valueOf(adjustEventToken));
    }
}
