/*
 * Click handler that finishes a WebViewActivityChild; that activity sets it on its close label.
 */
package com.garravio;

import android.view.View;

final class ChildPageCloseClickListener
        implements View.OnClickListener
{
    /**
     * The screen this listener closes.
     */
    final WebViewActivityChild activity;

    ChildPageCloseClickListener(WebViewActivityChild child)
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
