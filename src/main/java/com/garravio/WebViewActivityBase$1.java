package com.garravio;

import android.view.View;

final class WebViewActivityBase$1
        implements View.OnClickListener
{
    final WebViewActivityBase activity;

    WebViewActivityBase$1(WebViewActivityBase base)
    {
        activity = base;
    }

    @Override
    public final void onClick(View view)
    {
        // Clicking the attached view closes the activity.
        activity.finish();
    }
}
