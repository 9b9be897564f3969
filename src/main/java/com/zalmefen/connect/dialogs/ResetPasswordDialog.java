/*
 * Shows one layout in one of two modes, chosen by the constructor. The reset mode has an email
 * field and requests a password reset. The already-logged-in mode has yes and no buttons and no
 * email field. populateViews fills the title, text, button labels and image from whichever model
 * is set, and dismisses the dialog when neither is. In reset mode, the main button validates the
 * network and the email, calls ApiRequests.requestPasswordReset, shows a loading dialog while the
 * request runs, then shows a result dialog. In the other mode it calls ConfirmListener and
 * dismisses. The change-mind text dismisses the dialog, and the close icon cancels it.
 */
package com.zalmefen.connect.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.CommonUtils;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelLoginInfo;
import com.zalmefen.connect.utils.NetworkUtils;
import com.zalmefen.fmlentertainer.R;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public final class ResetPasswordDialog extends Dialog implements View.OnClickListener {

    private EditText emailField;
    /**
     * Exactly one of resetInfo and alreadyLoggedInInfo is set by each constructor, and which one
     * is non-null decides the mode everywhere else.
     */
    private ModelLoginInfo.ModelResetPassInfo resetInfo;

    private ModelLoginInfo.ModelUserAlreadyLogedIn alreadyLoggedInInfo;
    private ConfirmListener listener;
    /**
     * Created on the first request start and reused by later requests from the same dialog.
     */
    LoadingDialog loadingDialog;
    Activity activity;

    @SuppressWarnings("deprecation")
    public ResetPasswordDialog(Activity activity, ModelLoginInfo.ModelResetPassInfo resetInfo) {
        super(activity, R.style.dialog_style_simple);
        setContentView( R.layout.dialog_reset_password);
        if(getWindow()!=null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        this.resetInfo = resetInfo;
        this.activity = activity;
        populateViews();
    }

    public ResetPasswordDialog(FragmentActivity activity, ModelLoginInfo.ModelUserAlreadyLogedIn alreadyLogedInInfo, ConfirmListener listener) {
        super(activity, R.style.dialog_style_simple);
        setContentView( R.layout.dialog_reset_password);
        if(getWindow()!=null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        this.alreadyLoggedInInfo = alreadyLogedInInfo;
        this.activity = activity;
        populateViews();
        this.listener = listener;
    }

    private void populateViews() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        final TextView changeMindView = (TextView) findViewById(R.id.tv_change_mind);
        changeMindView.setOnClickListener(this);
        final TextView descriptionView = (TextView) findViewById(R.id.tv_description);
        final TextView titleView = (TextView) findViewById(R.id.tv_title);
        emailField = (EditText) findViewById(R.id.et_email);
        final Button buttonBtn = (Button) findViewById(R.id.btn_reset_pass);
        buttonBtn.setOnClickListener(this);
        final ImageView lockImageView = (ImageView) findViewById(R.id.iv_lock);
        if (resetInfo != null) {
            titleView.setText(resetInfo.getTitle());
            buttonBtn.setText(resetInfo.getButtonTitle());
            changeMindView.setVisibility(View.GONE);
            emailField.setVisibility(View.VISIBLE);
            // The reset message is parsed as HTML, while the already-logged-in message is set as
            // plain text.
            descriptionView.setText(Html.fromHtml(resetInfo.getMessage()));
            // An empty image string falls back to the built-in lock icon; otherwise the image is
            // loaded from that string.
            if (TextUtils.isEmpty(resetInfo.getImage())) {
                // On API 21 and up, the drawable is loaded with the dialog's theme; older versions
                // use the deprecated one-argument call, which is why deprecation warnings are
                // suppressed.
                if (Build.VERSION.SDK_INT >= 21) {
                    lockImageView.setImageDrawable(activity.getResources()
                            .getDrawable(R.drawable.locked_offer_icon, getContext().getTheme()));
                } else {
                    lockImageView.setImageDrawable(activity.getResources()
                            .getDrawable(R.drawable.locked_offer_icon));
                }
            } else {
                CommonUtils.displayImageArgb(lockImageView, resetInfo.getImage());
            }
        } else if (alreadyLoggedInInfo != null) {

            descriptionView.setText(alreadyLoggedInInfo.getMessage());
            titleView.setText(alreadyLoggedInInfo.getTitle());
            buttonBtn.setText(alreadyLoggedInInfo.getYesButtonTitle());
            changeMindView.setVisibility(View.VISIBLE);
            changeMindView.setText(alreadyLoggedInInfo.getNoButtonTitle());
            emailField.setVisibility(View.GONE);
            if (TextUtils.isEmpty(alreadyLoggedInInfo.getImage())) {
                if (Build.VERSION.SDK_INT >= 21) {
                    lockImageView.setImageDrawable(activity.getResources()
                            .getDrawable(R.drawable.locked_offer_icon, getContext().getTheme()));
                } else {
                    lockImageView.setImageDrawable(activity.getResources()
                            .getDrawable(R.drawable.locked_offer_icon));
                }
            } else {
                CommonUtils.displayImageArgb(lockImageView, alreadyLoggedInInfo.getImage());
            }
        }else{
            // With neither model set there is nothing to show, so the dialog closes itself.
            dismiss();
        }
    }

    /**
     * Returns false for null input or any exception; otherwise returns whether the whole text
     * matches the platform email pattern.
     */
    private static boolean isValidEmail(CharSequence target) {
        try {
            if (target != null) {
                return Patterns.EMAIL_ADDRESS.matcher(target).matches();
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public final void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_reset_pass:
                if (resetInfo != null) {
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        new CommonErrorDialog(activity, activity.getResources().getString(R.string.connection_down)).show();
                    } else if (TextUtils.isEmpty(emailField.getText().toString().trim())) {
                        new CommonErrorDialog(activity, activity.getResources().getString(R.string.please_enter_email)).show();
                    } else if (!isValidEmail(emailField.getText().toString().trim())) {
                        new CommonErrorDialog(activity, activity.getResources().getString(R.string.enter_valid_email)).show();
                    } else {
                        ApiRequests.requestPasswordReset(activity, emailField.getText().toString().trim(), new RequestListener() {
                            @Override
                            public void requestStarted() {
                                // Each callback checks that the activity is still alive before
                                // touching any dialog.
                                if (activity != null && !activity.isFinishing()) {
                                    AppUtils.hideKeyboard(getContext());
                                    if (loadingDialog == null)
                                        loadingDialog = new LoadingDialog(activity);
                                    loadingDialog.show();
                                }
                            }

                            @Override
                            public void requestCompleted(String response) {
                                if (activity != null && !activity.isFinishing()) {
                                    if (loadingDialog != null && loadingDialog.isShowing())
                                        loadingDialog.cancel();
                                    // A success response takes its text from data.message; a
                                    // failure response takes the top-level message. For example,
                                    // {"success":false,"message":"x"} shows "x". A parse error or
                                    // a missing key shows the password reminder string instead.
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        boolean isMessage;
                                        isMessage = jsonObject.getBoolean("success");
                                        String message;
                                        if (isMessage)
                                            message = jsonObject.getJSONObject("data")
                                                    .getString("message");
                                        else
                                            message = jsonObject.getString("message");
                                        CommonSuccessCallbackDialog successDialog = new CommonSuccessCallbackDialog(activity, message);
                                        // closing the result dialog also closes this one
                                        successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                dismiss();
                                            }

                                        });
                                        successDialog.show();
                                    } catch (Exception ex) {
                                        new CommonSuccessCallbackDialog(activity, activity.getResources().getString(R.string.password_reminder)).show();
                                    }
                                }
                                // Runs whether or not the activity is still alive.
                                super.requestCompleted(response);
                            }

                            @Override
                            public void requestEndedWithError(VolleyError error) {
                                // A transport error only hides the loader and shows no message.
                                if (activity != null && !activity.isFinishing())
                                    if (loadingDialog != null && loadingDialog.isShowing())
                                        loadingDialog.cancel();
                            }

                            @Override
                            public void requestEndedWithErrorResponce(ModelErrorResponce responce) {
                                if (activity != null && !activity.isFinishing()) {
                                    if (loadingDialog != null && loadingDialog.isShowing())
                                        loadingDialog.cancel();
                                    try {
                                        // The server message is shown only when success is false.
                                        // Any exception, such as a null response, falls back to a
                                        // connection message or a generic failure message,
                                        // depending on the network.
                                        if (!responce.getSuccess()) {
                                            new CommonErrorDialog(activity, responce.getMessage()).show();
                                        }
                                    } catch (Exception ex) {
                                        if (activity != null) {
                                            if (!NetworkUtils.isNetworkAvailable(activity))
                                                new CommonErrorDialog(activity, activity.getResources().getString(R.string.internet_connection_issue)).show();
                                            else
                                                new CommonErrorDialog(activity, activity.getResources().getString(R.string.process_failed)).show();
                                        }
                                    }
                                }
                            }
                        });
                    }

                } else {
                    // In confirm mode the listener is optional, and the dialog is dismissed either
                    // way.
                    if (alreadyLoggedInInfo != null && listener != null) {
                        listener.onConfirm();
                    }
                    dismiss();
                }
                break;

            case R.id.tv_change_mind:
                dismiss();
                break;

            case R.id.iv_close:
                // cancel() also fires any cancel listener before dismissing, unlike the
                // change-mind path, which only dismisses.
                cancel();
                break;
        }

    }

    public interface ConfirmListener {
        void onConfirm();
    }

}
