/*
 * Shows the result of a smiles purchase. On success it shows the balance minus the cost, floored
 * at zero. On failure it shows the unchanged balance, under different heading strings. A non-empty
 * message from the response replaces the default message text unless it is "0". Back presses and
 * outside taps are disabled, and the close icon reports onClose before closing.
 */
package com.zalmefen.connect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalmefen.connect.models.SmilesPurchaseResponse;
import com.zalmefen.fmlentertainer.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Smiles success dialog
 */

public final class SmilesSuccessDialog extends Dialog implements View.OnClickListener {
    private boolean isSuccess;
    private SuccessListener listener;
    private Context context;
    private DecimalFormat formatter;
    private int balance;
    private int cost;

    public SmilesSuccessDialog(boolean isSuccess,
                               Context context,
                               int balance,
                               int cost,
                               SmilesPurchaseResponse.Data data,
                               SuccessListener listener) {
        super(context, R.style.dialog_style_simple);

        setContentView(R.layout.dialog_earn_back_smiles_success);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        this.isSuccess = isSuccess;
        this.context = context;
        this.balance = balance;
        this.cost = cost;
        this.listener = listener;

        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
        // English symbols fix the grouping separator as a comma, whatever the device locale. For
        // example, 1234567 becomes "1,234,567".
        formatter = new DecimalFormat("###,###,###,###", symbols);

        TextView tvNewBalance = (TextView) findViewById(R.id.tv_bb_new_smile_balance);

        TextView tvSuccess = (TextView) findViewById(R.id.tv_bb_success);
        TextView tvSuccessMessage = (TextView) findViewById(R.id.tv_bb_success_message);
        TextView tvBalanceTitle = (TextView) findViewById(R.id.tv_bb_new_balance_title);

        TextView tvOfferName = (TextView) findViewById(R.id.tv_offer_name);
        findViewById(R.id.iv_close_buy_back).setOnClickListener(this);

        String newBalance;

        // A failed purchase shows the original balance, because nothing was spent.
        if (!isSuccess) {
            tvSuccess.setText(this.context.getResources().getString(R.string.opps));
            tvBalanceTitle.setText(this.context.getResources().getString(R.string.your_balance));
            newBalance = formatSmiles(this.balance);

        } else {
            tvSuccess.setText(this.context.getResources().getString(R.string.success));
            tvBalanceTitle.setText(this.context.getResources().getString(R.string.your_new_balance));
            // A cost above the balance shows "0" rather than a negative number. For example,
            // balance 300 and cost 500 give "0", while balance 1500 and cost 200 give
            // formatSmiles(1300), which is "1,300".
            newBalance = (this.balance >= this.cost) ?
                    formatSmiles(this.balance - this.cost) : "0";
        }


        // newBalance is already formatted, so the default locale here only joins it with the
        // label.
        tvNewBalance.setText(String.format(Locale.getDefault(), "%s %s",
                newBalance,
                getContext().getResources().getString(R.string.smiles)));

        // Text non buy back buy.
        if (data != null) {
            // A message equal to "0", in any case, is treated as absent and the layout's text
            // stays.
            if (data.getMessage() != null && !data.getMessage().equalsIgnoreCase("0")) {
                tvSuccessMessage.setText(data.getMessage());
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close_buy_back) {
            // The listener is used without a null check, so callers must pass one.
            listener.onClose();
            cancel();
        }
    }

    private String formatSmiles(int smiles) {
        // For an int, the first test matches only 1 and returns "1". Zero and negatives return
        // "0", and larger values are grouped. For example, -5 gives "0", 1 gives "1", and 12000
        // gives "12,000".
        if (smiles <= 1 && smiles > 0) {
            return "1";
        }
        if (smiles <= 0)
            return "0";

        return "" + formatter.format(smiles);
    }

    public interface SuccessListener {
        void onClose();
    }
}
