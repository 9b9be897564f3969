/*
 * Starts a RedemptionSyncThread 3 seconds after the phone's call state returns to idle (state 0 is
 * CALL_STATE_IDLE).
 */
package com.zalmefen.connect.utils;

import android.os.Handler;
import android.telephony.PhoneStateListener;

import com.zalmefen.fmlentertainer.AppClass;

public final class CallStateListener extends PhoneStateListener {
    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        if (state == 0) {
            // new Handler() binds to the calling thread's Looper, so this listener has to run on a
            // thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    new RedemptionSyncThread(AppClass.getAppContext()).start();
                }
            }, 3000L);
        }
    }
}
