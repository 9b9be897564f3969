/*
 * A dialog that shows the merchant's total smile balance in the no-balance buy-back layout and
 * closes when the close icon is tapped.
 */
package com.zalmefen.connect.offerstabs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.fmlentertainer.R;

import java.util.Locale;

public final class NoBalanceBuyBackDialog extends Dialog implements View.OnClickListener {
    private NoBalanceDialogCallback buyBackDialog;

    public NoBalanceBuyBackDialog(Context context, ModelMerchant merchant, NoBalanceDialogCallback callback) {
        super(context, R.style.dialog_style_simple);
        this.setContentView(R.layout.dialog_earn_back_offer_no_balance);
        this.buyBackDialog = callback;
        TextView totalSmilesView = (TextView)this.findViewById(R.id.tv_total_smiles);
        this.findViewById(R.id.iv_close_buy_back).setOnClickListener(this);
        // Without a merchant, the balance text keeps whatever the layout defines.
        if (merchant != null) {
            // For example, a balance of 15 shows as 15 followed by the localized smiles label,
            // with digits formatted for the default locale.
            totalSmilesView.setText(String.format(Locale.getDefault(), "%d %s", merchant.getSmiles_total_balance(), this.getContext().getResources().getString(R.string.smiles)));
        }

    }

    @Override
    public final void onClick(View view) {

        // The close icon is the only view wired to this listener.
        if(view.getId()==R.id.iv_close_buy_back){
            this.cancel();
        }
    }

    public interface NoBalanceDialogCallback{

    }
}
