/*
 * Receives a broadcast with install referrer data and keeps its referrer extra in a static field.
 */
package com.zalmefen.connect.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ReferrerCatcher extends BroadcastReceiver {
    private static String referrer;

    static {
        referrer = "";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cleared first so a broadcast without extras leaves "" rather than an earlier value;
        // extras without the key set it to null.
        referrer = "";
        Bundle extras = intent.getExtras();
        if (extras != null) {
            referrer = extras.getString("referrer");
        }
        StringBuilder stringBuilder = new StringBuilder("Referer is: ");
        stringBuilder.append(referrer);
    }
}
