/*
 * Handles the seamless login request for the registration fragment. It shows the shared loading
 * dialog while the call runs, reads the login response, and reports the outcome through dialogs
 * and analytics. On success with a known user it saves the login and records login_success. On
 * failure it picks one dialog from what the response data carries and records login_fail. The
 * completed and error-response paths end with onRequestFinished once the fragment is attached.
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
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelLoginInfo;
import com.zalmefen.connect.models.ModelLoginResponse;
import com.zalmefen.connect.utils.NetworkUtils;
import com.zalmefen.fmlentertainer.R;

final class SeamlessLoginRequestListener extends RequestListener {
	final RegistrationFragment fragment;

	SeamlessLoginRequestListener(RegistrationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void requestStarted() {
		if (fragment.getActivity() != null) {
			if (fragment.getActivity().isFinishing()) {
				return;
			} else {
				AppUtils.hideKeyboard(fragment.getActivity());
				AppUtils.hideKeyboard(fragment.getActivity());
				// Kept on the fragment, so this listener and the resend-verification listener
				// share one dialog. The isShowing check avoids showing it a second time.
				if (fragment.loadingDialog == null) {
					fragment.loadingDialog = new LoadingDialog(fragment.getActivity());
				}
				if (!fragment.loadingDialog.isShowing()) {
					fragment.loadingDialog.show();
				}
			}
		}
	}

	@Override
	public void requestCompleted(Object modelObject) {
		RegistrationFragment.dismissLoading(fragment);
		if (fragment.getActivity() == null) {
			return;
		}
		if (fragment.getActivity().isFinishing()) {
			return;
		}
		if (fragment.isAdded()) {
			if (fragment.loadingDialog != null) {
				fragment.loadingDialog.cancel();
			}
			try {
				ModelLoginResponse modelLoginResponse = (ModelLoginResponse) modelObject;
				// success is a string compared without regard to case: true or 1 counts as
				// success, false or 0 as failure. Any other value, or null, matches neither
				// branch, so no dialog or event follows, though onRequestFinished still runs.
				if (modelLoginResponse.getSuccess() != null && (modelLoginResponse.getSuccess()
						.equalsIgnoreCase("true") || modelLoginResponse.getSuccess()
						.equalsIgnoreCase("1"))) {
					ModelLoginInfo modelLoginInfo = modelLoginResponse.getData();
					if (modelLoginInfo != null) {
						// A success that still requires registration or has an empty user id saves
						// nothing and shows nothing.
						if (!modelLoginInfo.getRegistration_required() && !TextUtils.isEmpty(modelLoginInfo.getUser_id())) {
							RegistrationFragment.saveLoginResponse(fragment, modelLoginResponse);
							AppFlyerAnalyticHandler.setCustomerId(fragment.getActivity());
							AppFlyerAnalyticHandler.setUserEmail(fragment.getActivity(), fragment.emailInput.getText().toString().trim());
							AppFlyerAnalyticHandler.trackEvent(fragment.getActivity(), "login_success");
							AnalyticsEventJsonHandler.logEvent(fragment.getActivity(), "Login", "login_success", false);
						}
					} else {
						new CommonErrorDialog(fragment.getActivity(),
										fragment.getResources().getString(R.string.process_failed))
										.show();
						AnalyticsEventJsonHandler.logEvent(fragment.getActivity(), "Login", "login_fail", false);
					}
				} else if (modelLoginResponse.getSuccess() != null && (modelLoginResponse
						.getSuccess().equalsIgnoreCase("false") || modelLoginResponse
						.getSuccess().equalsIgnoreCase("0"))) {
					// Failure dialogs are chosen in this order: reset-password section,
					// already-logged-in section, resend-invite section, the server message if it
					// is not empty, then the generic process_failed text.
					if (modelLoginResponse.getData() != null && modelLoginResponse.getData()
							.getResetPasswordSection() != null) {
						new ResetPasswordDialog(fragment.getActivity(),
										modelLoginResponse.getData().getResetPasswordSection())
										.show();
									} else if (modelLoginResponse.getData() != null && modelLoginResponse
											.getData().getUserAlreadyLoggedinSection() != null) {
										new ResetPasswordDialog(fragment.getActivity(),
												modelLoginResponse.getData()
														.getUserAlreadyLoggedinSection(),
												new ResetPasswordDialog.ConfirmListener() {
													@Override
													public void onConfirm() {
														// Signs in again, ending the session on the other device.
														fragment.loginFlag = "1";
														RegistrationFragment.dismissLoading(fragment);
														RegistrationFragment.performSeamlessLogin(fragment);
													}
												}).show();
									} else if (modelLoginResponse.getData() != null && modelLoginResponse
											.getData().getResendInviteSection() != null) {
										// Kept on the fragment so ResendInviteOkListener can later
										// read its email for the resend.
										fragment.resendInviteSection = modelLoginResponse
												.getData().getResendInviteSection();
										RegistrationFragment.showResendInvite(fragment);
									} else if (!modelLoginResponse.getMessage().equals("")) {
										new CommonErrorDialog(fragment.getActivity(), modelLoginResponse.getMessage()).show();
									} else {
										new CommonErrorDialog(fragment.getActivity(),
												fragment.getResources()
														.getString(R.string.process_failed)).show();
									}
									AnalyticsEventJsonHandler.logEvent(fragment.getActivity(), "Login", "login_fail", false);
								}
							} catch(Exception e) {
								// Reached on a null or wrongly typed response as well as on any
								// other exception. The dialog text depends on connectivity.
								if (fragment.getActivity() != null) {
									if (!NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
										new CommonErrorDialog(fragment.getActivity(), fragment.getResources().getString(R.string.internet_connection_issue)).show();
									} else {
										new CommonErrorDialog(fragment.getActivity(), fragment.getResources().getString(R.string.process_failed)).show();
									}
								}
								AnalyticsEventJsonHandler.logEvent(fragment.getActivity(), "Login", "login_fail", false);
							}
							// Runs on every path past the attached check, including after the
							// catch.
							RegistrationFragment.onRequestFinished(fragment);
						}
					}

					@Override
					public void requestEndedWithError(VolleyError error) {
						RegistrationFragment.dismissLoading(fragment);
						if (fragment.loadingDialog != null) {
							fragment.loadingDialog.cancel();
						}
					}

	@Override
	public void requestEndedWithErrorResponce(ModelErrorResponce result) {
		RegistrationFragment.dismissLoading(fragment);
		if (fragment.getActivity() == null) {
			return;
		}
		if (fragment.getActivity().isFinishing()) {
			return;
		}
		if (!fragment.isAdded()) {
			return;
		}
		if (fragment.loadingDialog != null) {
			fragment.loadingDialog.cancel();
		}
		try {
			// A null result shows no dialog, but login_fail is still logged and onRequestFinished
			// still runs.
			if (result != null && !result.getSuccess())
			{
				new CommonErrorDialog(fragment.getActivity(), result.getMessage()).show();
			}
		} catch (Exception e) {
			if (fragment.getActivity() != null) {
				if (!NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
					new CommonErrorDialog(fragment.getActivity(),
							fragment.getResources().getString(R.string.internet_connection_issue)).show();
				}else{
					new CommonErrorDialog(fragment.getActivity(), fragment.getResources().getString(R.string.process_failed)).show();
				}
			}
		}
		AnalyticsEventJsonHandler.logEvent(fragment.getActivity(), "Login", "login_fail", false);
		RegistrationFragment.onRequestFinished(fragment);
	}
}
