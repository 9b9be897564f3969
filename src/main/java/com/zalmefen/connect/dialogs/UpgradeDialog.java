package com.zalmefen.connect.dialogs;

import android.app.Activity;

import com.zalmefen.fmlentertainer.R;

/**
 * The membership upgrade page shown in the app's web page dialog.
 */
public final class UpgradeDialog extends ShareDialog {
    public interface OnOpenListener {
    }

    public OnOpenListener openListener;

    public UpgradeDialog(Activity activity) {
        super(activity);
        setTitle(activity.getResources().getString(R.string.upgrade));
    }
}
