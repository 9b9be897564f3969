/*
 * Builds the whole dialog in its constructor: inflates the success layout, puts the message into
 * its text view and wires the OK button to close it.
 */
package com.zalmefen.connect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalmefen.fmlentertainer.R;

/**
 * Shows a message with an OK button that closes it.
 */
public final class AlertMessageDialog extends Dialog implements View.OnClickListener {
    private TextView okButton;

    public AlertMessageDialog(Context context, String message) {
        super(context, R.style.dialog_style_simple);
        setContentView(R.layout.dialog_common_success);

        TextView tvMessage = (TextView) findViewById(R.id.textview_error_message);
        tvMessage.setText(message);

        okButton = (TextView) findViewById(R.id.textview_popup_ok);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // cancel, unlike dismiss, also notifies any cancel listener set on the dialog.
        if (view == okButton) {
            cancel();
        }
    }
}
