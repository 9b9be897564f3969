package com.garravio;

final class WebViewActivityBase$2
        implements Runnable
{
    final WebViewActivityBase activity;

    WebViewActivityBase$2(WebViewActivityBase base)
    {
        activity = base;
    }

    @Override
    public final void run()
    {
        // Whatever thread runs this, performUiTask is handed to the UI thread.
        activity.runOnUiThread(new WebViewActivityBase$2$1(this));
    }
}
