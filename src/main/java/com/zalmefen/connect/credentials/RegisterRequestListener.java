/*
 * Handles the answers to the registration request that RegistrationFragment.onCaptchaTokenRegister
 * sends. requestStarted hides the keyboard, shows the fragment's shared loadingDialog and clears
 * the e-mail error. requestCompleted checks that the fragment is still attached, then branches on
 * the HTTP status and the returned flags to a seamless login, a sign-in prompt, the success path
 * with its analytics, or an error dialog. Both error callbacks close the spinner, and of the two
 * only requestEndedWithErrorResponce shows a message. The listener reads the fragment's views and
 * fields directly, so it depends on onCreateView having set them.
 */
package com.zalmefen.connect.credentials;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.analyticshandlers.AppFlyerAnalyticHandler;
import com.zalmefen.connect.analyticshandlers.FirebaseAnalyticsEventHandler;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.dialogs.CommonSuccessCallbackDialog;
import com.zalmefen.connect.dialogs.LoadingDialog;
import com.zalmefen.connect.gamification.controller.gtm.TagManagerHelper;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelLoginInfo;
import com.zalmefen.connect.models.ModelLoginResponse;
import com.zalmefen.connect.utils.NetworkUtils;
import com.zalmefen.fmlentertainer.R;

import org.json.JSONObject;

/**
 * Handles the registration response, routing to seamless login, to the login screen for an
 * existing user, or to registration success.
 */
final class RegisterRequestListener extends RequestListener {
	/**
	 * The fragment whose views and loadingDialog every callback reads.
	 */
	final RegistrationFragment fragment;

	RegisterRequestListener(RegistrationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void requestStarted() {
		// Skipped when the fragment is detached or its activity is closing, since no dialog can be
		// shown there.
		if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
			AppUtils.hideKeyboard(fragment.getActivity());
			// The captcha flow uses the same lazily created dialog, so it is reused here rather
			// than a second one being made.
			if (fragment.loadingDialog == null) {
				fragment.loadingDialog = new LoadingDialog(fragment.getActivity());
			}
			if (!fragment.loadingDialog.isShowing()) {
				fragment.loadingDialog.show();
			}
			// Clears the email field error so a stale message is not left up while the request
			// runs.
			RegistrationFragment.clearFieldError(fragment, fragment.emailView);
		}
	}

	@Override
	public void requestCompleted(Object modelObject) {
		// Runs before any guard, so the spinner closes even when the screen is already gone.
		RegistrationFragment.dismissLoading(fragment);
		if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && fragment.isAdded()) {
			// isDestroyed exists only from API 17. This return also skips super.requestCompleted
			// at the end.
			if (Build.VERSION.SDK_INT >= 17 && fragment.getActivity()
					.isDestroyed()) {
				return;
			}
			try {
				// An object of another type throws ClassCastException and lands in the catch
				// below, which shows the offline or generic failure message.
				ModelLoginResponse modelLoginResponse = (ModelLoginResponse) modelObject;
				// Any status other than HTTP 200 shows the server message, or the generic failure
				// text when that message is empty.
				if (modelLoginResponse.getHttp_response() == 200) {
					// A 200 whose data is null falls to the process_failed dialog further down.
					ModelLoginInfo modelInfo = modelLoginResponse.getData();
					if (modelInfo != null) {
						// Checked before user_already_exist and user id, so seamless login wins
						// when several flags are set.
						if (modelInfo.isSeamless_login_required()) {
							RegistrationFragment.performSeamlessLogin(fragment);
						} else if (modelInfo.isUser_already_exist()) {
							if (this.fragment.loadingDialog != null && this.fragment.loadingDialog
									.isShowing()) {
								this.fragment.loadingDialog.cancel();
							}
							// The address is already registered: OK stores it as the validation
							// e-mail and asks the host to open sign-in with it.
							new CommonErrorDialog(fragment.getActivity(),
									modelInfo.getUser_already_exist_message(),
									new CommonErrorDialog.ErrorOkListener() {
										@Override
										public void onOk() {
											// Without a host LoginListener, OK only closes the
											// dialog.
											if (fragment.loginListener != null && fragment.emailInput != null) {
												UserPrefs.setValidationEmail(fragment.getActivity(), fragment.emailInput.getText().toString());
												fragment.loginListener
														.onLoginRequested(
																fragment.emailInput.getText().toString());
											}
										}
									}).show();
						} else if (!TextUtils.isEmpty(modelInfo.getUser_id())) {
							if (this.fragment.loadingDialog != null && this.fragment.loadingDialog
									.isShowing()) {
								this.fragment.loadingDialog.cancel();
							}
							// Only a non-empty user id reaches this path. onRegisterSuccess runs
							// first and may start ActivityNewUser and finish the host, and the
							// analytics calls below still run afterwards with
							// fragment.getActivity().
							RegistrationFragment.onRegisterSuccess(fragment, modelLoginResponse);
							JSONObject properties = new JSONObject();
							// JSONObject.put declares JSONException; the catch below absorbs it.
							properties.put("is_new", true);
							AnalyticsEventJsonHandler.logEvent(fragment.getActivity(),
									"Register", "click_register", properties, true);
							AppFlyerAnalyticHandler.setCustomerId(fragment.getActivity());
							AppFlyerAnalyticHandler.setUserEmail(fragment.getActivity(),
									fragment.emailInput.getText().toString());
							// Only the exact string "3" logs the event; a null status is skipped.
							if (modelInfo.getOnboarding_status() != null && modelInfo.getOnboarding_status().equals("3")) {
								AppFlyerAnalyticHandler.trackEvent(fragment.getActivity(), "onboarding started");
							}
							// A non-blank VIP key (after trim) selects the VIP event, but the
							// untrimmed key is the value reported.
							if (!fragment.vipKeyInput.getText().toString().trim().equals("")) {
								AppFlyerAnalyticHandler.trackEvent(fragment.getActivity(),
										"vip_signup_success",
										new String[]{"vipKey"},
										new String[]{fragment.vipKeyInput.getText().toString()});
								TagManagerHelper.pushScreenEvent("vip registration complete", "Register with VIP Key");
							} else {
								AppFlyerAnalyticHandler.trackEvent(fragment.getActivity(), "signup_success");
								TagManagerHelper.pushScreenEvent("registration", "App Registration Complete");
							}
							if (modelInfo.getUser_id() != null) {
								Bundle bundle = new Bundle();
								bundle.putString("user_ID", modelInfo.getUser_id());
								FirebaseAnalyticsEventHandler.logEvent(fragment.getActivity(), "registration_success", bundle);
							}
						} else {
							if (this.fragment.loadingDialog != null && this.fragment.loadingDialog.isShowing()) {
							    this.fragment.loadingDialog.cancel();
                            }
							// No flag and no user id: the server's message is shown, and OK sends
							// the typed address to sign-in.
							new CommonSuccessCallbackDialog(fragment.getContext(),
									modelLoginResponse.getMessage(),
									new CommonSuccessCallbackDialog.SuccessOkListener() {
										@Override
										public void onOk() {
											UserPrefs.setValidationEmail(fragment.getActivity(), fragment.emailInput.getText().toString());
											fragment.loginListener
													.onLoginRequested(
															fragment.emailInput.getText().toString());
										}
									}).show();
						}
					} else {
					    if (this.fragment.loadingDialog != null && this.fragment.loadingDialog.isShowing()) {
                            this.fragment.loadingDialog.cancel();
                        }
						// HTTP 200 came back without a data object.
						new CommonErrorDialog(fragment.getActivity(), fragment.getResources().getString(R.string.process_failed)).show();
					}
				} else if (!modelLoginResponse.getMessage().equals("")) {
					if (this.fragment.loadingDialog != null && this.fragment.loadingDialog.isShowing()) {
                        this.fragment.loadingDialog.cancel();
                    }
					new CommonErrorDialog(fragment.getActivity(), modelLoginResponse.getMessage()).show();
				} else {
					if (this.fragment.loadingDialog != null && this.fragment.loadingDialog.isShowing()) {
                        this.fragment.loadingDialog.cancel();
                    }
					new CommonErrorDialog(fragment.getActivity(), fragment.getResources()
									.getString(R.string.process_failed))
									.show();
								}
							} catch (Exception e) {
								// Any exception thrown in the branches above ends here, including
								// a failed cast or a JSON error; the text shown depends on whether
								// the device is online.
								if (this.fragment.loadingDialog != null && this.fragment.loadingDialog.isShowing()) {
								    this.fragment.loadingDialog.cancel();
								}
								if (fragment.getActivity() != null) {
									if (!NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
										new CommonErrorDialog(fragment.getActivity(), fragment.getResources().getString(R.string.internet_connection_issue)).show();
									} else {
										new CommonErrorDialog(fragment.getActivity(), fragment.getResources().getString(R.string.process_failed)).show();
									}
								}
							}
							// Sets loginFlag back to "0" on every path that got past the lifecycle
							// guards, the exception path included.
							RegistrationFragment.onRequestFinished(fragment);
						}
						// Runs on every path except the destroyed-activity return above.
						super.requestCompleted(modelObject);
					}

	@Override
	public void requestEndedWithError(VolleyError error) {
		// Only the spinner is closed; no dialog is shown and onRequestFinished is not called.
		RegistrationFragment.dismissLoading(fragment);
		if (fragment.loadingDialog != null) {
			fragment.loadingDialog.cancel();
		}
	}

	@Override
	public void requestEndedWithErrorResponce(ModelErrorResponce errorResponse) {
		RegistrationFragment.dismissLoading(fragment);
		// Each of these returns comes before onRequestFinished, so loginFlag keeps its value when
		// the screen is gone.
		if (fragment.getActivity() == null) {
			return;
		}
		if (fragment.getActivity().isFinishing()) {
			return;
		}
		if (fragment.getActivity() == null) {
			return;
		}
		if (!fragment.isAdded()) {
			return;
		}
		// Same lifecycle guards as requestCompleted; a destroyed activity cannot host a dialog.
		if (Build.VERSION.SDK_INT >= 17 && fragment.getActivity()
				.isDestroyed()) {
			return;
		}

		if (fragment.loadingDialog != null) {
		    fragment.loadingDialog.cancel();
        }
		try {
			// A null response, or one marked as a success, shows nothing; only a failed response
			// puts up its message.
			if (errorResponse != null && !errorResponse.getSuccess())
			{
				new CommonErrorDialog(fragment.getActivity(), errorResponse.getMessage()).show();
			}
		} catch (Exception e) {
			// Reached if getSuccess, getMessage or the dialog throws; as in requestCompleted, the
			// message depends on the network state.
			if (fragment.getActivity() != null) {
				if (!NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
					new CommonErrorDialog(fragment.getActivity(), fragment.getResources().getString(R.string.internet_connection_issue)).show();
				}else{
					new CommonErrorDialog(fragment.getActivity(), fragment.getResources().getString(R.string.process_failed)).show();
				}
			}
		}
		// Sets loginFlag back to "0", as requestCompleted does.
		RegistrationFragment.onRequestFinished(fragment);
	}
}
