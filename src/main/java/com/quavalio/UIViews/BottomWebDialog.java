package com.quavalio.UIViews;

import android.app.Activity;
import android.view.Gravity;

/**
 * The in-app message at the bottom, a third of the screen high.
 */
public final class BottomWebDialog extends InAppWebDialog {
    public BottomWebDialog(Activity activity, String url, boolean autoDismiss) {
        super(activity, url, autoDismiss, Gravity.BOTTOM, 1 / 3f);
    }
}
