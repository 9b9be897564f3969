package com.quavalio.UIViews;

import android.app.Activity;
import android.view.Gravity;

/**
 * The banner in-app message, filling the screen.
 */
public final class FullscreenWebDialog extends InAppWebDialog {
    public FullscreenWebDialog(Activity activity, String url, boolean autoDismiss) {
        super(activity, url, autoDismiss, Gravity.CENTER, 1f);
    }
}
