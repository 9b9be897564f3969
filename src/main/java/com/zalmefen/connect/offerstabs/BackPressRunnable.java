/*
 * A Runnable that calls the held activity's onBackPressed when run. It prints any thrown exception
 * instead of letting it propagate.
 */
package com.zalmefen.connect.offerstabs;

final class BackPressRunnable implements Runnable {
    private final ActivityMerchentDetailContainer activity;

    BackPressRunnable(ActivityMerchentDetailContainer activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            this.activity.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
