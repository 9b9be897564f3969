/*
 * Hands closing of the partner page to a PartnerPageCloseUiRunnable posted on the activity's UI
 * thread.
 */
package com.garravio;

final class PartnerPageCloseRunnable
        implements Runnable
{
    final WebViewActivityBase activity;

    PartnerPageCloseRunnable(WebViewActivityBase base)
    {
        activity = base;
    }

    @Override
    public final void run()
    {
        activity.runOnUiThread(new PartnerPageCloseUiRunnable(this));
    }
}
