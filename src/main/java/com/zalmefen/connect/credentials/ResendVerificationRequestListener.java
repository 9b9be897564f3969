/*
 * Drives the loading and result dialogs for the resend-verification-email request. Each callback
 * first calls the base RequestListener method, then stops early if the fragment's activity is gone
 * or finishing. The loading dialog is kept on the fragment as loadingDialog and is shared with the
 * seamless login listener, so whichever callback ends the request cancels it.
 */
package com.zalmefen.connect.credentials;

import com.android.volley.VolleyError;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.dialogs.CommonSuccessCallbackDialog;
import com.zalmefen.connect.dialogs.LoadingDialog;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelResendEmailApiResponse;
import com.zalmefen.connect.utils.NetworkUtils;
import com.zalmefen.fmlentertainer.R;

final class ResendVerificationRequestListener extends RequestListener {
	final RegistrationFragment fragment;

	ResendVerificationRequestListener(RegistrationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void requestStarted() {
		super.requestStarted();
		if (fragment.getActivity() != null) {
			if (fragment.getActivity().isFinishing()) {
				return;
			}
			if (fragment.loadingDialog == null) {
				// Created on first use and reused for later requests on the same fragment.
				fragment.loadingDialog = new LoadingDialog(fragment.getActivity());
			}
			fragment.loadingDialog.show();
		}
	}

	@Override
	public void requestCompleted(Object modelObject) {
		super.requestCompleted(modelObject);
		if (fragment.getActivity() != null) {
			if (fragment.getActivity().isFinishing()) {
				return;
			} else if (fragment.isAdded()) {
				// Dialogs are only touched while the fragment is attached. A response that is not
				// successful shows nothing here.
				if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
					fragment.loadingDialog.cancel();
				}
				if (modelObject != null) {
					ModelResendEmailApiResponse resendEmailApiResponse = (ModelResendEmailApiResponse) modelObject;
					if (resendEmailApiResponse != null && resendEmailApiResponse.isSuccess()) {
						new CommonSuccessCallbackDialog(fragment.getActivity(),
								resendEmailApiResponse.getMessage())
								.show();
					}
				}
			}
		}
	}

	@Override
	public void requestEndedWithError(VolleyError error) {
		super.requestEndedWithError(error);
		if (fragment.getActivity() == null) {
			return;
		}
		if (fragment.getActivity().isFinishing()) {
			return;
		}
		if (fragment.isAdded() && fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
			fragment.loadingDialog.cancel();
		}
	}

	@Override
	public void requestEndedWithErrorResponce(ModelErrorResponce errorResponse) {
		super.requestEndedWithErrorResponce(errorResponse);
		if (fragment.getActivity() == null) {
			return;
		}
		if (fragment.getActivity().isFinishing()) {
			return;
		}
		if (!fragment.isAdded()) {
			return;
		}
		try {
			// Any exception here, such as one from a null errorResponse, falls to the catch. The
			// catch picks its text by connectivity: internet_connection_issue when offline,
			// otherwise process_failed.
			if (!errorResponse.getSuccess()) {
					new CommonErrorDialog(fragment.getActivity(), errorResponse.getMessage()).show();
			}
		} catch (Exception e) {
			if (fragment.getActivity() != null) {
				if (!NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
					new CommonErrorDialog(fragment.getActivity(), fragment.getResources().getString(R.string.internet_connection_issue)).show();
				} else {
					new CommonErrorDialog(fragment.getActivity(), fragment.getResources().getString(R.string.process_failed)).show();
				}
			}
		}
		// Reached after either branch, so the loading dialog closes whether or not an error dialog
		// was shown.
		if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
			fragment.loadingDialog.cancel();
		}
	}
}
