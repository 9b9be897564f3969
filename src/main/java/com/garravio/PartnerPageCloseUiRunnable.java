package com.garravio;

final class PartnerPageCloseUiRunnable
        implements Runnable
{
    final PartnerPageCloseRunnable outer;

    PartnerPageCloseUiRunnable(PartnerPageCloseRunnable posted)
    {
        outer = posted;
    }

    @Override
    public final void run()
    {
        // Runs on the UI thread, posted by PartnerPageCloseRunnable.
        outer.activity.performUiTask();
    }
}
