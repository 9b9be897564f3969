package com.zalmefen.connect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalmefen.fmlentertainer.R;

/**
 * Asks the user to confirm the offer for a named place, or to skip it. Either answer calls the
 * listener and then closes the dialog; back and outside taps close it with no callback.
 */
public final class ConfirmOfferDialog extends Dialog implements View.OnClickListener {
    public interface ConfirmOfferListener {
        default void onConfirm() {
        }

        default void onSkip() {
        }
    }

    private final ConfirmOfferListener listener;
    private final TextView confirmButton;
    private final TextView skipButton;

    public ConfirmOfferDialog(Context context, String name, ConfirmOfferListener listener) {
        super(context, R.style.dialog_style_simple);
        setContentView(R.layout.dialog_confirm);
        this.listener = listener;

        TextView tvMessage = (TextView) findViewById(R.id.tv_confirm_message);
        tvMessage.setText(context.getResources().getString(R.string.confirm_offer_message, name != null ? name : ""));

        confirmButton = (TextView) findViewById(R.id.tv_confirm_positive);
        confirmButton.setOnClickListener(this);
        skipButton = (TextView) findViewById(R.id.tv_confirm_negative);
        skipButton.setText(R.string.skip);
        skipButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == confirmButton) {
            if (listener != null) {
                listener.onConfirm();
            }
        } else if (view == skipButton) {
            if (listener != null) {
                listener.onSkip();
            }
        } else {
            return;
        }
        cancel();
    }
}
