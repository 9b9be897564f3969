/*
 * Asks whether the app may use location and notifies LocationPermissionListener only when the user
 * agrees. Every button closes the dialog, and the third button also writes 1 under
 * location_permission_dlg in SettingsPrefs.
 */
package com.zalmefen.connect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zalmefen.connect.utils.SettingsPrefs;
import com.zalmefen.fmlentertainer.R;

public final class LocationPermissionDialog extends Dialog implements OnClickListener {
    private LocationPermissionListener listener;
    private TextView cancelView, yesView, dontShowView;

    public LocationPermissionDialog(Context context, LocationPermissionListener listener) {
        super(context, R.style.dialog_style_simple);
        setContentView(R.layout.dialog_location_permission);
        this.listener = listener;
        cancelView = findViewById(R.id.textview_popup_cancel);
        cancelView.setOnClickListener(this);

        yesView = findViewById(R.id.tv_yes_please);
        yesView.setOnClickListener(this);

        dontShowView = findViewById(R.id.tv_popup_not_show);
        dontShowView.setOnClickListener(this);

        // Back presses and outside taps are both disabled, so the three buttons are the only way
        // to close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            cancel();
        } else if (v == yesView) {
            if (listener != null) {
                // onConfirm runs before cancel, while the dialog is still showing.
                listener.onConfirm();
            }
            cancel();
        } else if (v == dontShowView) {
            // Remember that the user does not want this dialog again
            SettingsPrefs.setInt("location_permission_dlg", 1);
            cancel();
        }
    }

    public interface LocationPermissionListener {
        void onConfirm();
    }
}
