package com.garravio;

import android.view.View;

final class WebViewActivityChild$1
        implements View.OnClickListener
{
    final WebViewActivityChild activity;

    WebViewActivityChild$1(WebViewActivityChild child)
    {
        activity = child;
    }

    @Override
    public final void onClick(View view)
    {
        // Clicking the attached view closes the activity.
        activity.finish();
    }
}
