/*
 * Relaunches the app: run builds an immutable PendingIntent for ActivityLanding in a new, cleared
 * task, sends it, then ends the process with System.exit(0).
 */
package com.zalmefen.connect.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zalmefen.fmlentertainer.ActivityLanding;
import com.zalmefen.fmlentertainer.AppClass;

final class AppRestarter implements Runnable{
    public void run() {
        try {
            Context context = AppClass.getAppContext().getApplicationContext();
            Intent intent = new Intent(context, ActivityLanding.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 223, intent, PendingIntent.FLAG_IMMUTABLE);
            pendingIntent.send();
            System.runFinalization();
            System.exit(0);
        } catch (Exception e) {
            // The catch exits as well, so the process ends even when sending the intent fails.
            System.exit(0);
        }
    }
}
