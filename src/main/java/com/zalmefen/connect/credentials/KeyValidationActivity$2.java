/*
 * Handles the request that loads the key validation screen's content. requestStarted shows the
 * activity's progress dialog, and each completion path dismisses it while the activity is not
 * finishing. A returned model fills the welcome text, the key input prompt and the key boxes from
 * its configurations, which are kept on the activity for later steps. Missing configurations, or
 * an error response without a message, fall back to the activity's default content, while a
 * non-empty error message is shown in an error dialog.
 */
package com.zalmefen.connect.credentials;

import android.text.Html;

import com.android.volley.VolleyError;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.AppFlags;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.models.KeyValidationScreenContentModel;
import com.zalmefen.connect.models.ModelErrorResponce;

final class KeyValidationActivity$2 extends RequestListener {



    KeyValidationActivity$2(KeyValidationActivity keyvalidationactivity) {
        this$0 = keyvalidationactivity;
    }


    @Override
    public void requestCompleted(Object obj) {
        super.requestCompleted(obj);
        if (this$0 != null && !this$0.isFinishing()) {
            if (this$0.progressDialog != null)
                this$0.progressDialog.dismiss();
            // A null or empty-string response changes nothing beyond the already dismissed
            // progress dialog.
            if (obj != null && !obj.equals("")) {
                KeyValidationScreenContentModel keyvalidationscreencontentmodel = (KeyValidationScreenContentModel) obj;
                if (keyvalidationscreencontentmodel != null) {
                    (new StringBuilder()).append("API_RESPONSE : ").append(keyvalidationscreencontentmodel.toString());
                    if (AppFlags.DEBUG.booleanValue());
                    try {
                        if (keyvalidationscreencontentmodel.getData() != null && keyvalidationscreencontentmodel.getData().getConfigurations() != null) {
                            // Kept on the activity so the key validation response can later read
                            // the configured failure message.
                            this$0.configurations = keyvalidationscreencontentmodel.getData().getConfigurations();
                            // The server text carries literal backslash-n sequences, which become
                            // real line breaks here; for the HTML prompt below they become <br>,
                            // since Html.fromHtml treats plain newlines as spaces. For example,
                            // "Hi\nthere" with a literal backslash-n shows as two lines.
                            this$0.welcomeText.setText(this$0.configurations.getWelcomeMessage().replace("\\n", "\n"));
                            this$0.keyInputText.setText(Html.fromHtml(this$0.configurations.getKeyInputMessage().replace("\\n", "<br>")));
                            // The box count, input pattern and separator all come from the same
                            // configuration object.
                            this$0.setupKeyBoxes(this$0.configurations.getNumberOfBoxes(), this$0.configurations.getKeyInputPattern(), this$0.configurations.getKeySeparator());
                            return;
                        }
                        // Missing data or configurations take the same default-content path as
                        // an error response without a message.
                        this$0.showDefaultContent();
                        return;
                    }
                    catch (Exception e) {
                        // Any exception, for example a null welcome message, is only printed, so
                        // the screen can stay partly filled.
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    @Override
    public void requestEndedWithError(VolleyError volleyerror) {
        // The base listener handles the error first; here only the progress dialog is closed, with
        // no message and no default content.
        super.requestEndedWithError(volleyerror);
        if (!this$0.isFinishing() && this$0.progressDialog != null)
            this$0.progressDialog.dismiss();
    }


    @Override
    public void requestEndedWithErrorResponce(ModelErrorResponce modelerrorresponce) {
        if (this$0 != null && !this$0.isFinishing()) {
            if (this$0.progressDialog != null)
                this$0.progressDialog.dismiss();
            // A non-empty server message is shown as is; a null or empty one falls back to the
            // default content instead.
            if (modelerrorresponce != null && modelerrorresponce.getMessage() != null && !modelerrorresponce.getMessage().equals(""))
                (new CommonErrorDialog(this$0, modelerrorresponce.getMessage())).show();
            else
                this$0.showDefaultContent();
        }
    }


    @Override
    public void requestStarted() {
        if (this$0.progressDialog != null)
            this$0.progressDialog.show();
    }

    private final KeyValidationActivity this$0;
}
