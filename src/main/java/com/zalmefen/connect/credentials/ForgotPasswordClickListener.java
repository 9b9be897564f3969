/*
 * Handles taps on the forgot-password button: it checks the email field and, if the check passes,
 * sends a password-reset request whose callbacks drive the fragment's dialogs. The check is
 * minimal. A value that is blank after trimming shows an error dialog, and a value without "@"
 * only turns the field red until EmailTextWatcher turns it gray again. The callbacks share the
 * fragment's loadingDialog with the other request listeners, creating it lazily. Before touching
 * any dialog, each callback checks that the activity is present and not finishing.
 */
package com.zalmefen.connect.credentials;

import android.graphics.Color;
import android.view.View;

import com.android.volley.VolleyError;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.dialogs.CommonSuccessCallbackDialog;
import com.zalmefen.connect.dialogs.LoadingDialog;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.utils.NetworkUtils;
import com.zalmefen.fmlentertainer.R;

import org.json.JSONObject;

final class ForgotPasswordClickListener implements View.OnClickListener {
    final LoginFragment fragment;

    ForgotPasswordClickListener(final LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        if (this.fragment.forgotPasswordEmailField.getText().toString().trim().equals("")) {
            (new CommonErrorDialog(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.please_enter_email))).show();
        } else if (this.fragment.forgotPasswordEmailField.getText().toString().trim().contains("@")) {
            ApiRequests.requestPasswordReset(this.fragment.getActivity(), this.fragment.forgotPasswordEmailField.getText().toString().trim(), new RequestListener() {
                @Override
                public final void requestStarted() {
                    // Any open progressDialog is closed first, so only the loading dialog is
                    // visible while the request runs.
                    if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                        AppUtils.hideKeyboard(fragment.getActivity());
                        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                            fragment.progressDialog.cancel();
                        }

                        if (fragment.loadingDialog == null) {
                            fragment.loadingDialog = new LoadingDialog(fragment.getActivity());
                        }

                        fragment.loadingDialog.show();
                    }

                }

                @Override
                public final void requestCompleted(final String responseObject) {
                    // isAdded is also required because getResources in the catch below throws on a
                    // detached fragment.
                    if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && fragment.isAdded()) {
                        if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
                            fragment.loadingDialog.cancel();
                        }

                        try {
                            JSONObject json = new JSONObject(responseObject);
                            // Success is expected as {"success": true, "data": {"message": ...}}
                            // and failure as a top-level "message". A missing key or a body that
                            // is not JSON throws and reaches the catch, which still shows the
                            // password_reminder text as a success dialog.
                            if (json.getBoolean("success")) {
                                (new CommonSuccessCallbackDialog(fragment.getActivity(), json.getJSONObject("data").getString("message"))).show();
                            } else {
                                (new CommonErrorDialog(fragment.getActivity(), json.getString("message"))).show();
                            }
                        } catch (Exception e) {
                            (new CommonSuccessCallbackDialog(fragment.getActivity(), fragment.getResources().getString(R.string.password_reminder))).show();
                        }
                    }

                    // The base listener gets the response only after the dialogs are updated, and
                    // it is called even when the fragment is detached.
                    super.requestCompleted(responseObject);
                }

                @Override
                public final void requestEndedWithError(final VolleyError error) {
                    // Transport failures only close the loading dialog; no message is shown for
                    // them.
                    if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
                        fragment.loadingDialog.cancel();
                    }

                }

                @Override
                public final void requestEndedWithErrorResponce(final ModelErrorResponce errorResponce) {
                    if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && fragment.isAdded()) {
                        if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
                            fragment.loadingDialog.cancel();
                        }

                        try {
                            // A null errorResponce throws here, so the catch picks the
                            // connection-issue or process-failed message by checking network
                            // availability.
                            if (!errorResponce.getSuccess()) {
                                (new CommonErrorDialog(fragment.getActivity(), errorResponce.getMessage())).show();
                            }
                        } catch (Exception e) {
                            if (fragment.getActivity() != null) {
                                if (!NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
                                    (new CommonErrorDialog(fragment.getActivity(), fragment.getResources().getString(R.string.internet_connection_issue))).show();
                                } else {
                                    (new CommonErrorDialog(fragment.getActivity(), fragment.getResources().getString(R.string.process_failed))).show();
                                }
                            }
                        }
                    }

                }
            });
        } else {
            // The red text is the only feedback for an address without "@", and no request is
            // sent.
            this.fragment.forgotPasswordEmailField.setTextColor(Color.RED);
        }

    }
}
