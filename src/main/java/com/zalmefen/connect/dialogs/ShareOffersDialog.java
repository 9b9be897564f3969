/*
 * Lets the user share a merchant's selected offers with another person by email. The constructor
 * tints the views with colorCode, sums the selected counts from offersMap into the description,
 * and writes a note about how many shares the customer has used and has left. Tapping send checks
 * the address, then asks for confirmation in a ConfirmDialog. On confirm, the email and offersMap
 * go to OnShareListener and the dialog closes.
 */
package com.zalmefen.connect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.fmlentertainer.R;

import java.util.HashMap;

public final class ShareOffersDialog extends Dialog implements View.OnClickListener {
    private ImageView closeIcon;
    private Button sendButton;
    /**
     * Parsed from colorCode; 0 means applyTint and applyTextColor change nothing.
     */
    private int themeColor = 0;
    EditText emailField;
    private TextView offersDescView;
    private Button cancelButton;
    /**
     * Total of all values in offersMap, filled by updateDescription and shown in both the
     * description and the confirmation text.
     */
    private int selectedCount = 0;
    private Context context;
    /**
     * Selected offers from the caller. The values are summed as counts, and the same map is handed
     * back to OnShareListener.
     */
    HashMap<Long, Integer> offersMap;
    OnShareListener shareListener;
    private ModelMerchant merchant;
    private TextView remainingNoteView;
    private String colorCode;

    public ShareOffersDialog(Context context, ModelMerchant merchant, String colorCode, HashMap<Long, Integer> offersMap, OnShareListener shareListener) {
        super(context, R.style.dialog_style_animation);
        setContentView(R.layout.dialog_share_offers);
        this.merchant = merchant;
        this.context = context;
        this.shareListener = shareListener;
        this.offersMap = offersMap;
        this.colorCode = colorCode;
        themeColor = AppUtils.parseColorOrDefault(colorCode);
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        closeIcon.setOnClickListener(this);
        applyTint(((ImageView) findViewById(R.id.iv_gift_icon)).getDrawable());
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        applyTint(sendButton.getBackground());
        applyTextColor((TextView) findViewById(R.id.tv_title));
        offersDescView = (TextView) findViewById(R.id.tv_offers_sel_desc);
        applyTextColor(offersDescView);
        emailField = (EditText) findViewById(R.id.et_share_email);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        remainingNoteView = (TextView) findViewById(R.id.tv_remainig_note);
        applyTint(cancelButton.getBackground());
        updateDescription();
        try {
            // Holds the shares left: the allowed maximum minus the shares used so far. For
            // example, a maximum of 5 with 2 used gives 3.
            int max_number_allowed_shares = this.merchant.getCustomer().getMax_number_allowed_shares() - this.merchant.getCustomer().getTotal_shares();
            int total_shares = this.merchant.getCustomer().getTotal_shares();
            // One share used with more than one left picks the single text. Several used picks the
            // multi text, or the remaining text when one or fewer are left. Anything else,
            // including no shares yet, shows the first-time text with the maximum. With a maximum
            // of 5 and 2 used, the multi text gets "2" and "3".
            if (total_shares == 1 && max_number_allowed_shares > 1) {
                // The replace collapses any double spaces the formatted text contains.
                remainingNoteView.setText(String.format(this.context.getResources().getString(R.string.you_haved_pinged_single), new Object[]{"" + this.merchant.getCustomer().getTotal_shares(), String.valueOf(max_number_allowed_shares)}).replace("  ", " "));
            } else if (total_shares > 1 && max_number_allowed_shares > 1) {
                remainingNoteView.setText(String.format(this.context.getResources().getString(R.string.you_haved_pinged_multi), new Object[]{"" + this.merchant.getCustomer().getTotal_shares(), String.valueOf(max_number_allowed_shares)}).replace("  ", " "));
            } else if (total_shares > 1 && max_number_allowed_shares <= 1) {
                remainingNoteView.setText(String.format(this.context.getResources().getString(R.string.you_haved_pinged_multi_remaing), new Object[]{"" + this.merchant.getCustomer().getTotal_shares(), String.valueOf(max_number_allowed_shares)}).replace("  ", " "));
            } else {
                remainingNoteView.setText(String.format(this.context.getResources().getString(R.string.frist_time_ping), new Object[]{"" + this.merchant.getCustomer().getMax_number_allowed_shares()}).replace("  ", " "));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (merchant != null) {
            AnalyticsEventJsonHandler.logEvent(context, "Ping Card", "click_card_open", "{\"merchant_id\":\"" + merchant.getId() + "\"}", true);
        }
    }

    /**
     * Adds every map value to selectedCount, so it must run only once. Values 2 and 1 give 3 and
     * the plural text. A null merchant name is formatted as an empty string.
     */
    private void updateDescription() {
        try {
            for (Long l : this.offersMap.keySet()) {
                this.selectedCount += this.offersMap.get(l).intValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (this.merchant.getName() != null) {
                if (this.selectedCount > 1) {
                    this.offersDescView.setText(String.format(this.context.getResources().getString(R.string.you_want_to_share_offers), new Object[]{"" + this.selectedCount, this.merchant.getName()}));
                } else {
                    this.offersDescView.setText(String.format(this.context.getResources().getString(R.string.you_want_to_share_offer), new Object[]{"" + this.selectedCount, this.merchant.getName()}));
                }
            } else if (this.selectedCount > 1) {
                this.offersDescView.setText(String.format(this.context.getResources().getString(R.string.you_want_to_share_offers), new Object[]{"" + this.selectedCount, ""}));
            } else {
                this.offersDescView.setText(String.format(this.context.getResources().getString(R.string.you_want_to_share_offer), new Object[]{"" + this.selectedCount, ""}));
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void applyTextColor(TextView textView) {
        try {
            if (this.themeColor != 0) {
                textView.setTextColor(this.themeColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SRC_IN recolours the drawable while keeping its alpha shape. Errors, including running out
     * of memory, are logged.
     */
    private void applyTint(Drawable drawable) {
        try {
            if (this.themeColor != 0) {
                drawable.setColorFilter(this.themeColor, PorterDuff.Mode.SRC_IN);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onClick(View view) {
        if (view == this.closeIcon) {
            cancel();
            AnalyticsEventJsonHandler.logEvent(this.context, "Ping Card", "click_close", "{\"merchant_id\":\"" + merchant.getId() + "\"}", false);
        } else if (view == this.sendButton) {
            // Checks run in order: empty input, then the user's own stored email, then address
            // format. Each failure shows an error dialog and keeps this dialog open. click_ping is
            // logged on every send tap, whether or not the checks passed.
            if (this.emailField.getText().toString().trim().equals("")) {
                new CommonErrorDialog(this.context, this.context.getResources().getString(R.string.please_enter_email)).show();
            } else if (this.emailField.getText().toString().trim().equals(UserPrefs.getEmail(this.context))) {
                new CommonErrorDialog(this.context, this.context.getResources().getString(R.string.cant_share_with_you)).show();
            } else if (!isValidEmail(this.emailField.getText().toString().trim())) {
                new CommonErrorDialog(this.context, this.context.getResources().getString(R.string.enter_valid_email)).show();
            } else {
                new ConfirmDialog(this.context, String.format(this.context.getResources().getString(R.string.are_you_sure_you_want_to_share), new Object[]{"" + this.selectedCount}), this.emailField.getText().toString().trim(), new ConfirmDialog.ConfirmListener() {
                    @Override
                    public final void onConfirm() {
                        if (ShareOffersDialog.this.shareListener != null) {
                            // The field is read again at confirm time, trimmed, and passed with
                            // the original map. The dialog closes even when there is no listener.
                            ShareOffersDialog.this.shareListener.onShare(ShareOffersDialog.this.emailField.getText().toString().trim(), ShareOffersDialog.this.offersMap);
                        }
                        ShareOffersDialog.this.cancel();
                    }
                }).show();
            }
            AnalyticsEventJsonHandler.logEvent(this.context, "Ping Card", "click_ping", "{\"merchant_id\":\"" + merchant.getId() + "\"}", false);
        } else if (view == this.cancelButton) {
            AnalyticsEventJsonHandler.logEvent(this.context, "Ping Card", "click_cancel", "{\"merchant_id\":\"" + merchant.getId() + "\"}", false);
            cancel();
        }
    }

    /**
     * Matches the whole input against Android's EMAIL_ADDRESS pattern. Null input or a matcher
     * error gives false.
     */
    private static boolean isValidEmail(CharSequence charSequence) {
        if (charSequence == null) {
            return false;
        }
        try {
            return Patterns.EMAIL_ADDRESS.matcher(charSequence).matches();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Called once per confirmed send, with the trimmed email and the selected offers map.
     */
    public static interface OnShareListener {
        void onShare(String str, HashMap<Long, Integer> hashMap);
    }
}
