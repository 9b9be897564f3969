/*
 * Asks a yes-or-no question. Yes runs the listener and then closes, no just closes, and taps on
 * any other view are ignored.
 */
package com.zalmefen.connect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalmefen.fmlentertainer.R;

/**
 * Displays yes no message.
 */

public final class YesNoDialog extends Dialog implements View.OnClickListener {
    public interface YesListener {
        void onYes();
    }

    private TextView yesButton;
    private TextView noButton;

    private YesListener listener;

    public YesNoDialog(Context context, String message, YesListener listener) {
        super(context, R.style.dialog_style_simple);
        
        setContentView(R.layout.layout_popup_yes_no);
        
        TextView tvMessage = (TextView) findViewById(R.id.textview_error_message);
        tvMessage.setText(message);

        yesButton = (TextView) findViewById(R.id.textview_popup_yes);
        yesButton.setOnClickListener(this);
        noButton = (TextView) findViewById(R.id.textview_popup_no);
        noButton.setOnClickListener(this);

        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Yes falls through to cancel() after the listener, and no skips straight to it. Any other
        // view returns early, so cancel() runs only for these two.
        if (view == yesButton) {
            if (listener != null) {
                listener.onYes();
            }
        } else if (view != noButton) {
            return;
        }
        cancel();
    }
}
