/*
 * Asks the user to confirm buying a reward with smiles. It shows the user's smile balance and,
 * when an item is given, a confirmation naming the amount and the reward. Back presses and outside
 * taps are disabled, so the user must pick buy, which passes the item to the listener, or close,
 * which reports onCancel. Either choice then closes the dialog.
 */
package com.zalmefen.connect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.model.smiles.Smile;
import com.zalmefen.fmlentertainer.R;

import java.util.Locale;

public final class SmilesBuybackDialog extends Dialog implements View.OnClickListener {
    private int smiles = 0;
    private int amount = 0;

    private Smile purchaseItem;

    private BuybackListener listener;

    public SmilesBuybackDialog(Context context,
                               int smiles, int amount, Smile purchaseItem, BuybackListener listener) {
        super(context, R.style.dialog_style_simple);

        setContentView(R.layout.dialog_smile_buyback_confirmation);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        this.smiles = smiles;
        this.amount = amount;
        this.listener = listener;
        this.purchaseItem = purchaseItem;


        final TextView tvUserSmile = (TextView) findViewById(R.id.tv_user_smiles);
        TextView tvMessage = (TextView) findViewById(R.id.tv_message);

        findViewById(R.id.tv_buy_now).setOnClickListener(this);
        findViewById(R.id.iv_close_buy_back).setOnClickListener(this);

        // Without an item, the message keeps the layout's text, and buy still passes null to
        // onBuy.
        if (purchaseItem != null) {
            // The amount is turned into a string before formatting, so it prints as plain digits
            // without grouping. For example, 1500 shows as "1500".
            tvMessage.setText(String.format(Locale.getDefault(), getContext().getResources().getString(R.string.user_smiles_to_buy_confirmation),
                    "" + this.amount, purchaseItem.rewardName));
        }
        // The balance goes through %s too, so 2500 shows as "2500" followed by the smiles label.
        tvUserSmile.setText(String.format(Locale.getDefault(), "%s %s",
                this.smiles,
                getContext().getResources().getString(R.string.smiles)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_buy_now) {
            // The listener is called without a null check, so the constructor needs a non-null
            // listener.
            listener.onBuy(purchaseItem);
            cancel();

        } else if (v.getId() == R.id.iv_close_buy_back) {
            listener.onCancel();
            cancel();
        }
    }

    public interface BuybackListener {
        void onBuy(Smile instantOffer);

        void onCancel();
    }
}
