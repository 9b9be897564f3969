/*
 * A 45-second countdown that, when it runs out, clears the AppUtils.isEnabled flag from the common
 * package and starts a RedemptionSyncThread. Calling start again restarts the full 45 seconds.
 */
package com.zalmefen.connect.api;

import android.os.CountDownTimer;

import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.utils.RedemptionSyncThread;
import com.zalmefen.fmlentertainer.AppClass;

public final class InactivityTimer extends CountDownTimer {

    /**
     * timer.onFinish() is called once after 45 seconds
     */
    public InactivityTimer() {
        super(45000, 45000);
    }

    @Override
    public final void onFinish() {
        AppUtils.isEnabled = false;
        new RedemptionSyncThread(AppClass.getAppContext()).start();
        cancel();
    }

    @Override
    public final void onTick(long millisUntilFinished) {

    }
}
