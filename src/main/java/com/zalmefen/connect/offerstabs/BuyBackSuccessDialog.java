/*
 * A confirmation dialog shown after a buy-back. It displays the merchant's smile balance after the
 * offer's burn value is taken off, plus the offer name and merchant name. Touching outside and the
 * back key cannot dismiss it, so the close icon is the only way out. That path calls the
 * listener's onContinue before cancelling.
 */
package com.zalmefen.connect.offerstabs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelSectionedOfferItem;
import com.zalmefen.fmlentertainer.R;

import java.util.Locale;

public final class BuyBackSuccessDialog extends Dialog implements View.OnClickListener {
    private ModelSectionedOfferItem offerItem;
    private ModelMerchant merchant;
    private BuyBackSuccessDialog.BuyBackSuccessListener listener;

    public BuyBackSuccessDialog(Context context, ModelSectionedOfferItem offerItem, ModelMerchant merchant, BuyBackSuccessDialog.BuyBackSuccessListener listener) {
        super(context, R.style.dialog_style_simple);
        this.setContentView(R.layout.dialog_earn_back_offer_success);
        // Both flags are turned off so that every exit goes through onClick and reaches
        // onContinue.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.offerItem = offerItem;
        this.listener = listener;
        this.merchant = merchant;
        TextView newBalanceView = (TextView)this.findViewById(R.id.tv_bb_new_smile_balance);
        TextView merchantNameView = (TextView)this.findViewById(R.id.tv_merchent_name);
        TextView offerNameView = (TextView)this.findViewById(R.id.tv_offer_name);
        this.findViewById(R.id.iv_close_buy_back).setOnClickListener(this);
        // The balance needs both the offer and the merchant; without them, the balance and offer
        // name keep their layout text. For example, a balance of 120 with a burn value of 50 shows
        // 70.
        if (offerItem != null && merchant != null) {
            // Remaining balance after the purchase, never below zero
            newBalanceView.setText(String.format(Locale.getDefault(), "%d %s", (offerItem.getSmiles_burn_value() > merchant.getSmiles_total_balance() ? merchant.getSmiles_total_balance() : (merchant.getSmiles_total_balance()-offerItem.getSmiles_burn_value() >=0 ? merchant.getSmiles_total_balance()-offerItem.getSmiles_burn_value() : 0)), this.getContext().getResources().getString(R.string.smiles)));
            offerNameView.setText(offerItem.getName());
        }

        if (merchant != null && merchant.getName() != null) {
            merchantNameView.setText(merchant.getName());
        }

    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.iv_close_buy_back) {
            // This must be non-null, because it is called without a check.
            this.listener.onContinue();
            this.cancel();
        }

    }

    public interface BuyBackSuccessListener {
        void onContinue();
    }
}
