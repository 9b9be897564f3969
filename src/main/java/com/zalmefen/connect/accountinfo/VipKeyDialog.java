/*
 * Lets the user enter a VIP key and redeem it with the server. A non-blank key passed to the
 * constructor is prefilled and submitted automatically after 1.5 seconds; otherwise the OK button
 * submits after checking for a network and a non-empty input. submitKey sends the key with a
 * confirmation flag. When the server reports an offer that still needs confirming,
 * ConfirmOfferDialog is shown, and confirming sends the input again with the flag set. A
 * successful redemption saves the returned login data, syncs the profile, broadcasts an outlet
 * reload and closes the dialog, while failures appear in errorText or an error dialog.
 */
package com.zalmefen.connect.accountinfo;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zalmefen.connect.analyticshandlers.AppFlyerAnalyticHandler;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.CommonUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.dialogs.CommonSuccessCallbackDialog;
import com.zalmefen.connect.dialogs.ConfirmOfferDialog;
import com.zalmefen.connect.dialogs.LoadingDialog;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelVipKeyApiResult;
import com.zalmefen.connect.utils.NetworkUtils;
import com.zalmefen.connect.utils.UserProfileSyncThread;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class VipKeyDialog extends Dialog implements View.OnClickListener {

    private EditText keyInput;
    private TextView errorText, cancelButton, okButton;
    private Context context;
    private LoadingDialog progressDialog;
    private ConfirmOfferDialog messageDialog;
    /**
     * Trimmed key of the latest submission, read by the callbacks for the analytics event.
     */
    private String vipKey;

    public VipKeyDialog(Context context, String key) {
        super(context, R.style.dialog_style_animation);
        setContentView(R.layout.dialog_vip_key);
        this.context = context;

        cancelButton = (TextView) findViewById(R.id.tv_header_cancel);
        cancelButton.setOnClickListener(this);

        okButton = (TextView) findViewById(R.id.textview_popup_ok);
        okButton.setOnClickListener(this);

        errorText = (TextView) findViewById(R.id.textview_message_error);
        keyInput = (EditText) findViewById(R.id.edittext_vip_key);
        // A null, empty or whitespace-only key leaves the field blank and submits nothing.
        if (key != null && !key.trim().equals("")) {
            keyInput.setText(key);
            // new Handler() binds to the calling thread's Looper, so the constructor has to run on
            // a thread that has one, normally the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This path skips the network and empty-input checks that the OK button does.
                    submitKey(false);
                }
            }, 1500);
        }
    }

    /**
     * Resubmits with isConfirmed true, reading whatever text the field holds at that moment.
     */
    private ConfirmOfferDialog.ConfirmOfferListener messageListener = new ConfirmOfferDialog.ConfirmOfferListener() {
        @Override
        public void onConfirm() {
            submitKey(true);
        }
    };

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            this.cancel();
        } else if (v == okButton) {
            // Clears the previous error before each attempt, so stale text doesn't sit beside a
            // new result.
            errorText.setText("");
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                if (keyInput.getText().toString().trim().equals("")) {
                    new CommonErrorDialog(getContext(), getContext().getResources().getString(R.string.vip_key_required)).show();
                } else {
                    submitKey(false);
                }
            } else {
                new CommonErrorDialog(getContext(), getContext().getResources().getString(R.string.connection_down)).show();
            }
        }
    }

    private void submitKey(boolean isConfirmed) {
        try {
            vipKey = keyInput.getText().toString().trim();
            ApiRequests.submitVipKey(context, isConfirmed, vipKey, new RequestListener() {
                @Override
                public void requestStarted() {
                    // Created lazily once and reused for every submission from this dialog.
                    if (progressDialog == null) {
                        progressDialog = new LoadingDialog(context);
                    }
                    progressDialog.show();
                }

                @Override
                public void requestCompleted(Object responseObject) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (responseObject != null) {
                        try {
                            final ModelVipKeyApiResult response = (ModelVipKeyApiResult) responseObject;
                            // A failure is a success value other than "true" or a missing user id.
                            // An error dialog appears only when success is exactly "false", and
                            // any message also goes into errorText.
                            if (!response.getSuccess().equals("true") || response.getData().getUser_id() == null) {
                                if (response.getSuccess().equals("false")) {
                                    new CommonErrorDialog(context, response.getMessage()).show();
                                }
                                JSONObject data = new JSONObject();
                                data.put("vip_key", vipKey);
                                if (response.getMessage() != null) {

                                    errorText.setText(response.getMessage());
                                }
                            } else {
                                // Offers flagged as cheers but not yet unlocked need the user's
                                // confirmation; location_id is passed to the confirm dialog as the
                                // merchant name.
                                if (response.getData().getIs_cheers() == 1 && response.getData().getIs_product_unlocked() == 0) {
                                    String merchantName = response.getData().getLocation_id();
                                    // Closes a confirm dialog left over from an earlier round, so
                                    // only one is open at a time.
                                    if (messageDialog != null && messageDialog.isShowing()) {
                                        messageDialog.dismiss();
                                    }
                                    messageDialog = new ConfirmOfferDialog(context, merchantName, messageListener);
                                    messageDialog.show();
                                } else {
                                    // Saves the user data, starts a profile sync on a new thread,
                                    // and broadcasts the outlet reload action.
                                    UserPrefs.saveLoginInfo(response.getData(), context);
                                    new UserProfileSyncThread(AppClass.getAppContext(), null).start();
                                    Intent loadOutletFromDbIntent = new Intent("com.zalmefen.fml.outlets");
                                    context.sendBroadcast(loadOutletFromDbIntent);

                                    if (response.getData().getMessage() != null) {
                                        // The congratulation dialog appears only when the response
                                        // carries a message. Its OK button starts another sync and
                                        // opens the all-offers deep link, built as
                                        // "<scheme>://<path>" from app_scheme and
                                        // alloffers_deeplink.
                                        new CommonSuccessCallbackDialog(context, response.getData().getMessage(),
                                                context.getResources().getString(R.string.congratulation),
                                                new CommonSuccessCallbackDialog.SuccessOkListener() {
                                                    @Override
                                                    public void onOk() {
                                                        new UserProfileSyncThread(AppClass.getAppContext(), null).start();
                                                        try {
                                                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                                                    Uri.parse(String.format(Locale.ENGLISH, "%s://%s",
                                                                            context.getResources().getString(R.string.app_scheme),
                                                                            context.getResources().getString(R.string.alloffers_deeplink)))));
                                                            // Runs only when startActivity succeeds; if no
                                                            // activity handles the link, the exception is logged
                                                            // and the home refresh is skipped.
                                                            CommonUtils.broadcastHomeRefresh(AppClass.getAppContext());

                                                        } catch (ActivityNotFoundException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }).show();
                                    }
                                    // Closes this dialog whether or not the congratulation dialog
                                    // was shown; that dialog is shown on its own.
                                    dismiss();
                                    AppFlyerAnalyticHandler.trackEvent(context, "vipKey_success", new String[]{"vipKey"
                                    }, new String[]{vipKey});
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The base callback runs after all handling, including for a null response.
                    super.requestCompleted(responseObject);
                }

                @Override
                public void requestEndedWithError(VolleyError error) {
                    // A network error only hides the progress dialog; no message is shown.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void requestEndedWithErrorResponce(ModelErrorResponce resultObject) {
                    if (context != null) {
                        // Uses the server's message when the response reports failure, and the
                        // generic error text otherwise.
                        if (resultObject != null && !resultObject.getSuccess()) {
                            errorText.setText(resultObject.getMessage());
                        } else {
                            errorText.setText(context.getResources().getString(R.string.opps_wrong));
                        }
                        JSONObject data = new JSONObject();
                        try {
                            data.put("vip_key", vipKey);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
}
