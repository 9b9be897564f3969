package com.quavalio.UIViews;

import android.app.Activity;
import android.view.Gravity;

/**
 * The full-screen in-app message: a card over most of the screen, the activity dimmed around it.
 */
public final class OverlayWebDialog extends InAppWebDialog {
    public OverlayWebDialog(Activity activity, String url, boolean autoDismiss) {
        super(activity, url, autoDismiss, Gravity.CENTER, 0.8f);
    }
}
