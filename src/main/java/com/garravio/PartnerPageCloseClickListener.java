/*
 * Click handler that finishes a WebViewActivityBase; that activity attaches it to the close label
 * in its pinned bar.
 */
package com.garravio;

import android.view.View;

final class PartnerPageCloseClickListener
        implements View.OnClickListener
{
    final WebViewActivityBase activity;

    PartnerPageCloseClickListener(WebViewActivityBase base)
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
