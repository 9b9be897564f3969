/*
 * Handles the request that resends a verification email: it shows the shared loading dialog while
 * the request runs, then a success or error dialog when it ends. Each callback calls the base
 * RequestListener first. It then acts on the fragment only if the activity is present and not
 * finishing, and, for the end callbacks, only if the fragment is still added.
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

final class ResendEmailRequestListener extends RequestListener {
    final LoginFragment fragment;

    ResendEmailRequestListener(final LoginFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void requestStarted() {
        super.requestStarted();
        if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
            // The loading dialog is created lazily and reused across listeners through the
            // fragment field.
            if (this.fragment.loadingDialog == null) {
                this.fragment.loadingDialog = new LoadingDialog(this.fragment.getActivity());
            }

            this.fragment.loadingDialog.show();
        }

    }

    @Override
    public final void requestCompleted(final Object responseObject) {
        super.requestCompleted(responseObject);
        if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing() && this.fragment.isAdded()) {
            if (this.fragment.loadingDialog != null && this.fragment.loadingDialog.isShowing()) {
                this.fragment.loadingDialog.cancel();
            }

            // A response whose isSuccess is false shows no dialog; only the loading dialog is
            // closed.
            if (responseObject != null) {
                ModelResendEmailApiResponse resendEmailApiResponse = (ModelResendEmailApiResponse) responseObject;
                if (resendEmailApiResponse != null && resendEmailApiResponse.isSuccess()) {
                    (new CommonSuccessCallbackDialog(this.fragment.getActivity(), resendEmailApiResponse.getMessage())).show();
                }
            }
        }

    }

    @Override
    public final void requestEndedWithError(final VolleyError error) {
        super.requestEndedWithError(error);
        // Transport failures only close the loading dialog and show no message.
        if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing() && this.fragment.isAdded() && this.fragment.loadingDialog != null && this.fragment.loadingDialog.isShowing()) {
            this.fragment.loadingDialog.cancel();
        }

    }

    @Override
    public final void requestEndedWithErrorResponce(final ModelErrorResponce errorResponce) {
        super.requestEndedWithErrorResponce(errorResponce);
        if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing() && this.fragment.isAdded()) {
            try {
                // A null errorResponce throws here, and the catch shows the connection or
                // process-failed message depending on network availability.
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

            // On both the normal and the catch path, loading is closed only after a message dialog
            // has been shown.
            if (this.fragment.loadingDialog != null && this.fragment.loadingDialog.isShowing()) {
                this.fragment.loadingDialog.cancel();
            }
        }

    }
}
