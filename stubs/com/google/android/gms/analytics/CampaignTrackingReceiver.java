/*
 * Stand-in for Google Analytics' install campaign receiver (play-services-analytics 8.4.0). The served
 * one's internals can't run beside play-services-base 18 (NoSuchMethodError in its set-up), so this
 * class takes its place on the class path. As the real one: an install referrer broadcast's "referrer"
 * goes on to CampaignTrackingService, if the manifest registers that service; nothing is sent.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (!"com.android.vending.INSTALL_REFERRER".equals(intent.getAction()) || TextUtils.isEmpty(referrer)) {
            return;
        }
        try {
            context.getPackageManager().getServiceInfo(new ComponentName(context, CampaignTrackingService.class), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        context.startService(new Intent(context, CampaignTrackingService.class).putExtra("referrer", referrer));
    }
}
