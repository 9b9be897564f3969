/*
 * Receives the result of a login request and turns it into UI and state changes on the fragment.
 * requestStarted hides the keyboard and shows the shared loading dialog. Each end callback first
 * clears loading through dismissLoading and by cancelling the dialog, then reads the result only
 * if the fragment is still attached. A successful response either hands off to registration
 * through textActionListener or saves the login and logs analytics. A failed one opens a
 * reset-password, already-logged-in or resend-invite flow, or else an error dialog. Both
 * completion paths end with onLoginFinished; transport errors do not.
 */
package com.zalmefen.connect.credentials;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.analyticshandlers.AppFlyerAnalyticHandler;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.dialogs.LoadingDialog;
import com.zalmefen.connect.dialogs.ResetPasswordDialog;
import com.zalmefen.connect.listeners.TextActionListener;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelLoginInfo;
import com.zalmefen.connect.models.ModelLoginResponse;
import com.zalmefen.connect.utils.NetworkUtils;
import com.zalmefen.fmlentertainer.R;

final class LoginRequestListener extends RequestListener {
    final LoginFragment fragment;

    LoginRequestListener(final LoginFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void requestStarted() {
        if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
            AppUtils.hideKeyboard(this.fragment.getActivity());
            // The dialog is created lazily and shared through the fragment, and the isShowing
            // check avoids a second show when another request already displays it.
            if (this.fragment.loadingDialog == null) {
                this.fragment.loadingDialog = new LoadingDialog(this.fragment.getActivity());
            }

            if (!this.fragment.loadingDialog.isShowing()) {
                this.fragment.loadingDialog.show();
            }

        }
    }

    @Override
    public final void requestCompleted(final Object responseObject) {
        // dismissLoading runs before the attachment check, so loading is cleared even when the
        // fragment is gone and the rest is skipped.
        LoginFragment.dismissLoading(this.fragment);
        if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing() && this.fragment.isAdded()) {
            if (this.fragment.loadingDialog != null) {
                this.fragment.loadingDialog.cancel();
            }

            try {
                // A response of another type throws ClassCastException, which the catch handles
                // like any other parse failure.
                ModelLoginResponse loginResponse = (ModelLoginResponse) responseObject;
                // success is a string compared case-insensitively. "TRUE" or "1" means success and
                // "false" or "0" means failure. Any other value, null included, matches neither
                // branch, so no dialog is shown and only onLoginFinished runs.
                if (loginResponse.getSuccess() != null && (loginResponse.getSuccess().equalsIgnoreCase("true") || loginResponse.getSuccess().equalsIgnoreCase("1"))) {
                    ModelLoginInfo loginInfo = loginResponse.getData();
                    if (loginInfo != null) {
                        // A registration-required response never saves the login. It passes the
                        // typed email to textActionListener, at once when no message came, or
                        // after the user presses OK on the message dialog.
                        if (loginInfo.getRegistration_required()) {
                            if (loginInfo.getMessage() == null || TextUtils.isEmpty(loginInfo.getMessage())) {
                                // Both the email and the password field must be non-empty,
                                // although only the email reaches onPrimary.
                                if (this.fragment.textActionListener != null && !TextUtils.isEmpty(this.fragment.emailField.getText().toString()) && !TextUtils.isEmpty(this.fragment.passwordField.getText().toString())) {
                                    TextActionListener listener = this.fragment.textActionListener;
                                    String email = this.fragment.emailField.getText().toString();
                                    this.fragment.passwordField.getText();
                                    listener.onPrimary(email);
                                }
                            } else {

                                (new CommonErrorDialog(fragment.getActivity(), loginInfo.getMessage(), new CommonErrorDialog.ErrorOkListener() {
                                    @Override
                                    public final void onOk() {
                                        if (fragment.textActionListener != null && !TextUtils.isEmpty(fragment.emailField.getText().toString()) && !TextUtils.isEmpty(fragment.passwordField.getText().toString())) {
                                            TextActionListener listener = fragment.textActionListener;
                                            String email = fragment.emailField.getText().toString();
                                            fragment.passwordField.getText();
                                            listener.onPrimary(email);
                                        }

                                    }
                                })).show();
                            }
                        } else if (!TextUtils.isEmpty(loginInfo.getUser_id())) {
                            // The response is saved before login_success is sent through both
                            // analytics handlers, together with the fragment's userEmail.
                            LoginFragment.saveLoginResponse(this.fragment, loginResponse);
                            AppFlyerAnalyticHandler.setCustomerId(this.fragment.getActivity());
                            AppFlyerAnalyticHandler.setUserEmail(this.fragment.getActivity(), this.fragment.userEmail);
                            AppFlyerAnalyticHandler.trackEvent(this.fragment.getActivity(), "login_success");
                            AnalyticsEventJsonHandler.logEvent(this.fragment.getActivity(), "Login", "login_success", false);
                        }
                    } else {
                        (new CommonErrorDialog(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.process_failed))).show();
                        AnalyticsEventJsonHandler.logEvent(this.fragment.getActivity(), "Login", "login_fail", false);
                    }
                } else if (loginResponse.getSuccess() != null && (loginResponse.getSuccess().equalsIgnoreCase("false") || loginResponse.getSuccess().equalsIgnoreCase("0"))) {
                    // The failure sections are checked in a fixed order, so a response with both a
                    // reset-password and a resend-invite section shows only the reset-password
                    // dialog.
                    if (loginResponse.getData() != null && loginResponse.getData().getResetPasswordSection() != null) {
                        (new ResetPasswordDialog(this.fragment.getActivity(), loginResponse.getData().getResetPasswordSection())).show();
                    } else if (loginResponse.getData() != null && loginResponse.getData().getUserAlreadyLoggedinSection() != null) {
                        (new ResetPasswordDialog(this.fragment.getActivity(), loginResponse.getData().getUserAlreadyLoggedinSection(), new ResetPasswordDialog.ConfirmListener() {
                            @Override
                            public final void onConfirm() {
                                // loginFlag already holds "1" by the time continueLogin runs.
                                fragment.loginFlag = "1";
                                LoginFragment.dismissLoading(fragment);
                                fragment.continueLogin();
                            }
                        })).show();
                    } else if (loginResponse.getData() != null && loginResponse.getData().getResendInviteSection() != null) {
                        // The section is kept on the fragment so that ResendEmailConfirmListener
                        // can read its email when the user confirms.
                        this.fragment.resendInviteSection = loginResponse.getData().getResendInviteSection();
                        LoginFragment.showResendInvite(this.fragment);
                    } else if (!loginResponse.getMessage().equals("")) {
                        (new CommonErrorDialog(this.fragment.getActivity(), loginResponse.getMessage())).show();
                    } else {
                        (new CommonErrorDialog(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.process_failed))).show();
                    }

                    // login_fail is logged on every failure branch.
                    AnalyticsEventJsonHandler.logEvent(this.fragment.getActivity(), "Login", "login_fail", false);
                }
            } catch (Exception e) {
                // The catch covers cast errors and exceptions from the response getters. It shows
                // the connection message when the network is down and process_failed otherwise.
                if (this.fragment.getActivity() != null) {
                    if (!NetworkUtils.isNetworkAvailable(this.fragment.getActivity())) {
                        (new CommonErrorDialog(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.internet_connection_issue))).show();
                    } else {
                        (new CommonErrorDialog(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.process_failed))).show();
                    }
                }

                AnalyticsEventJsonHandler.logEvent(this.fragment.getActivity(), "Login", "login_fail", false);
            }

            // This runs after every branch, the catch included, but only while the fragment is
            // attached.
            LoginFragment.onLoginFinished(this.fragment);
        }

    }

    @Override
    public final void requestEndedWithError(final VolleyError error) {
        // Transport failures clear loading and show nothing; neither onLoginFinished nor a
        // login_fail event happens on this path.
        LoginFragment.dismissLoading(this.fragment);
        if (this.fragment.loadingDialog != null) {
            this.fragment.loadingDialog.cancel();
        }

    }

    @Override
    public final void requestEndedWithErrorResponce(final ModelErrorResponce errorResponce) {
        LoginFragment.dismissLoading(this.fragment);
        if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing() && this.fragment.isAdded()) {
            if (this.fragment.loadingDialog != null) {
                this.fragment.loadingDialog.cancel();
            }

            // With a null errorResponce this block is skipped, yet login_fail is still logged and
            // onLoginFinished still runs.
            if (errorResponce != null) {
                // A 408 code gets one more dismissLoading call before the message dialog.
                if (errorResponce.getCode() == 408) {
                    LoginFragment.dismissLoading(this.fragment);
                }

                try {
                    if (!errorResponce.getSuccess()) {
                        (new CommonErrorDialog(this.fragment.getActivity(), errorResponce.getMessage())).show();
                    }
                } catch (Exception e) {
                    if (this.fragment.getActivity() != null) {
                        if (!NetworkUtils.isNetworkAvailable(this.fragment.getActivity())) {
                            (new CommonErrorDialog(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.internet_connection_issue))).show();
                        } else {
                            (new CommonErrorDialog(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.process_failed))).show();
                        }
                    }
                }
            }

            AnalyticsEventJsonHandler.logEvent(this.fragment.getActivity(), "Login", "login_fail", false);
            LoginFragment.onLoginFinished(this.fragment);
        }

    }
}
