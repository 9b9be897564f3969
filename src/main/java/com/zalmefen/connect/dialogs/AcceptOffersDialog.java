/*
 * Shows, one at a time, the entries in a list of shared offers sent by other users, and lets the
 * user accept or decline each one. The constructor binds the views and calls showNextOffer. That
 * call advances currentIndex, fills the text and the list adapter, records the entry's cheers flag
 * and location id, and recolours the views. A yes or no tap calls respond, which posts a status
 * for the entry at currentIndex. A completed request moves on to the next entry, and running past
 * the end cancels the dialog.
 */
package com.zalmefen.connect.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmefen.connect.adapters.SharedOfferAdapter;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.models.ModelConfigApiResult;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import java.util.List;

import org.json.JSONObject;

public final class AcceptOffersDialog extends Dialog implements View.OnClickListener {
    private List<ModelConfigApiResult.ModelEntryObject> offers;
    private Activity activity;
    private ImageView closeIcon;
    private TextView titleView;
    private TextView acceptDescView;
    private SharedOfferAdapter offersAdapter;
    private TextView offersDescView;
    private ImageView giftIcon;
    private Button yesButton;
    private Button noButton;
    private int themeColor;
    /**
     * Starts at -1 so the first showNextOffer call lands on index 0. respond reads the entry at
     * this index, so it must point at the entry on screen.
     */
    private int currentIndex = -1;
    /**
     * Category of the first offer of the latest entry that had any offers. An entry with no offers
     * keeps the previous value, so its colour carries over.
     */
    private String category = null;
    /**
     * isCheers and locationId come from the entry on screen. On a yes tap they decide whether a
     * ConfirmOfferDialog for that location is shown first.
     */
    private boolean isCheers = false;
    private String locationId = "-1";
    private LoadingDialog loadingDialog;

    public AcceptOffersDialog(Activity activity, List<ModelConfigApiResult.ModelEntryObject> offers) {
        super(activity, R.style.dialog_style_animation);
        this.activity = activity;
        this.offers = offers;
        setContentView(R.layout.dialog_shared_offers_display);
        yesButton = (Button) findViewById(R.id.btn_yes);
        yesButton.setOnClickListener(this);
        noButton = (Button) findViewById(R.id.btn_no);
        noButton.setOnClickListener(this);
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        closeIcon.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        acceptDescView = (TextView) findViewById(R.id.tv_acept_desc_shared);
        ListView view = (ListView) findViewById(R.id.lv_shared_offers);
        offersAdapter = new SharedOfferAdapter(this.activity);
        view.setAdapter(offersAdapter);
        offersDescView = (TextView) findViewById(R.id.tv_offers_sel_desc);
        giftIcon = (ImageView) findViewById(R.id.iv_gift_icon);
        // Runs before show(), so an empty list cancels the dialog straight away.
        showNextOffer();
        AnalyticsEventJsonHandler.logEvent(activity, "Ping Accept Card", "Open", true);
    }

    /**
     * Parses category into themeColor and tints both buttons, the gift icon and three text views.
     * A zero colour skips every change, so tints from an earlier entry stay in place. Errors,
     * including running out of memory, are logged and swallowed.
     */
    private void applyColors() {
        try {
            themeColor = AppUtils.parseColorOrDefault(category);
            applyTint(noButton.getBackground());
            applyTint(yesButton.getBackground());
            applyTint(giftIcon.getDrawable());
            applyTextColor(titleView);
            applyTextColor(acceptDescView);
            applyTextColor(offersDescView);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void showNextOffer() {
        try {
            currentIndex++;
            // Past the last entry the dialog is cancelled, and applyColors below still runs with
            // the last category.
            if (offers.size() > currentIndex) {
                ModelConfigApiResult.ModelEntryObject modelEntryObject = offers.get(currentIndex);
                int size = modelEntryObject.getOffers().size();
                if (size > 0) {
                    category = ((ModelConfigApiResult.ModelSharedOffer) modelEntryObject.getOffers().get(0)).getCategory();
                }
                // More than one offer picks the plural string. Both formats get the sender's name
                // and the count, so 3 offers gives the plural text with "3".
                if (size > 1) {
                    offersDescView.setText(String.format(activity.getResources().getString(R.string.has_sent_you_offerss), new Object[]{modelEntryObject.getUserName(), String.valueOf(size)}));
                } else {
                    offersDescView.setText(String.format(activity.getResources().getString(R.string.has_sent_you_offer), new Object[]{modelEntryObject.getUserName(), String.valueOf(size)}));
                }
                offersAdapter.updateOffers(modelEntryObject.getOffers());
                isCheers = modelEntryObject.is_cheers();
                locationId = modelEntryObject.getLocation_id();
            } else {
                cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        applyColors();
    }

    private void applyTextColor(TextView textView) {
        if (themeColor != 0) {
            textView.setTextColor(themeColor);
        }
    }

    /**
     * SRC_IN keeps the drawable's shape and replaces its colours with themeColor. A zero colour
     * leaves the drawable untouched.
     */
    private void applyTint(Drawable drawable) {
        if (themeColor != 0) {
            drawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public final void onClick(View view) {
        if (view == yesButton) {
            // Only a cheers entry, while demographics are active, needs confirmation first;
            // otherwise the acceptance is sent at once. The click is logged whether or not the
            // user later confirms.
            if (!isCheers || !AppUtils.isDemographicsActive()) {
                respond("1", 0);
            } else {
                new ConfirmOfferDialog(activity, locationId, new ConfirmOfferDialog.ConfirmOfferListener() {
                    @Override
                    public final void onConfirm() {
                        AcceptOffersDialog.this.respond("1", 0);
                    }
                }).show();
            }
            AnalyticsEventJsonHandler.logEvent(activity, "Ping Accept Card", "click_yes", false);
        } else if (view == noButton) {
            // Declining sends status "2" with flag 1, where accepting sends "1" with flag 0.
            respond("2", 1);
            AnalyticsEventJsonHandler.logEvent(activity, "Ping Accept Card", "click_cancel", false);
        } else if (view == closeIcon) {
            AnalyticsEventJsonHandler.logEvent(activity, "Ping Accept Card", "close_click", false);
            AnalyticsEventJsonHandler.logEvent(activity, "Ping Accept Card", "Close", false);
            cancel();
        }
    }

    /**
     * Sends the status for the entry at currentIndex. An index past the end throws before any
     * request is made and cancels the dialog. Other errors are only logged.
     */
    final void respond(String str, final int i) {
        try {
            ApiRequests.updateEntryStatus(getContext(), i, str, String.valueOf(offers.get(currentIndex).getEntryId()), new RequestListener() {
                @Override
                public final void requestStarted() {
                    // One loading dialog is created lazily and reused for every request this
                    // dialog makes.
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(AcceptOffersDialog.this.getContext());
                    }
                    loadingDialog.show();
                    super.requestStarted();
                }

                @Override
                public final void requestCompleted(String str, Object obj) {
                    loadingDialog.cancel();
                    super.requestCompleted(str, obj);
                    try {
                        // A non-null body counts as success. The next entry is shown before the
                        // result is checked, so the dialog may already be cancelled when the toast
                        // appears over the activity.
                        if (str != null) {
                            AcceptOffersDialog.this.showNextOffer();
                            // For 0, the toast appears only when data.status in the JSON body is
                            // true. A body without those keys throws and is caught below.
                            if (((Integer) obj).intValue() == 0) {
                                if (new JSONObject(str).getJSONObject("data").getBoolean("status")) {
                                    Toast toast = new Toast(activity);
                                    // Gravity 80 is Gravity.BOTTOM, lifted by 30 pixels, and
                                    // duration 0 is Toast.LENGTH_SHORT.
                                    toast.setGravity(80, 0, 30);
                                    toast.setDuration(0);
                                    View inflate = activity.getLayoutInflater().inflate(R.layout.layout_exit_toast, new LinearLayout(AppClass.getAppContext()), false);
                                    ((TextView) inflate.findViewById(R.id.tv_toast)).setText(activity.getResources().getString(R.string.offer_accepted_sucessfully));
                                    toast.setView(inflate);
                                    toast.show();
                                    AnalyticsEventJsonHandler.logEvent(activity, "Ping Accept Card", "accept_succssfully_card", false);
                                }
                            } else {
                                AnalyticsEventJsonHandler.logEvent(activity, "Ping Accept Card", "successfully_canceled", false);
                            }
                        } else if (((Integer) obj).intValue() == 0) {
                            AnalyticsEventJsonHandler.logEvent(activity, "Ping Accept Card", "accpet_failed_card", false);
                        } else if (((Integer) obj).intValue() == 1) {
                            AnalyticsEventJsonHandler.logEvent(activity, "Ping Accept Card", "failed_Cancel", false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public final void requestEndedWithErrorResponce(ModelErrorResponce modelErrorResponce) {
                    loadingDialog.cancel();
                    // Falls back to the generic error string when there is no server message. The
                    // current entry stays shown, so the user can tap again.
                    if (modelErrorResponce == null || modelErrorResponce.getMessage() == null) {
                        new CommonErrorDialog(AcceptOffersDialog.this.getContext(), AcceptOffersDialog.this.getContext().getResources().getString(R.string.opps_wrong)).show();
                    } else {
                        new CommonErrorDialog(AcceptOffersDialog.this.getContext(), modelErrorResponce.getMessage()).show();
                    }
                    super.requestEndedWithErrorResponce(modelErrorResponce);
                }
            });
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            cancel();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
