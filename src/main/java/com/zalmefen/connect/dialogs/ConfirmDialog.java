/*
 * Builds the dialog in its constructor from the confirm layout. It fills the message, fills the
 * detail line only when one is given, and wires both buttons to onClick, which tells them apart by
 * reference.
 */
package com.zalmefen.connect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalmefen.fmlentertainer.R;

/**
 * Asks to confirm an action, showing the address it goes to under the message. Confirm calls the
 * listener and closes; cancel only closes.
 */
public final class ConfirmDialog extends Dialog implements View.OnClickListener {
    public interface ConfirmListener {
        void onConfirm();
    }

    private final ConfirmListener listener;
    private final TextView confirmButton;
    private final TextView cancelButton;

    public ConfirmDialog(Context context, String message, String detail, ConfirmListener listener) {
        super(context, R.style.dialog_style_simple);
        setContentView(R.layout.dialog_confirm);
        this.listener = listener;

        ((TextView) findViewById(R.id.tv_confirm_message)).setText(message);
        // A null or empty detail leaves that text view untouched, as the layout defines it.
        if (!TextUtils.isEmpty(detail)) {
            TextView tvDetail = (TextView) findViewById(R.id.tv_confirm_detail);
            tvDetail.setText(detail);
            tvDetail.setVisibility(View.VISIBLE);
        }

        confirmButton = (TextView) findViewById(R.id.tv_confirm_positive);
        confirmButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.tv_confirm_negative);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == confirmButton) {
            // The listener runs before cancel, so it acts while the dialog is still showing; with
            // a null listener, confirm just closes.
            if (listener != null) {
                listener.onConfirm();
            }
            cancel();
        } else if (view == cancelButton) {
            cancel();
        }
    }
}
