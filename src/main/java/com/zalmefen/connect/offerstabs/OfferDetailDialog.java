/*
 * Shows one offer of a merchant outlet in a modal dialog and takes the user through redeeming it
 * with a four-digit merchant PIN, purchasing it or booking it. The caller constructs the dialog,
 * may set listener and position, then calls populate, which copies the models into fields through
 * bindOffer and picks one action mode. The purchase, book-now, redeem and redeemed modes are
 * stored as a string tag on the action button, and onClick and onBackPressed read that tag. PIN
 * digits go from onKeyboardClick through setPinInput and verifyPin to redeemWithPin, which either
 * posts to the redemptions endpoint or stores the redemption locally as an offline record. Both
 * paths end in showRedemptionSuccess, and the shared fields enteredPin, transactionId and
 * redemptionValues carry state between these steps.
 */
package com.zalmefen.connect.offerstabs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.zalmefen.connect.adapters.OfferAttributesAdapter;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.analyticshandlers.AppFlyerAnalyticHandler;
import com.zalmefen.connect.analyticshandlers.FirebaseAnalyticsEventHandler;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.ApiRequests2;
import com.zalmefen.connect.api.AppUtils;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.ApiUrls;
import com.zalmefen.connect.common.AppFlags;
import com.zalmefen.connect.common.CommonUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.customlibs.com.github.orangegangsters.lollipin.lib.enums.KeyboardButtonEnum;
import com.zalmefen.connect.customlibs.com.github.orangegangsters.lollipin.lib.interfaces.KeyboardButtonClickedListener;
import com.zalmefen.connect.customlibs.com.github.orangegangsters.lollipin.lib.views.KeyboardView;
import com.zalmefen.connect.customlibs.com.github.orangegangsters.lollipin.lib.views.PinCodeRoundView;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.dialogs.LoadingDialog;
import com.zalmefen.connect.dialogs.ShareDialog;
import com.zalmefen.connect.gamification.controller.gtm.TagManagerHelper;
import com.zalmefen.connect.gamification.utils.StringPair;
import com.zalmefen.connect.listeners.OfferItemListener;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOfferVoucherDetailItem;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.models.ModelRedeemptionResponce;
import com.zalmefen.connect.models.ModelRedeemptionValues;
import com.zalmefen.connect.models.ModelSectionedOfferItem;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.BarcodeGenerator;
import com.zalmefen.connect.utils.LocationUtils;
import com.zalmefen.connect.utils.NetworkUtils;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Implements click handling for its own views and the PIN keyboard callback, so every user action
 * on the card arrives through onClick, onKeyboardClick or onBackPressed.
 */
final class OfferDetailDialog extends Dialog implements View.OnClickListener, KeyboardButtonClickedListener {

    private Activity activity;
    private ModelOutletItem outlet;
    /**
     * enteredPin holds the digits typed so far, from zero to four characters; it is cleared by
     * resetPinInput and after each full attempt.
     */
    private String merchantName = "", enteredPin = "";
    private ImageView closeButton, barcodeImage, merchantIcon;
    private Button actionButton;
    private TextView offerNameText, validityText, savingText, pinMessageText, customerNameText,
            rulesLink, dcpInfoText, rulesValuesText, offerDetailText, errorText, referenceCodeText;
    private View savingTitle, separator;
    private RecyclerView voucherList;
    private LinearLayout referenceContainer, barcodeContainer;
    private LoadingDialog progressDialog;
    private NestedScrollView scrollView;
    private PinCodeRoundView pinView;
    private KeyboardView keyboard;
    /**
     * Filled by redeemWithPin with the same values sent to the server, so that
     * saveRedemptionLocally can persist an offline redemption; it stays null until the first PIN
     * attempt.
     */
    private ModelRedeemptionValues redemptionValues;
    /**
     * Optional callback to the screen that opened the dialog; every use is null-checked, and
     * verifyPin does not attempt a redemption while it is null.
     */
    OfferItemListener listener;
    private StringPair customerInfo;
    private ModelMerchant merchant;
    private ModelSectionedOfferItem offerItem;
    /**
     * Set to 1 by bindOffer when the merchant category equals "Travel", which switches the rules
     * link, its analytics event and the customer label to their hotel or English variants.
     */
    private int travelMode = 0;
    /**
     * Kept across attempts so a repeated request after a failure is sent with is_reattempt 1 and
     * the same id; it is cleared after a successful or offline redemption so the next one gets a
     * fresh id.
     */
    private String transactionId;
    private long merchantId, outletId, offerId;
    private String redemptionCode, redemptionId, category, offerName = "", productSku = "";
    /**
     * Nothing in this class assigns position; it is only passed back to the listener in
     * onItemChanged after an offline redemption.
     */
    int position;

    /**
     * Inflates the layout and looks up every view once; clicks on the close button, action button,
     * rules link and PIN dots come back to onClick, and keyboard presses go to onKeyboardClick.
     */
    OfferDetailDialog(Activity activity) {
        super(activity, R.style.dialog_style_simple);
        setContentView(R.layout.dialog_offer_detail);
        setCanceledOnTouchOutside(false);
        this.activity = activity;

        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        actionButton = findViewById(R.id.btn_redeem);
        actionButton.setOnClickListener(this);

        pinMessageText = findViewById(R.id.tv_enter_pin_message);
        customerNameText = findViewById(R.id.tv_customer_name);

        rulesLink = findViewById(R.id.tv_offer_rules);
        rulesLink.setOnClickListener(this);

        dcpInfoText = findViewById(R.id.tv_offer_dcp_info);
        voucherList = findViewById(R.id.rv_offer_type);
        referenceContainer = findViewById(R.id.ll_redeem_ref_container);
        referenceCodeText = findViewById(R.id.tv_refernce_code);
        savingText = findViewById(R.id.tv_offer_saving);
        pinView = findViewById(R.id.pin_code_round_view);
        // The four-dot length here has to match the hard-coded length checks in onKeyboardClick
        // and setPinInput, or the dots and the submit trigger drift apart.
        pinView.setPinLength(4);
        pinView.setOnClickListener(this);
        keyboard = findViewById(R.id.pin_code_keyboard_view);
        keyboard.setKeyboardButtonClickedListener(this);
        offerNameText = findViewById(R.id.tv_offer_name);
        errorText = findViewById(R.id.error_text);
        validityText = findViewById(R.id.tv_offer_validity);
        savingTitle = findViewById(R.id.tv_offer_saving_title);
        separator = findViewById(R.id.view_sperator);
        offerDetailText = findViewById(R.id.tv_offer_detail);
        rulesValuesText = findViewById(R.id.tv_rules_values);
        scrollView = findViewById(R.id.nested_scroll_offer_detail);
        barcodeImage = findViewById(R.id.iv_barcode);
        barcodeContainer = findViewById(R.id.container_bar_code);
    }

    /**
     * Sends each click to the branch for the view that was pressed; the action button's meaning
     * depends on the tag set by one of the configure methods during populate.
     */
    @Override
    public final void onClick(View v) {
        if (v == closeButton) {
            hidePinKeyboard();
            // Tag "1" means a redemption has already succeeded, so closing still reports the
            // redemption code to the listener before the dialog is dismissed.
            if (actionButton.getTag() != null && actionButton.getTag().toString().equals("1")) {
                if (listener != null) {
                    listener.onItemAction(offerItem, customerInfo, redemptionCode);
                }
            }
            cancel();
            // The analytics payload is built by string concatenation into a small JSON object; the
            // ids are numeric fields, so for example merchant 7, outlet 9 and offer 3 give
            // {"merchant_id":"7","outlet_id":"9","offer_id":"3"}.
            String params = "{\"merchant_id\":\"" + merchantId + "\"," + "\"outlet_id\":\"" + outletId + "\"," + "\"offer_id\":\"" + offerId + "\"}";
            AnalyticsEventJsonHandler.logEvent(getContext(), "Redemption Card", "click_close", params, false, category);
        } else if (v == actionButton) {
            // Tag "1": the user tapped Done after a successful redemption, so the listener gets
            // the offer, customer info and redemption code.
            if (actionButton.getTag() != null && actionButton.getTag().toString().equals("1")) {
                if (listener != null) {
                    listener.onItemAction(offerItem, customerInfo, redemptionCode);
                }
            } else if (actionButton.getTag() != null && actionButton.getTag().toString().equals("3")) {
                if (listener != null) {
                    listener.onItemRemoved(offerItem);
                }
                String params = "{\"merchant_id\":\"" + merchantId + "\"," + "\"outlet_id\":\"" + outletId + "\"," + "\"offer_id\":\"" + offerId + "\"," + "\"Product_sku\":\"" + productSku + "\"}";
                AnalyticsEventJsonHandler.logEvent(getContext(), "Redemption Card", "click_book_now", params, false, category);
            } else if (actionButton.getTag() != null && actionButton.getTag().toString().equals("5")) {
                if (listener != null) {
                    listener.onEmpty();
                }
                String params = "{\"merchant_id\":\"" + merchantId + "\"," + "\"outlet_id\":\"" + outletId + "\"," + "\"offer_id\":\"" + offerId + "\"," + "\"Product_sku\":\"" + productSku + "\"}";
                AnalyticsEventJsonHandler.logEvent(getContext(), "Redemption Card", "click_redeem", params, false, category);
                cancel();
            } else {
                if (listener != null) {
                    listener.onItemSelected(offerItem);
                }
                String params = "{\"merchant_id\":\"" + merchantId + "\"," + "\"outlet_id\":\"" + outletId + "\"," + "\"offer_id\":\"" + offerId + "\"," + "\"Product_sku\":\"" + productSku + "\"}";
                AnalyticsEventJsonHandler.logEvent(getContext(), "Redemption Card", "click_purchase", params, true, category);
            }

            // Every action-button branch ends by closing the dialog, so the listener callbacks
            // above run while the dialog is still attached.
            cancel();
        } else if (v == rulesLink) {
            ShareDialog shareDialog = new ShareDialog(getContext());
            shareDialog.setCanceledOnTouchOutside(true);
            // Travel merchants get the hotel rules title and URL, and all other merchants get the
            // general rules of use; both are shown in a ShareDialog that can be dismissed by
            // tapping outside.
            if (travelMode == 1) {
                shareDialog.setTitle(getContext().getResources().getString(R.string.hotal_rules_of_use));
                shareDialog.setUrl(ApiUrls.getHotelRulesUrl());
                String params = "{\"merchant_id\":\"" + merchantId + "\"," + "\"outlet_id\":\"" + outletId + "\"," + "\"offer_id\":\"" + offerId + "\"," + "\"Product_sku\":\"" + productSku + "\"}";
                AnalyticsEventJsonHandler.logEvent(getContext(), "Redemption Card", "click_hotel_rule_of_use", params, false, category);
            } else {
                shareDialog.setTitle(getContext().getResources().getString(R.string.rules_of_use));
                shareDialog.setUrl(ApiUrls.getRulesOfUseUrl());
                String params = "{\"merchant_id\":\"" + merchantId + "\"," + "\"outlet_id\":\"" + outletId + "\"," + "\"offer_id\":\"" + offerId + "\"," + "\"Product_sku\":\"" + productSku + "\"}";
                AnalyticsEventJsonHandler.logEvent(getContext(), "Redemption Card", "click_rule_of_use", params, false, category);
            }
            shareDialog.show();

            // Reads merchant and outlet, which are only set by bindOffer, so the rules link
            // expects populate to have run first.
            TagManagerHelper.pushScreenEvent(UserPrefs.getLocationName(AppClass.getAppContext()) + " - " + merchant.getCategory() + " - " + merchantName + " - " + outlet.getName() + " - voucher", "rou");
        } else if (v == pinView) {
            showPinKeyboard();
            String params = "{\"merchant_id\":\"" + merchantId + "\"," + "\"outlet_id\":\"" + outletId + "\"," + "\"offer_id\":\"" + offerId + "\"," + "\"Product_sku\":\"" + productSku + "\"}";
            AnalyticsEventJsonHandler.logEvent(getContext(), "Redemption Card", "click_redeem", params, false, category);
        }
    }

    /**
     * Builds an id of the form and-<millis>-<userId>-<merchantId>-<outletId> and stores it in
     * transactionId as a side effect; for example millis 1000, user u, merchant 7 and outlet 9
     * give and-1000-u-7-9.
     */
    private String generateTransactionId() {
        try {
            return transactionId = "and-" + new java.util.Date().getTime() + "-" + UserPrefs.getUserId(getContext()) + "-" + merchantId + "-" + outletId;

        } catch (Exception e) {
            // The fallback id is just the current millis and is returned without being stored, so
            // a later attempt would not count as a reattempt.
            return new java.util.Date().getTime() + "";
        }
    }

    /**
     * Entry point after construction: stores the models, fills the texts and then chooses exactly
     * one action mode by testing the offer's redeemability and flags in a fixed order, so the
     * first matching case wins.
     */
    final void populate(ModelMerchant merchant, ModelOutletItem outlet, ModelSectionedOfferItem offerItem) {
        // customerInfo stays null when the merchant carries no customer object, and it is passed
        // as-is to onItemAction.
        if (merchant.getCustomer() != null) {
            customerInfo = new StringPair();
            customerInfo.key = merchant.getCustomer().getMember_type();
            customerInfo.value = merchant.getCustomer().getNoboarding_redemptions_count();
        }

        // bindOffer has to run before formatSubDetailLabel and the mode checks because it sets
        // outletId, offerItem and merchant, which those steps read.
        bindOffer(merchant, outlet, offerItem);
        // The validity line is filled even in modes that hide it, so later visibility changes show
        // the right text.
        setValidityText(formatSubDetailLabel(offerItem));
        // Redeemability 0 with a section that asks for a purchase button gets a purchase or
        // book-now button instead of PIN entry.
        if (offerItem != null && offerItem.getRedeemability() == 0 && offerItem.getSectionDetail() != null && offerItem.getSectionDetail().is_show_purchase_button()) {
            configureActionButton(offerItem);
        } else if (offerItem != null && (offerItem.getRedeemability() == 1 || offerItem.getRedeemability() == 0)) {
            showValidityOnly();
        } else if (offerItem != null && offerItem.getRedeemability() == 2 && offerItem.getOutlet_ids() != null && !offerItem.getOutlet_ids().contains(outletId + "")) {
            actionButton.setVisibility(View.GONE);
            pinView.setVisibility(View.GONE);
        } else if (offerItem.getIsMerlinOffer()!= null && (offerItem.getIsMerlinOffer().equalsIgnoreCase("1") || offerItem.getIsMerlinOffer().equalsIgnoreCase("true"))) {
            showBookNowAction();
        } else if (offerItem.isShowAndGo()) {
            showRedeemButton();
        } else {
            // Default case: the user hands the phone to the merchant, who types the PIN.
            showPinPrompt();
            Resources resources = getContext().getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            // On screens denser than 480 dpi the keyboard opens at once; on lower densities the
            // user first taps the PIN dots.
            if (metrics.densityDpi > 480) {
                showPinKeyboard();
            }
        }
        // The merchant icon is looked up here rather than in the constructor;
        // showRedemptionSuccess later adjusts its layout params, so it relies on this lookup
        // having run.
        merchantIcon = findViewById(R.id.iv_merchant_icon);
        if (merchantIcon != null && merchant.getLogo_small_url() != null && !merchant.getLogo_small_url().equalsIgnoreCase(""))
            CommonUtils.displayImageRgb565(merchantIcon, merchant.getLogo_small_url());

        // Barcode-enabled offers show a barcode of the item code up front; after a redemption with
        // a custom code, showRedemptionSuccess replaces it with a barcode of that code.
        if (offerItem != null && offerItem.isBarcodeEnabled()) {
            showBarcode(this.offerItem.getItemCode());
        }
    }

    /**
     * Informational mode: the offer cannot be acted on from this card, so only the validity line
     * stays visible.
     */
    private void showValidityOnly() {
        actionButton.setVisibility(View.GONE);
        validityText.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the merchant instruction, the PIN dots and the customer's full name taken from the
     * user preferences.
     */
    private void showPinPrompt() {
        actionButton.setVisibility(View.GONE);
        pinMessageText.setVisibility(View.VISIBLE);
        pinView.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.GONE);
        pinMessageText.setVisibility(View.VISIBLE);
        // merchantName starts as an empty string and is only replaced by non-null names, so the
        // first branch is the one that formats the prompt.
        String prompt = "";
        if (merchantName != null)
            prompt = String.format(getContext().getString(R.string.please_ask_merchent), merchantName);
        else if (merchant != null && merchant.getName() != null)
            prompt = String.format(getContext().getString(R.string.please_ask_merchent), merchant.getName());

        pinMessageText.setText(prompt);
        showOfferName(offerName);
        customerNameText.setText(String.format(getContext().getResources().getString(R.string.customer), UserPrefs.getFirstName(getContext()) + " " + UserPrefs.getLastName(getContext())));
        // The customer line is set once above and then overwritten here; travel mode uses the
        // customer_en string and other modes the regular customer string.
        if (travelMode == 1) {
            customerNameText.setText(String.format(getContext().getResources().getString(R.string.customer_en), UserPrefs.getFirstName(getContext()) + " " + UserPrefs.getLastName(getContext())));
        } else {
            customerNameText.setText(String.format(getContext().getResources().getString(R.string.customer), UserPrefs.getFirstName(getContext()) + " " + UserPrefs.getLastName(getContext())));
        }

    }

    /**
     * Book-now mode for offers that reach the isMerlinOffer branch in populate: the saving figure
     * keeps its space but is invisible, and the rules are shown instead.
     */
    private void showBookNowAction() {
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setTag("3");
        actionButton.setText(getContext().getResources().getString(R.string.book_now));
        pinMessageText.setVisibility(View.GONE);
        savingText.setVisibility(View.INVISIBLE);
        savingTitle.setVisibility(View.GONE);
        rulesValuesText.setVisibility(View.VISIBLE);
        rulesLink.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps offerName in step with the label so showPinPrompt can set the same text again.
     */
    private void showOfferName(String name) {
        offerNameText.setText(name);
        offerName = name;
    }

    private void setValidityText(String validityString) {
        validityText.setText(validityString);
    }

    /**
     * Switches the card into its redeemed state: the tag becomes "1", which makes Done, close and
     * back report the code to the listener. Nearly every other view is hidden so that the
     * reference code stands alone.
     */
    private void showRedemptionSuccess(String code, String customCode) {
        actionButton.setTag("1");
        actionButton.setText(getContext().getResources().getString(R.string.done_en));
        referenceCodeText.setVisibility(View.VISIBLE);
        referenceContainer.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.VISIBLE);
        savingTitle.setVisibility(View.GONE);
        savingText.setVisibility(View.GONE);
        voucherList.setVisibility(View.GONE);
        pinView.setVisibility(View.GONE);
        rulesLink.setVisibility(View.GONE);
        customerNameText.setVisibility(View.GONE);
        validityText.setVisibility(View.GONE);
        validityText.setVisibility(View.GONE);
        pinMessageText.setVisibility(View.GONE);
        separator.setVisibility(View.GONE);
        offerDetailText.setVisibility(View.GONE);
        rulesValuesText.setVisibility(View.GONE);
        // The top margins are raised so that, with the hidden views gone, the logo, offer name,
        // reference box and licence text spread over the dialog; these lines use merchantIcon,
        // which populate looks up.
        int margin = activity.getResources().getDimensionPixelOffset(R.dimen.d_30);
        LinearLayout.LayoutParams merchanLogotIconParam = (LinearLayout.LayoutParams) merchantIcon.getLayoutParams();
        merchanLogotIconParam.topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.d_50);
        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) referenceContainer.getLayoutParams();
        containerParams.topMargin = margin;
        LinearLayout.LayoutParams infoParams = (LinearLayout.LayoutParams) dcpInfoText.getLayoutParams();
        infoParams.topMargin = margin;

        LinearLayout.LayoutParams offerNameParam = (LinearLayout.LayoutParams) offerNameText.getLayoutParams();
        offerNameParam.topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.d_10);

        // A non-empty custom code from the server takes priority: it is shown and also rendered as
        // a barcode. Otherwise the plain redemption code or the offline reference number is shown
        // with no new barcode.
        if (customCode != null && !customCode.equalsIgnoreCase("")) {
            referenceCodeText.setText(customCode);
            showBarcode(customCode);
        } else {
            referenceCodeText.setText(code);

        }
        // merchant_ref carries the code argument, not the custom code, so analytics receives the
        // server redemption code or the offline reference.
        String params = "{\"merchant_id\":\"" + merchantId + "\"," + "\"outlet_id\":\"" + outletId + "\"," + "\"offer_id\":\"" + offerId + "\",\"merchant_ref\":\"" + code + "\"," + "\"Product_sku\":\"" + productSku + "\"}";
        AnalyticsEventJsonHandler.logEvent(activity, "Redemption Card", "redeemption_success_card", params, false, category);
    }

    /**
     * Builds the barcode bitmap through BarcodeGenerator and shows the container only when a
     * bitmap comes back, so a code that cannot be encoded leaves no empty frame.
     */
    private void showBarcode(String code) {
        new BarcodeGenerator(code, new BarcodeGenerator.Callback() {
            @Override
            public void onBarcodeGenerated(Bitmap bitmap) {
                if (bitmap != null) {
                    barcodeImage.setImageBitmap(bitmap);
                    barcodeContainer.setVisibility(View.VISIBLE);
                } else {
                    barcodeContainer.setVisibility(View.GONE);
                }
            }
        }).generate();
    }

    /**
     * Called only when the section asks for a purchase button; offers flagged by isMerlinOffer get
     * book-now (tag "3") and all others get Purchase (tag "2") with the voucher buy note.
     */
    private void configureActionButton(ModelSectionedOfferItem item) {
        if (item.getIsMerlinOffer()!=null && (item.getIsMerlinOffer().equalsIgnoreCase("1") || item.getIsMerlinOffer().equalsIgnoreCase("true"))) {
            actionButton.setTag("3");
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(getContext().getResources().getString(R.string.book_now));
            validityText.setVisibility(View.GONE);
            rulesValuesText.setVisibility(View.VISIBLE);
            savingText.setVisibility(View.INVISIBLE);
            savingTitle.setVisibility(View.GONE);
            rulesLink.setVisibility(View.VISIBLE);
        } else {
            actionButton.setTag("2");
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(getContext().getResources().getString(R.string.purchase));
            validityText.setVisibility(View.GONE);
            View view=findViewById(R.id.tv_voucher_buy_note);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tag "5" is the show-and-go redeem action; onClick reports it through listener.onEmpty.
     */
    private void showRedeemButton() {
        actionButton.setTag("5");
        // The Redeem button is hidden when the merchant has no show-and-go URL, null or empty, but
        // the validity and rules stay visible.
        if (offerItem.isShowAndGo() && (merchant.getShowAndGoUrlWithoutPostFix() == null || TextUtils.isEmpty(merchant.getShowAndGoUrlWithoutPostFix()))) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
        }
        actionButton.setText(getContext().getResources().getString(R.string.redeem));
        validityText.setVisibility(View.VISIBLE);
        savingText.setVisibility(View.INVISIBLE);
        savingTitle.setVisibility(View.GONE);
        rulesLink.setVisibility(View.VISIBLE);
        rulesValuesText.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the typed digits at once but redraws the dots 300 ms later, so the last dot stays
     * visible briefly before the row empties.
     */
    private void resetPinInput() {
        enteredPin = "";
        try {
            // A Handler created this way binds to the calling thread's Looper; if construction
            // throws, the catch below redraws the dots immediately.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    pinView.refresh(enteredPin.length());
                }
            }, 300L);
        } catch (Exception e) {
            pinView.refresh(enteredPin.length());
        }
    }

    /**
     * Copies the ids and models into fields that analytics, redemption and the mode checks read
     * later, then fills the static texts; any failure while filling the texts is caught so the
     * dialog still opens.
     */
    private void bindOffer(ModelMerchant merchant, ModelOutletItem outlet, ModelSectionedOfferItem item) {
        this.outlet = outlet;
        merchantId = merchant.getId();
        outletId = outlet.getId();
        offerId = item.getOffer_id();
        offerItem = item;
        this.merchant = merchant;
        // The offer's own category is preferred for analytics, falling back to the merchant
        // category when the offer has none.
        category = item.getCategory();
        if (category == null) {
            category = merchant.getCategory();
        }
        // productSku stays an empty string unless the section detail provides one, so analytics
        // payloads always contain the key.
        if (offerItem != null && offerItem.getSectionDetail() != null) {
            if (offerItem.getSectionDetail().getProduct_sku() != null) {
                productSku = offerItem.getSectionDetail().getProduct_sku();
            }
        }
        // A zero return means the offer has no usable category color, and the default theme colors
        // are kept.
        int categoryColor = CommonUtils.parseColorOrZero(item.getCategoryColor());
        if (categoryColor != 0) {
            offerNameText.setTextColor(categoryColor);
            savingText.setTextColor(categoryColor);
            separator.setBackgroundColor(categoryColor);

            // Builds a two-state border for the PIN dots: selected uses a 1 dp stroke in the
            // category color, unselected a fixed color. showPinKeyboard and hidePinKeyboard toggle
            // the selected state.
            try {
                StateListDrawable states = new StateListDrawable();
                // mutate() gives each state its own drawable copy, so changing the stroke does not
                // alter other views that use the same shape resource.
                GradientDrawable border = (GradientDrawable) ContextCompat.getDrawable(activity, R.drawable.shape_border_gray_no_corner).mutate();
                border.setStroke(activity.getResources().getDimensionPixelOffset(R.dimen.d_1), categoryColor);
                states.addState(new int[]{android.R.attr.state_selected}, border);

                GradientDrawable defaultBorder = (GradientDrawable) ContextCompat.getDrawable(activity, R.drawable
                        .shape_border_gray_no_corner).mutate();
                defaultBorder.setStroke(activity.getResources().getDimensionPixelOffset(R.dimen.d_1), 0xff777777);
                states.addState(new int[]{-android.R.attr.state_selected}, defaultBorder);
                pinView.setBackgroundDrawable(states);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Only the exact string "Travel" turns on travel mode, which changes the rules link to
            // the hotel wording.
            if ("Travel".equals(merchant.getCategory())) {
                travelMode = 1;
                rulesLink.setText(Html.fromHtml(getContext().getResources().getString(R.string.see_hotal_rules_of_use)));
            }

            if (item.getName() != null) {
                showOfferName(item.getName());
            }

            if (item.getOfferDetail() != null) {
                String detail = item.getOfferDetail();
                offerDetailText.setText(detail);
            }

            // Savings are shown as the user's currency plus the amount formatted with English
            // grouping and no decimals, for example 12345.6 becomes 12,346. A value that does not
            // parse as a number is shown unformatted.
            if (item.getSavings_estimate() != null) {
                String savings = item.getSavings_estimate();
                try {
                    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
                    DecimalFormat formatter = new DecimalFormat("###,###,###,###", symbols);

                    savings = formatter.format(Float.valueOf(savings));
                    savingText.setText(String.format(Locale.ENGLISH, "%s %s", UserPrefs.getCurrency(getContext()), savings));
                } catch (Exception e) {
                    savingText.setText(String.format(Locale.ENGLISH, "%s %s", UserPrefs.getCurrency(getContext()), savings));
                }
            }


            // Rules of use are joined with two spaces into one line of text.
            List<String> rules = item.getVoucherRulesOfUse();
            if (rules != null) {
                rulesValuesText.setText(TextUtils.join("  ", rules));
                rulesValuesText.setVisibility(View.VISIBLE);
            }

            // Voucher details go into a horizontal list with a fresh adapter each time the dialog
            // is populated.
            List<ModelOfferVoucherDetailItem> vouchers = item.getVoucherDetails();
            if (vouchers != null) {
                voucherList.setNestedScrollingEnabled(true);
                LinearLayoutManager horizontalLayoutManager
                        = new LinearLayoutManager(getContext());
                horizontalLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                voucherList.setLayoutManager(horizontalLayoutManager);

                OfferAttributesAdapter adapter = new OfferAttributesAdapter(activity);
                voucherList.setAdapter(adapter);
                adapter.addItems(vouchers);
                adapter.notifyDataSetChanged();
            }

            if (merchant.getName() != null) {
                merchantName = merchant.getName();
            }

            // The licence line appears only for a non-empty DCP licence value, formatted into the
            // licence_no_value string.
            if (offerItem.getDcp_license() != null && !offerItem.getDcp_license().equals("")) {
                dcpInfoText.setVisibility(View.VISIBLE);
                dcpInfoText.setText(String.format(Locale.getDefault(), getContext().getResources().getString(R.string.licence_no_value), offerItem.getDcp_license()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The card-open event is logged each time an offer is bound, after all fields that the
        // payload needs have been set.
        String params = "{\"merchant_id\":\"" + merchantId + "\"," + "\"outlet_id\":\"" + outletId + "\"," + "\"offer_id\":\"" + offerId + "\"}";
        AnalyticsEventJsonHandler.logEvent(activity, "Redemption Card", "click_open_card", params, true, category);

    }

    /**
     * Returns the validity text for the card: the not-valid-here message for outlet-restricted
     * offers, the sub-detail label with the APP_DATE placeholder replaced by the formatted
     * validity date, or an empty string.
     */
    private String formatSubDetailLabel(ModelSectionedOfferItem item) {
        if (item != null) {
            // This check repeats the redeemability 2 test in populate, so the label and the hidden
            // actions agree.
            if (item.getRedeemability() == 2) {
                // redemption on selected outlets
                if (item.getOutlet_ids() != null && !item.getOutlet_ids().contains(outletId + "")) {
                    // offer is not valid at this locatoin
                    return activity.getResources().getString(R.string.no_valid_at_this_location);
                }
            }

            String sub_detail = item.getSub_detail_label();
            if (sub_detail != null) {


                // The validity date must match yyyy-MM-dd'T'HH:mm:ss followed by a time zone; the
                // placeholder is removed and the remaining label is trimmed and placed before the
                // date.
                if (sub_detail.contains("APP_DATE")) {

                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.ENGLISH);
                        Date date = sdf.parse((item.getValidity_date()));
                        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                        calendar.setTime(date);
                        String trimVal = sub_detail.replace("APP_DATE", "").trim();
                        // Month names come from a resource array indexed by Calendar.MONTH, which
                        // counts from 0, so the array is expected to hold twelve names.
                        String[] months = activity.getResources().getStringArray(R.array.months_name_array);
                        // Chinese language order is label, year plus year suffix, month name, day
                        // plus day suffix; every other language uses label, day, month name, year.
                        if (AppPrefs.getLanguage(activity) != null && AppPrefs.getLanguage(activity).equals("cn")) {
                            return String.format(Locale.getDefault(), "%s %s%s %s %s%s", trimVal,
                                    calendar.get(Calendar.YEAR), activity.getResources().getString(R.string.year_cn_title), months[calendar.get(Calendar.MONTH)], calendar.get(Calendar.DAY_OF_MONTH), activity.getResources().getString(R.string.day_cn_title));
                        } else {
                            return String.format(Locale.getDefault(), "%s %s %s %s", trimVal, calendar.get(Calendar.DAY_OF_MONTH), months[calendar.get(Calendar.MONTH)], calendar.get(Calendar.YEAR));
                        }
                    } catch (ParseException e) {
                        // An unparsable date falls through to the empty string below instead of
                        // showing the raw placeholder.
                        e.printStackTrace();
                    }
                    return "";
                }
                return sub_detail;
            }
        }
        return "";
    }

    /**
     * Plays a shake animation on the PIN dots and vibrates for 500 ms. The message argument is
     * used when the animation ends, and defaultMessage only when setting up the animation or the
     * vibration throws.
     */
    private void showPinError(String message, String defaultMessage) {
        try {
            Animation fadeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake);
            pinView.startAnimation(fadeAnimation);
            // The keyboard is disabled while the shake plays, so digits typed during it cannot
            // start another attempt.
            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public final void onAnimationStart(Animation animation) {
                    keyboard.setEnabled(false);
                }

                @Override
                public final void onAnimationEnd(Animation animation) {
                    // code after animation end
                    keyboard.setEnabled(true);
                    // Once the shake ends the keyboard is re-enabled, the PIN is cleared and the
                    // message, if any, is shown.
                    resetPinInput();
                    if (message != null) {
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(message);
                    }
                }

                @Override
                public final void onAnimationRepeat(Animation animation) {

                }
            });
            // getSystemService can return null on devices without a vibrator, so the cast is
            // guarded.
            Object vibrator = activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                ((Vibrator) vibrator).vibrate(500L);
            }
        } catch (Exception e) {
            // The fallback still clears the PIN and shows the default message so that the user can
            // retry.
            resetPinInput();
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(defaultMessage);
        }
    }

    /**
     * Reports true while a call is active or ringing; if the telephony service is missing or one
     * of the listed exceptions is thrown, it reports false.
     */
    private boolean isPhoneBusy() {
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                return tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK
                        || tm.getCallState() == TelephonyManager.CALL_STATE_RINGING;
            }
        } catch (SecurityException | NullPointerException | IllegalStateException | ClassCastException ignored) {
            ignored.printStackTrace();
        }
        return false;
    }

    /**
     * Sends one redemption for the typed PIN, or for delivery sections records it offline when the
     * phone is busy or has no network. Every value sent is mirrored into redemptionValues so the
     * offline path can save the same data.
     */
    private void redeemWithPin(String pin) {
        try {
            // Request fields start with the language fields added by ApiRequests, followed by
            // offer, quantity 1, user and outlet.
            Map<String, String> params = new HashMap<>();
            redemptionValues = new ModelRedeemptionValues();
            ApiRequests.addLanguageFields(activity, params);
            params.put("offer_id", offerId + "");
            redemptionValues.setOffer_id(offerId + "");
            params.put("quantity", "1");
            redemptionValues.setQuantity("1");
            params.put("user_id", UserPrefs.getUserId(activity));
            redemptionValues.setUser_id(UserPrefs.getUserId(activity));
            params.put("outlet_id", outletId + "");
            redemptionValues.setOutlet_id(outletId + "");
            redemptionValues.setMerchant_id(merchantId + "");
            // The first attempt generates and stores a transaction id; a later attempt reuses it
            // with is_reattempt 1 until a success or an offline record clears it.
            if (transactionId == null) {
                params.put("is_reattempt", "0");
                params.put("transaction_id", generateTransactionId());
            } else {
                params.put("is_reattempt", "1");
                params.put("transaction_id", transactionId);
            }

            // The reattempt flag and transaction id are copied from the map so the stored record
            // matches the request.
            redemptionValues.setIs_reattempt(params.get("is_reattempt"));
            redemptionValues.setTransaction_id(params.get("transaction_id"));

            // Pinged sections are sent as shared, with isshared 1; all others send 0.
            if (offerItem.getSectionDetail() != null && offerItem.getSectionDetail().is_pinged_section()) {
                params.put("isshared", "1");
            } else {
                params.put("isshared", "0");
            }

            redemptionValues.setIsshared(params.get("isshared"));

            params.put("merchant_pin", pin);
            redemptionValues.setMerchant_pin(pin);

            // is_barcode_enabled is added only for barcode offers and is not mirrored into
            // redemptionValues.
            if (offerItem != null && offerItem.isBarcodeEnabled())
                params.put("is_barcode_enabled", "1");

            params.put("currency", UserPrefs.getCurrencyCode(activity));
            redemptionValues.setCurrency(UserPrefs.getCurrencyCode(activity));
            // Coordinates are sent only while location services are on, read from the last values
            // stored in the app preferences.
            if (LocationUtils.isLocationEnabled(activity)) {
                params.put("lat", AppPrefs.getLatitude(activity));
                params.put("lng", AppPrefs.getLongitude(activity));
                redemptionValues.setLat(AppPrefs.getLatitude(activity));
                redemptionValues.setLng(AppPrefs.getLongitude(activity));
            }

            redemptionValues.setLanguage(AppPrefs.getLanguage(activity));
            // product_id is sent only when positive, while the local record stores "0" in the
            // other case.
            if (offerItem != null && offerItem.getSectionDetail() != null && offerItem.getSectionDetail().getProduct_id() > 0) {
                params.put("product_id", offerItem.getSectionDetail().getProduct_id() + "");
                redemptionValues.setProduct_id(offerItem.getSectionDetail().getProduct_id() + "");
            } else {
                redemptionValues.setProduct_id("0");
            }
            // Marks the record as not yet synced and stamps the local time zone and redemption
            // time, in case it is saved offline.
            redemptionValues.setIsSync(0);
            Calendar calendar = Calendar.getInstance();
            redemptionValues.setTime_zone(calendar.getTimeZone().getID());
            redemptionValues.setRedemption_time(DateFormat.format("yyyy-MM-dd HH:mm:ss z", new Date()).toString());

            // Only delivery sections can fall back to offline redemption; others always go to the
            // server.
            boolean is_delivery_section = false;
            boolean phoneBusy = false;

            if (offerItem != null && offerItem.getSectionDetail() != null && offerItem.getSectionDetail().is_delivery_section()) {
                is_delivery_section = true;
                phoneBusy = isPhoneBusy();
            }

            // A delivery redemption becomes an offline record when a call is active or no network
            // is available; the listener is asked to load more only if the network is up.
            if (is_delivery_section && phoneBusy || is_delivery_section && !NetworkUtils.isNetworkAvailable(activity)) {
                recordOfflineRedemption();
                if (listener != null && NetworkUtils.isNetworkAvailable(activity))
                    listener.onLoadMore();
                hidePinKeyboard();
                return;
            }
            // Callbacks for the redemption request; each one first checks that the activity is
            // still alive before touching the UI.
            RequestListener volleyObjectRequest = new RequestListener() {
                @Override
                public final void requestStarted() {
                    if (activity != null && !activity.isFinishing()) {
                        if (progressDialog == null) {
                            progressDialog = new LoadingDialog(activity);
                        }
                        progressDialog.show();
                    }
                }

                @Override
                public final void requestCompleted(Object response) {
                    // On any completed response the PIN is cleared, the loader closed and the
                    // keyboard hidden before the body is checked.
                    if (activity != null && !activity.isFinishing()) {
                        resetPinInput();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        hidePinKeyboard();
                        try {
                            // The response is cast to the class passed to the enqueue call; a
                            // success value other than "true" shows the server message and logs an
                            // incorrect-PIN event.
                            ModelRedeemptionResponce redemptionResponse = (ModelRedeemptionResponce) response;
                            if (!redemptionResponse.getSuccess().equals("true")) {
                                errorText.setVisibility(View.VISIBLE);
                                errorText.setText(redemptionResponse.getMessage());
                                String params = "{\"merchant_id\":\"" + merchantId + "\"," + "\"outlet_id\":\"" + outletId + "\"," + "\"offer_id\":\"" + offerId + "\"}";
                                AnalyticsEventJsonHandler.logEvent(activity, "Redemption Card", "error_incorrect_pin", params, false, category);
                                return;
                            }
                            if (redemptionResponse.getSuccess().equals("true")) {
                                if (listener != null) {
                                    listener.onRefresh();
                                }

                                // The redemption code and id come from the response's reference
                                // object; any missing part throws and lands in the catch below,
                                // which reopens the keyboard.
                                redemptionCode = redemptionResponse.getData().getReferenceNo().getRedemption_code();
                                redemptionId = redemptionResponse.getData().getReferenceNo().getRedemption_id();

                                showRedemptionSuccess(redemptionCode, redemptionResponse.getData().getReferenceNo().getRedemption_custom_code());
                                // Clearing the id after success makes the next redemption a fresh
                                // transaction, not a reattempt.
                                transactionId = null;

                                // Success analytics go to the event tracker and, when a user id
                                // exists, to Firebase with the user and outlet ids.
                                if (merchant != null) {
                                    try {
                                        AppFlyerAnalyticHandler.trackEvent(activity,
                                                "redeemption_success",
                                                new String[]{"merchant_id",
                                                        "offer_id",
                                                        "outlet_id",
                                                        "merchant_ref",
                                                        "product_sku",
                                                        "category"},
                                                new String[]{merchantId + "", offerId + "",
                                                        outletId + "",
                                                        redemptionResponse.getData().getReferenceNo()
                                                                .getRedemption_code(),
                                                        productSku,
                                                        merchant.getCategory()});

                                        if (UserPrefs.getUserId(activity) != null) {
                                            Bundle params = new Bundle();
                                            params.putString("user_ID", UserPrefs.getUserId(activity));
                                            params.putString("outlet_ID", outletId + "");
                                            FirebaseAnalyticsEventHandler.logEvent(activity, "redemption_success", params);


                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    TagManagerHelper.pushScreenEvent(UserPrefs.getLocationName(AppClass.getAppContext()) + " - redemption code", "redemption_code");
                                }


                            } else {
                                showPinKeyboard();
                                errorText.setVisibility(View.VISIBLE);
                                errorText.setText(activity.getResources().getString(R.string.opps_wrong));
                            }

                        } catch (Exception e) {
                            showPinKeyboard();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                        }
                    }
                }

                // A transport-level error only closes the loader and reopens the keyboard; the
                // transaction id is kept so the next attempt is sent as a reattempt.
                @Override
                public final void requestEndedWithError(VolleyError error) {
                    if (activity != null && !activity.isFinishing()) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        showPinKeyboard();
                    }

                }

                // Error responses: with no body in a delivery section the redemption is recorded
                // offline, while a body reporting failure shakes the PIN dots with the server
                // message or the invalid-PIN text.
                @Override
                public final void requestEndedWithErrorResponce(ModelErrorResponce responce) {
                    if (activity != null && !activity.isFinishing()) {
                        // A null body while the dialog is still open counts as no usable answer;
                        // only delivery sections turn it into an offline record.
                        if (responce == null && OfferDetailDialog.this.isShowing()) {
                            if (offerItem.getSectionDetail() != null && offerItem.getSectionDetail().is_delivery_section()) {
                                recordOfflineRedemption();
                                if (listener != null && NetworkUtils.isNetworkAvailable(activity))
                                    listener.onLoadMore();
                                hidePinKeyboard();
                            } else {
                                showPinKeyboard();
                                errorText.setVisibility(View.VISIBLE);
                                errorText.setText(activity.getResources().getString(R.string.opps_wrong));
                            }
                        } else if (responce != null && !responce.getSuccess()) {
                            if (OfferDetailDialog.this.isShowing()) {
                                if (responce.getMessage() != null) {
                                    showPinError(responce.getMessage(), responce.getMessage());
                                } else {
                                    showPinError(getContext().getResources().getString(R.string.invalid_merchent_pin), getContext().getResources().getString(R.string.invalid_merchent_pin));
                                }
                                showPinKeyboard();

                            }
                        }
                        // Whatever the branch, the loader is closed, the PIN cleared and a
                        // failed-redemption event logged.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        resetPinInput();
                        String params = "{\"merchant_id\":\"" + merchantId + "\"," + "\"outlet_id\":\"" + outletId + "\"," + "\"offer_id\":\"" + offerId + "\"," + "\"Product_sku\":\"" + productSku + "\"}";
                        AnalyticsEventJsonHandler.logEvent(activity, "Redemption Card", "redeemption_failed_card", params, false, category);
                    }
                }
            };

            // Device model and language go in the body, and language and app version are also
            // added to the URL query.
            params.put("device_model", ApiRequests.getDeviceModel());
            params.put("device_language", AppPrefs.getLanguage(AppClass.getAppContext()));
            String redemptionApi = ApiUrls.getBaseUrl() + "/redemptions";

            redemptionApi += "?language=" + AppPrefs.getLanguage(AppClass.getAppContext()) + "&app_version=" +
                    AppUtils.getVersionName();

            // Delivery sections use the short-timeout request so that a slow network quickly leads
            // to the offline path; other sections use the retrying request.
            if (is_delivery_section) {
                ApiRequests2.enqueueShortTimeoutJsonRequest(ModelRedeemptionResponce.class, redemptionApi, params, volleyObjectRequest);
            } else {
                ApiRequests2.enqueueRetryingJsonRequest(ModelRedeemptionResponce.class, redemptionApi, params, true, volleyObjectRequest);

            }
            AppFlags.IS_DEBUG.booleanValue();
        } catch (Exception e) {
            resetPinInput();
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard, clears any partial PIN and drops the selected border from the PIN dots.
     */
    private void hidePinKeyboard() {
        keyboard.setVisibility(View.GONE);
        resetPinInput();
        pinView.setSelected(false);
    }

    /**
     * Shows the keyboard with an empty PIN and highlights the dots with the category-colored
     * border.
     */
    private void showPinKeyboard() {
        keyboard.setVisibility(View.VISIBLE);
        resetPinInput();
        // The scroll is posted so it runs after the keyboard's visibility change has been laid
        // out, moving the card up by the d_25 dimension.
        scrollView.post(new Runnable() {
            @Override
            public final void run() {
                scrollView.smoothScrollTo(0, activity.getResources().getDimensionPixelSize(R.dimen.d_25));

            }
        });

        pinView.setSelected(true);
    }

    /**
     * Builds the PIN one key at a time: below four digits, CLEAR deletes the last digit and any
     * other key appends its value, for example "123" plus 4 gives "1234", which submits.
     */
    @Override
    public final void onKeyboardClick(KeyboardButtonEnum button) {
        if (enteredPin.length() < 4) {
            int digit = button.mButtonValue;
            if (digit == KeyboardButtonEnum.BUTTON_CLEAR.mButtonValue) {
                // Remove one item from inputed pin
                if (!enteredPin.isEmpty()) {
                    setPinInput(enteredPin.substring(0, enteredPin.length() - 1));
                } else {
                    setPinInput("");
                }
            } else {
                setPinInput(enteredPin + digit);
            }

        } else {
            // A key pressed when four digits are already present starts over with an empty PIN.
            setPinInput("");
        }
    }

    /**
     * Back works as a backspace while digits are typed and closes the keyboard once the last digit
     * is removed; with no digits it behaves like close in the redeemed state, hides an open
     * keyboard, or otherwise dismisses the dialog.
     */
    @Override
    public final void onBackPressed() {
        if (enteredPin.length() > 0) {
            if (!enteredPin.isEmpty()) {
                setPinInput(enteredPin.substring(0, enteredPin.length() - 1));
            } else {
                setPinInput("");
            }
            if (enteredPin.length() == 0) {
                hidePinKeyboard();
            }
        } else {
            // user has redeemed the offer already
            if (actionButton.getTag() != null && actionButton.getTag().toString().equals("1")) {
                // Same as the close button: after a redemption, back still hands the code to the
                // listener before the dialog goes away.
                if (listener != null) {
                    listener.onItemAction(offerItem, customerInfo, redemptionCode);
                }
                super.onBackPressed();
            } else {
                if (keyboard.getVisibility() == View.VISIBLE) {
                    hidePinKeyboard();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Single place where the PIN changes, so the dots always show the current length.
     */
    private void setPinInput(String pin) {
        enteredPin = pin;
        pinView.refresh(enteredPin.length());
        // Reaching four digits submits automatically; there is no separate confirm key.
        if (enteredPin.length() >= 4) {
            verifyPin();
        }
    }

    /**
     * Delivery sections check the PIN locally against the merchant's stored hash before contacting
     * the server, even when offline. Other sections need a network and otherwise show a connection
     * error.
     */
    private void verifyPin() {
        errorText.setVisibility(View.GONE);
        // Without a listener no attempt is made and the PIN is just cleared, although the
        // PIN-entry analytics below still run.
        if (listener != null) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                // The local check rejects a wrong PIN early; on success redeemWithPin decides
                // whether to go online or record offline.
                if (offerItem.getSectionDetail() != null && offerItem.getSectionDetail().is_delivery_section()) {
                    if (isPinValid(enteredPin)) {
                        redeemWithPin(enteredPin);
                    } else {
                        showPinError(getContext().getResources().getString(R.string.invalid_merchent_pin), getContext().getResources().getString(R.string.invalid_merchent_pin));
                    }
                } else {
                    redeemWithPin(enteredPin);
                }
            } else {
                // Offline delivery redemptions still go through redeemWithPin, which sees the
                // missing network and records the redemption locally.
                if (offerItem.getSectionDetail() != null && offerItem.getSectionDetail().is_delivery_section()) {
                    if (isPinValid(enteredPin)) {
                        redeemWithPin(enteredPin);
                    } else {
                        showPinError(getContext().getResources().getString(R.string.invalid_merchent_pin), getContext().getResources().getString(R.string.invalid_merchent_pin));
                    }
                } else {
                    resetPinInput();
                    new CommonErrorDialog(getContext(), getContext().getString(R.string.internet_connection_issue)).show();
                }

            }
        } else {
            resetPinInput();
        }
        // Runs after every four-digit submission, whatever the outcome.
        trackPinEntry();
    }

    /**
     * Logs two PIN analytics events with the same payload and pushes a merchant-pin screen event.
     */
    private void trackPinEntry() {
        String params = "{\"merchant_id\":\"" + merchantId + "\"," + "\"outlet_id\":\"" + outletId + "\"," + "\"offer_id\":\"" + offerId + "\"}";
        AnalyticsEventJsonHandler.logEvent(activity, "Redemption Card", "type_merchant_pin", params, false, category);
        AnalyticsEventJsonHandler.logEvent(activity, "Redemption Card", "merchant_pin", params, false, category);
        TagManagerHelper.pushScreenEvent(UserPrefs.getLocationName(AppClass.getAppContext()) + " - merchant pin", "merchant_pin");

    }

    /**
     * Completes a delivery redemption without the server: it shows a generated reference as the
     * code and tells the listener the item changed. The reference number is written into the
     * stored redemptionValues before they are saved.
     */
    private void recordOfflineRedemption() {
        String ref_no = generateRedeemRefNo();
        showRedemptionSuccess(ref_no, null);
        // The offline record ends the transaction, so a later redemption starts with a new id.
        transactionId = null;
        if (listener != null) {
            listener.onItemChanged(position, offerItem);
        }
        saveRedemptionLocally(ref_no);
    }

    /**
     * Builds an offline reference from the current millis: the first five digits and six digits
     * that end just before the last one. For example 1234567890123 gives DLO-12345-789012.
     */
    private static String generateRedeemRefNo() {
        String deliveryOfflineRefNo = "";
        Calendar calendar = Calendar.getInstance();
        String offlineTime = String.valueOf(calendar.getTimeInMillis());

        // Strings of six digits or fewer cannot be split that way, so a random number from 1000 to
        // 10998 is used as the second part.
        if (offlineTime.length() > 6) {
            deliveryOfflineRefNo = String.format(Locale.ENGLISH, "DLO-%s-%s", offlineTime.substring(0, 5), offlineTime.substring(offlineTime.length() - 7, offlineTime.length() - 1));
        } else {
            Random r = new Random();
            deliveryOfflineRefNo = String.format(Locale.ENGLISH, "DLO-%s-%s", offlineTime, r.nextInt(9999) + 1000);
        }
        return deliveryOfflineRefNo;
    }

    /**
     * Hashes the typed PIN and accepts it when the hex digest occurs anywhere in the merchant's
     * trimmed PIN string; a missing merchant PIN throws and counts as invalid.
     */
    private boolean isPinValid(String pin) {
        try {
            String merchantPin = merchant.getMerchant_pin();
            String md5Pin = md5Hex(pin);
            return md5Pin != null && !md5Pin.trim().equals("") && merchantPin.trim().contains(md5Pin);
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Returns the MD5 digest of the UTF-8 bytes as 32 lowercase hex characters, or null if hashing
     * fails.
     */
    private static String md5Hex(String message) {
        StringBuilder hex = null;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(message.getBytes("UTF-8"));
            hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte is padded to two hex digits, so a value of 0x0a becomes "0a" and not
                // "a".
                int i = b & 0xFF;
                if (i < 0x10) hex.append("0");
                hex.append(Integer.toHexString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hex != null)
            return hex.toString();

        return null;
    }

    /**
     * Persists the pending redemption through the database handler; redemptionValues was filled by
     * redeemWithPin, and a failure is only printed.
     */
    private void saveRedemptionLocally(String ref_no) {
        try {
            // The offline reference is stored with the record so it can be matched to the code
            // shown on the card.
            redemptionValues.setRedeemption_ref_no(ref_no);
            EntertainerDatabaseHandler.init(AppClass.getAppContext());
            EntertainerDatabaseHandler.saveOrUpdate(ModelRedeemptionValues.class, redemptionValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
