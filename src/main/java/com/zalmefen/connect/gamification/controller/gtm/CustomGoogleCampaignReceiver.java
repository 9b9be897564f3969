/*
 * Broadcast receiver that first hands every intent to the Analytics campaign receiver. When the
 * intent also carries a data URI, it then sends a homescreen screen view whose campaign fields
 * come from that URI.
 */
package com.zalmefen.connect.gamification.controller.gtm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zalmefen.fmlentertainer.AppClass;

/**
 * This is our custom Google Referral Receiver for getting campaign data
 **/


public class CustomGoogleCampaignReceiver extends BroadcastReceiver {
    public CustomGoogleCampaignReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {


        // A new delegate is created for each broadcast and receives the same context and intent
        // unchanged.
        CampaignTrackingReceiver campaignTrackingReceiver = new CampaignTrackingReceiver();
        campaignTrackingReceiver.onReceive(context, intent);

        // Intents without a data URI get only the delegated handling above and send no screen
        // view.
        if (intent != null && intent.getData() != null) {
            //Google Analytics - Campaign Tracking
            Tracker tracker = GoogleAnalytics.getInstance(AppClass.getAppContext()).newTracker("");
            tracker.setScreenName("homescreen");
            Uri receivedUri = intent.getData();
            // The full URI string is passed in, and the builder reads campaign parameters from its
            // query part.
            tracker.send(new HitBuilders.ScreenViewBuilder().setCampaignParamsFromUrl(receivedUri.toString()).build());
        }
    }
}
