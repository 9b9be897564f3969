/*
 * Shows a confirmation dialog after an offer is redeemed. It displays the estimated saving and
 * lets the user close it or share the redemption. The constructor resolves merchant details,
 * either from the merchant model or, if that is null, from the outlet's merchant. It then formats
 * the saving into the message, logs an open event and sends two update broadcasts. merchantId,
 * offerId, outletId and analyticsCategory are set once in the constructor and reused by every
 * later analytics call, including those made inside the share callbacks.
 */
package com.zalmefen.connect.offerstabs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.common.ActionCallback;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.CommonUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dialogs.SocialShareDialog;
import com.zalmefen.connect.gamification.controller.dialog.DialogManager;
import com.zalmefen.connect.gamification.controller.gtm.TagManagerHelper;
import com.zalmefen.connect.gamification.utils.StringPair;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.models.ModelSectionedOfferItem;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

final class OfferRedemptionDialog extends Dialog implements View.OnClickListener {
    /**
     * Used only in the share callbacks, where it is placed into each share_redemption analytics
     * payload.
     */
    private final String referenceCode;
    private ModelMerchant merchant;
    private ModelOutletItem outletItem;
    private ModelSectionedOfferItem offerItem;
    /**
     * Package-private and reassigned on every share click, so it refers to the most recently
     * opened share dialog.
     */
    SocialShareDialog shareDialog;
    /**
     * These stay null when neither merchant nor the outlet's merchant is given; string
     * concatenation then writes "null" into the analytics JSON.
     */
    private String merchantName, merchantId, merchantCategory;
    private StringPair gamificationHelper;
    private Activity activity;
    private DecimalFormat priceFormat;
    /**
     * Defaults to empty, and only the merchant branch of the constructor overwrites it; the outlet
     * fallback leaves it empty.
     */
    private String analyticsCategory = "";
    /**
     * Stays false unless a merchant model is passed in.
     */
    private boolean tutorial;
    private long offerId;
    /**
     * Stays 0 when no outlet is passed, and that 0 is what the close event and share link carry.
     */
    private long outletId;
    private Fragment fragment;

    OfferRedemptionDialog(Activity activity, Fragment fragment, ModelOutletItem outletItem,
                          ModelSectionedOfferItem offerItem, ModelMerchant merchant,
                          StringPair gamificationHelper, final String referenceCode) {
        super(activity, R.style.dialog_style_animation);
        setContentView(R.layout.sharing_activity);
        // With both flags false, neither the back key nor a tap outside closes the dialog; it is
        // dismissed only through the cancel() calls in onClick.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // English symbols keep the grouping separator a comma whatever the device locale is.
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
        // The pattern has no fraction digits, so 1234567.8 formats as "1,234,568".
        priceFormat = new DecimalFormat("###,###,###,###", otherSymbols);
        this.activity = activity;
        this.fragment = fragment;
        this.referenceCode = referenceCode;
        this.offerItem = offerItem;
        this.merchant = merchant;
        this.outletItem = outletItem;
        // A non-null merchant takes priority over the outlet's merchant for name, id and category.
        if (merchant != null) {
            merchantName = merchant.getName();
            merchantId = merchant.getId() + "";
            merchantCategory = merchant.getCategory();
            if (merchantCategory != null) {
                this.analyticsCategory = merchantCategory;
            }
        } else if (outletItem != null && outletItem.getMerchant() != null) {
            merchantId = outletItem.getMerchant().getId() + "";
            merchantName = outletItem.getMerchant().getName();
            merchantCategory = outletItem.getMerchant().getCategory();
        }

        // offerItem must be non-null here, or the constructor throws before any view is wired.
        offerId = offerItem.getOffer_id();
        this.gamificationHelper = gamificationHelper;
        if (outletItem != null)
            outletId = outletItem.getId();
        if (merchant != null)
            tutorial = merchant.is_tutorial();
        findViewById(R.id.btn_share_success_screen).setOnClickListener(this);
        findViewById(R.id.iv_close_red_success).setOnClickListener(this);
        TextView tvEstimateSaving = findViewById(R.id.tvEstimatedSavingText);
        findViewById(R.id.tvRedemtionPriceValue);
        TextView tvEarnedSmilesSuccess = findViewById(R.id.tv_earned_smile_success);
        TextView tvAndEarnedSuccess = findViewById(R.id.tv_and_earned_title);
        // The earned-smiles line is hidden unconditionally, so only the saving message shows.
        tvEarnedSmilesSuccess.setVisibility(View.GONE);
        tvAndEarnedSuccess.setVisibility(View.GONE);

        try {
            double actualSavings = Double.valueOf(this.offerItem.getSavings_estimate());
            String savings_to_show = "";
            // Savings strictly between 0 and 1 display as "1" rather than formatting to "0"; for
            // example, 0.4 gives "1", while 0 gives "0".
            if (actualSavings < 1 && actualSavings > 0) {
                savings_to_show = "1";
            } else {
                savings_to_show = savings_to_show + priceFormat.format(actualSavings);
            }

            // The message has two lines: the saved text, currency, amount and "with your", then
            // the app name and the app label.
            tvEstimateSaving.setText(String.format(Locale.getDefault(), "%s %s %s %s\n%s %s ",
                    this.activity.getResources().getString(R.string.your_have_just_sav),
                    UserPrefs.getCurrency(this.activity),
                    savings_to_show, this.activity.getResources().getString(R.string.with_your),
                    this.activity.getResources().getString(R.string.app_name),
                    this.activity.getResources().getString(R.string.app)));
        } catch (Exception e) {
            // If the estimate cannot be parsed, the exception is caught and the saving text keeps
            // its layout value, while construction continues.
            e.printStackTrace();
        }

        AnalyticsEventJsonHandler.logEvent(this.activity, "Redemption Success Card", "Open",
                "{\"merchant_id\":\"" + merchantId + "\",\"offerID\":\"" + offerId + "\"}",
                true, analyticsCategory, null);

        // These broadcasts fire when the dialog is constructed, not when it is shown.
        AppUtils.sendSmilesUpdateBroadcast(getContext());
        AppUtils.sendSavingUpdateBroadcast(getContext());
        // The share button gets its listener above but is hidden here, so the close button is the
        // visible way out.
        findViewById(R.id.btn_share_success_screen).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The steps run in order: post-redemption dialog, rating prompt, dismiss, then analytics.
        // They share one try, so an exception skips every later step, but the catch still
        // dismisses the dialog.
        if (view.getId() == R.id.iv_close_red_success) {
            try {
                // Both callbacks are empty, so the result of the post-redemption dialog does not
                // affect the rest of this method.
                CommonUtils.showDialogIfAllowed(getContext(), "post_redemption", new ActionCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onClose() {

                    }
                });

                CommonUtils.promptRating(activity);
                // Fields remain readable after cancel(), so the analytics below still carry the
                // IDs captured in the constructor.
                cancel();
                AnalyticsEventJsonHandler.logEvent(activity, "Redemption Success Card", "click_close",
                        "{\"merchant_id\":\"" + merchantId + "\",\"offerID\":\"" + offerId + "\",\"outlet_id\":\"" + outletId + "\"}",
                        true, analyticsCategory, null);

                // The screen name is prefixed with the saved location name.
                TagManagerHelper.pushScreenEvent(UserPrefs.getLocationName(AppClass.getAppContext()) + " - success", "success_redemption_share");

                if (!tutorial) {
                    DialogManager.getInstance();
                    new StringBuilder().append(offerId);
                    new StringBuilder().append(outletId);
                    offerItem.getSavings_estimate();
                }
            } catch (Exception ignored) {
                ignored.getStackTrace();
                cancel();
            }
        } else if (view.getId() == R.id.btn_share_success_screen) {
            // This event is logged before the dialog is cancelled, using the same IDs as the open
            // event.
            AnalyticsEventJsonHandler.logEvent(activity, "Redemption Success Card", "click_next",
                    "{\"merchant_id\":\"" + merchantId + "\",\"offerID\":\"" + offerId + "\"}",
                    false, analyticsCategory, null);

            TagManagerHelper.pushScreenEvent(UserPrefs.getLocationName(AppClass.getAppContext()) + " - success", "success_redemption_share");

            // This dialog is closed first, and the share dialog then opens on the activity in its
            // place.
            cancel();

            if (!tutorial && offerItem != null) {
                DialogManager.getInstance();
                new StringBuilder().append(offerId);
                new StringBuilder().append(outletId);
                offerItem.getSavings_estimate_aed();
            }
            // savings_to_share stays null and share_text stays empty unless the block below
            // completes.
            String savings_to_share = null, share_text = "";
            if (offerItem != null) {
                try {
                    double actualSavings = Double.valueOf(offerItem.getSavings_estimate());
                    // This applies the same rule for savings below 1 as the constructor, so the
                    // shared amount matches the displayed one.
                    if (actualSavings < 1 && actualSavings > 0) {
                        savings_to_share = "1";
                    } else {
                        savings_to_share = "" + priceFormat.format(actualSavings);
                    }
                    String outletName = "";
                    if (outletItem != null)
                        outletName = outletItem.getName();
                    // For the "cn" language the same format string receives merchant, outlet,
                    // currency and savings in that order; otherwise it receives currency, savings,
                    // merchant and outlet.
                    if (AppPrefs.getLanguage(activity) != null && AppPrefs.getLanguage(activity).equals("cn")) {
                        share_text = String.format(getContext().getResources().
                                        getString(R.string.sharePostRedemtionText),
                                merchantName, outletName,
                                UserPrefs.getCurrency(getContext()), savings_to_share);
                    } else {
                        share_text = String.format(getContext().getResources().
                                        getString(R.string.sharePostRedemtionText),
                                UserPrefs.getCurrency(getContext()), savings_to_share,
                                merchantName, outletName);

                    }

                } catch (Exception e) {
                    // A parse or format failure is only printed, and the share dialog still opens
                    // with whatever text was set.
                    e.printStackTrace();
                }
            }
            // The link is built whether or not the block above succeeded; its query carries
            // merchantId, outletId and the currency joined to the amount with an underscore, e.g.
            // merchant "12", outlet 5 and savings "1,234" give m=12, o=5 and
            // savings=<currency>_1,234.
            String shareUrl = String.format("https://www.share-host.example/outlets/detail?m=%s&o=%s&savings=%s", merchantId, outletId, UserPrefs.getCurrency(getContext()) + "_" + savings_to_share);
            DialogManager.getInstance();
            // The logo URL is passed only when a merchant model exists; otherwise null is passed.
            shareDialog = new SocialShareDialog(activity, fragment, share_text, "-1",
                    merchant != null ? merchant.getLogo_url() : null, shareUrl, 4);
            // The listener is attached before show(), so every share action the dialog reports
            // reaches these callbacks.
            shareDialog.shareListener = new SocialShareDialog.ShareListener() {
                @Override
                public void onFacebookShare() {
                    try {
                        // Each callback has its own try, so a failure in logging or broadcasting
                        // is printed and does not reach the share dialog.
                        AnalyticsEventJsonHandler.logEvent(activity, "Savings Breakdown", "share_redemption",
                                "{\"reference_code\":\"" + referenceCode + "\",\"network_type\":\"Facebook\"}",
                                false, analyticsCategory, null);
                        TagManagerHelper.pushScreenEvent(UserPrefs.getLocationName(AppClass.getAppContext()) + " - success", "facebook_redemption_share");
                        // All three callbacks send the same action through LocalBroadcastManager,
                        // so only receivers registered in this app process get it.
                        Intent i = new Intent("com.zalmefen.fml.merchent.update");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTwitterShare()   //twitter callback
                {
                    try {
                        if (offerItem != null) {
                            DialogManager.getInstance();
                            new StringBuilder().append(offerId);
                            new StringBuilder().append(outletId);
                            offerItem.getSavings_estimate_aed();
                        }
                        // This callback differs from the first only in its network label and in
                        // the screen event name it pushes.
                        TagManagerHelper.pushScreenEvent(UserPrefs.getLocationName(AppClass.getAppContext()) + " - success", "twitter_redemption_share");
                        AnalyticsEventJsonHandler.logEvent(activity, "Savings Breakdown", "share_redemption",
                                "{\"reference_code\":\"" + referenceCode + "\",\"network_type\":\"Twitter\"}",
                                false, analyticsCategory, null);
                        Intent i = new Intent("com.zalmefen.fml.merchent.update");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onWhatsAppShare() {

                    try {
                        if (offerItem != null) {
                            DialogManager.getInstance();
                            new StringBuilder().append(offerId);
                            new StringBuilder().append(outletId);
                            offerItem.getSavings_estimate_aed();
                        }
                        // This callback follows the same steps as the previous one, using its own
                        // network label and screen event name.
                        TagManagerHelper.pushScreenEvent(UserPrefs.getLocationName(AppClass.getAppContext()) + " - success", "whatsapp_redemption_share");
                        AnalyticsEventJsonHandler.logEvent(activity, "Savings Breakdown", "share_redemption",
                                "{\"reference_code\":\"" + referenceCode + "\",\"network_type\":\"WhatsApp\"}",
                                false, analyticsCategory, null);
                        Intent i = new Intent("com.zalmefen.fml.merchent.update");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The dialog is shown only after its text, link and listener are all set.
            shareDialog.show();
        }
    }

}
