/*
 * Handles the response to submitting a validation key and keeps the submitted key for storage. The
 * progress dialog is shown on start and dismissed on each completion path. A returned model is
 * judged by two flags. A failed validation shows a retry error dialog. A passed one stores the
 * entered email, the key and a result code, opens the credentials screen on a page chosen by
 * whether the customer already exists, and finishes this activity.
 */
package com.zalmefen.connect.credentials;

import com.android.volley.VolleyError;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.AppFlags;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ValidationModel;
import com.zalmefen.fmlentertainer.R;

final class KeyValidationActivity$3 extends RequestListener {



    KeyValidationActivity$3(KeyValidationActivity keyvalidationactivity, String s) {
        this$0 = keyvalidationactivity;
        key = s;
    }


    @Override
    public void requestCompleted(Object obj) {
        super.requestCompleted(obj);
        if (this$0 != null && !this$0.isFinishing()) {
            if (this$0.progressDialog != null)
                this$0.progressDialog.dismiss();
            if (obj != null && !obj.equals("")) {
                ValidationModel validationmodel = (ValidationModel) obj;
                if (validationmodel != null) {
                    (new StringBuilder()).append("API_RESPONSE : ").append(validationmodel.toString());
                    if (AppFlags.DEBUG.booleanValue());
                    try {
                        // The two grouped conditions together match any response whose validation
                        // status is false, whatever the customer flag. The failure text comes from
                        // the loaded configurations when they are present, and from the bundled
                        // string resource otherwise.
                        if ((!validationmodel.getData().getValidationStatus() && !validationmodel.getData().getIsCustomerExists()) || (!validationmodel.getData().getValidationStatus() && validationmodel.getData().getIsCustomerExists()))
                            if (this$0.configurations != null)
                                (new CommonErrorDialog(this$0, this$0.configurations.getKeyFailureMessage(), this$0.getResources().getString(R.string.try_again))).show();
                            else
                                (new CommonErrorDialog(this$0, this$0.getResources().getString(R.string.key_failure_msg), this$0.getResources().getString(R.string.try_again))).show();
                        else
                        if (validationmodel.getData().getValidationStatus() && !validationmodel.getData().getIsCustomerExists()) {
                            // Validated but new customer: the trimmed keyInput text is stored as
                            // the email, the result code is "10" and the credentials screen opens
                            // on page 1.
                            UserPrefs.setValidationEmail(this$0, this$0.keyInput.getText().toString().trim());
                            // The stored key is the one passed to the constructor, not a value
                            // re-read from the boxes.
                            UserPrefs.setString(this$0, "DEEPLINK_VIP_KEY", key);
                            UserPrefs.setValidationResult(this$0, "10");
                            CredentialsFragmentActivity.showPage(this$0, 1);
                            // This activity closes after handing off to the credentials screen.
                            this$0.finish();
                        } else
                        if (validationmodel.getData().getValidationStatus() && validationmodel.getData().getIsCustomerExists()) {
                            UserPrefs.setValidationEmail(this$0, this$0.keyInput.getText().toString().trim());
                            UserPrefs.setString(this$0, "DEEPLINK_VIP_KEY", key);
                            UserPrefs.setValidationResult(this$0, "11");
                            CredentialsFragmentActivity.showPage(this$0, 0);
                            this$0.finish();
                        }
                        return;
                    }
                    catch (Exception e) {
                        // Exceptions, such as a response whose data is null, are only printed and
                        // leave this screen open.
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    @Override
    public void requestEndedWithError(VolleyError volleyerror) {
        // The base listener handles the error first; only the progress dialog is dismissed here.
        super.requestEndedWithError(volleyerror);
        if (!this$0.isFinishing() && this$0.progressDialog != null)
            this$0.progressDialog.dismiss();
    }


    @Override
    public void requestEndedWithErrorResponce(ModelErrorResponce modelerrorresponce) {
        if (this$0 != null && !this$0.isFinishing()) {
            if (this$0.progressDialog != null)
                this$0.progressDialog.dismiss();
            // Unlike the content request, an error without a message shows nothing more than the
            // dismissed progress dialog.
            if (modelerrorresponce != null && modelerrorresponce.getMessage() != null && !modelerrorresponce.getMessage().equals(""))
                (new CommonErrorDialog(this$0, modelerrorresponce.getMessage())).show();
        }
    }


    @Override
    public void requestStarted() {
        if (this$0.progressDialog != null)
            this$0.progressDialog.show();
    }

   private final KeyValidationActivity this$0;
   private final String key;
}
