package com.garravio;

final class WebViewActivityBase$2$1
        implements Runnable
{
    final WebViewActivityBase$2 outer;

    WebViewActivityBase$2$1(WebViewActivityBase$2 posted)
    {
        outer = posted;
    }

    @Override
    public final void run()
    {
        // Runs on the UI thread, posted by WebViewActivityBase$2.
        outer.activity.performUiTask();
    }
}
