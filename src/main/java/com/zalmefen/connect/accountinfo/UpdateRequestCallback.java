/*
 * Handles the account update request sent by the dialog's update button. It shows a shared loading
 * dialog while the request runs. Afterwards it either reports a failure and keeps the form open,
 * or stores the chosen currency, sends update broadcasts, resyncs the profile and closes the form.
 * It reads and writes the dialog's package-private loadingDialog and activity and uses its
 * currency getters. Each override calls the RequestListener super method at its end.
 */
package com.zalmefen.connect.accountinfo;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.dialogs.LoadingDialog;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.utils.UserProfileSyncThread;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateRequestCallback extends RequestListener {

    final MyInformationDialog dialog;

    UpdateRequestCallback(MyInformationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void requestStarted() {
        // Created on the first request and reused by later taps, since the dialog keeps the
        // instance.
        if (dialog.loadingDialog == null)
            dialog.loadingDialog = new LoadingDialog(dialog.getContext());
        dialog.loadingDialog.show();
        super.requestStarted();
    }

    @Override
    public void requestCompleted(String response) {
        if (dialog.loadingDialog != null)
            dialog.loadingDialog.cancel();

        // The currency is saved and the broadcasts below are sent for any non-null response, unless
        // "success" is "false".
        if (response != null) {
            try {
                JSONObject resultUpdate = new JSONObject(response);
                try {
                    // Only the exact string "false" counts as failure. A missing "success" key or
                    // an unparsable body throws JSONException, which is printed, and the code
                    // falls through to the success path.
                    if (resultUpdate.getString("success")
                            .equals("false")) {
                        //Server responses with status false
                        new CommonErrorDialog(dialog.activity,
                                resultUpdate.getString("message")).show();
                        AnalyticsEventJsonHandler.logEvent(dialog.getContext(),
                                "My Information",
                                "account_update_failed_card",
                                false);
                        // Returning here skips closing the form, so the user can correct it and
                        // tap update again.
                        super.requestCompleted(response);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {

                // The currency is stored before the broadcasts go out. The values come from the
                // dialog's selectedCurrency, or failing that from what UserPrefs already held.
                UserPrefs.setCurrency(dialog.getCurrencyCode());
                UserPrefs.setCurrencyName(dialog.getTranslatedCurrency());

                AppUtils.sendSavingUpdateBroadcast(dialog.getContext());
                Intent intent = new Intent("com.zalmefen.fml.merchent.update");
                LocalBroadcastManager.getInstance(dialog.activity).sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //Refresh the stored user profile
        AppUtils.sendProfileUpdateBroadcast(dialog.activity);
        UserProfileSyncThread userProfileSyncThread;
        // Uses the application context and no callback, so nothing here waits for the sync.
        userProfileSyncThread = new UserProfileSyncThread(AppClass
                .getAppContext(), null);
        userProfileSyncThread.start();

        // Closed after every completed response, except one with a "success" of "false".
        dialog.cancel();
        AnalyticsEventJsonHandler.logEvent(dialog.getContext(),
                "My Information",
                "account_update_card",
                true);
        AnalyticsEventJsonHandler.logEvent(dialog.getContext(), "AccountInformation", "account_updated", false);
        super.requestCompleted(response);
    }

    /**
     * Leaves the form open, showing the server's message or a generic one when the message is null
     * or empty.
     */
    @Override
    public void requestEndedWithErrorResponce(ModelErrorResponce errResponce) {
        try {

            if (dialog.loadingDialog != null)
                dialog.loadingDialog.cancel();

            // With no activity, neither the error dialog nor the failure event is produced; the
            // super call still runs.
            if (dialog.activity != null) {
                if (errResponce != null && errResponce.getMessage() != null
                        && !errResponce.getMessage().equals("")) {
                    new CommonErrorDialog(dialog.activity, errResponce.getMessage()).show();
                } else {
                    new CommonErrorDialog(dialog.getContext(),
                            dialog.activity.getResources().getString(R.string.opps_wrong)).show();
                }
                AnalyticsEventJsonHandler.logEvent(dialog.getContext(), "My Information",
                        "account_update_failed_card", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.requestEndedWithErrorResponce(errResponce);
    }
}
