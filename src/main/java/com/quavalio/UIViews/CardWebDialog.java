package com.quavalio.UIViews;

import android.app.Activity;
import android.view.Gravity;

/**
 * The in-app message as a card in the middle, half the screen high.
 */
public final class CardWebDialog extends InAppWebDialog {
    public CardWebDialog(Activity activity, String url, boolean autoDismiss) {
        super(activity, url, autoDismiss, Gravity.CENTER, 1 / 2f);
    }
}
