/*
 * Stand-in for Google Analytics' install campaign service (play-services-analytics 8.4.0), which can't
 * run beside play-services-base 18: it keeps the campaign it's handed in memory, where the real one
 * stores it for the next hits; nothing is sent.
 */
package com.google.android.gms.analytics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CampaignTrackingService extends Service {
    /** The referrer of the last install campaign. */
    static String referrer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            referrer = intent.getStringExtra("referrer");
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
