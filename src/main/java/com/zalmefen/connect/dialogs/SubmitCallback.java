/*
 * Drives the UI around the demographics POST: it shows a lazily created loading dialog when the
 * request starts, and on a response either starts a profile sync or shows an error. On success the
 * loading dialog stays up, and SuccessDismissCallback closes it when the sync ends. The error
 * paths in requestCompleted and requestEndedWithErrorResponce dismiss the loader and show a
 * CommonErrorDialog.
 */
package com.zalmefen.connect.dialogs;

import com.android.volley.VolleyError;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.utils.NetworkUtils;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.utils.UserProfileSyncThread;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import org.json.JSONObject;

final class SubmitCallback extends RequestListener {
    final SignupDemographicsDialog dialog;

    SubmitCallback(SignupDemographicsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void requestStarted() {
        // Created once and reused for later submits from the same dialog.
        if(dialog.progressDialog == null){
            dialog.progressDialog = new LoadingDialog(dialog.context);
        }
        dialog.progressDialog.show();
        super.requestStarted();
    }

    @Override
    public final void requestCompleted(String responce) {

        // A null response reaches only the super call.
        if(responce!=null){

            try {
                JSONObject json = new JSONObject(responce);

                if(json.getBoolean("success")){

                    // Marks demographics as submitted before the profile sync runs.
                    UserPrefs.setDemographicsUpdated("1");
                    new UserProfileSyncThread(AppClass.getAppContext(), new SuccessDismissCallback(this)).start();
                }else{
                    if(dialog.progressDialog!=null)
                        dialog.progressDialog.dismiss();

                    new CommonErrorDialog(dialog.context, new JSONObject(responce).getString("message")).show();
                }

            } catch (Exception e) {
                // Malformed JSON or a missing "success" or "message" key lands here and shows the
                // generic error.
                if(dialog.progressDialog!=null)
                    dialog.progressDialog.dismiss();

                new CommonErrorDialog(dialog.context, dialog.context.getResources().getString(R.string.opps_wrong)).show();
            }
        }

        super.requestCompleted(responce);
    }

    @Override
    public final void requestEndedWithErrorResponce(ModelErrorResponce error) {

        // The message is chosen in this order: no network first, then the server's message, then
        // the generic one.
        if(!NetworkUtils.isNetworkAvailable(dialog.context)){
            new CommonErrorDialog(dialog.context, dialog.context.getResources().getString(R.string.internet_connection_issue)).show();
        }else if(error!=null && error.getMessage()!=null){
            new CommonErrorDialog(dialog.context, error.getMessage()).show();
        }else{
            new CommonErrorDialog(dialog.context, dialog.context.getResources().getString(R.string.opps_wrong)).show();
        }

        if(dialog.progressDialog!=null)
            dialog.progressDialog.dismiss();
        super.requestEndedWithErrorResponce(error);
    }

    @Override
    public final void requestEndedWithError(VolleyError error) {

        super.requestEndedWithError(error);
    }
}
