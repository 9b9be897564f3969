/*
 * Tracks a logout request's UI: it shows a loading dialog when the request starts and, in
 * whichever callback ends it, dismisses that dialog before calling AppUtils.logout with the
 * fragment's activity.
 */
package com.zalmefen.connect.account;

import com.android.volley.VolleyError;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.dialogs.LoadingDialog;
import com.zalmefen.connect.models.ModelErrorResponce;

/**
 * The outcome of this request does not matter: a success, an error response and a network error all
 * end in logout.
 */
final class LogoutRequestListener extends RequestListener {
   final AccountFragment fragment;

   LogoutRequestListener(AccountFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void requestStarted() {
      // Replaces the shared loadingDialog field with a new dialog each time, unlike
      // PasswordResetRequestListener, which reuses one that already exists.
      this.fragment.loadingDialog = new LoadingDialog(this.fragment.getActivity());
      this.fragment.loadingDialog.show();
   }

   @Override
   public final void requestCompleted(String jsonResponce) {
      // The null check covers a callback arriving when no loading dialog was ever stored in the
      // field.
      if (this.fragment.loadingDialog != null) {
         this.fragment.loadingDialog.dismiss();
      }

      AppUtils.logout(this.fragment.getActivity());
   }

   @Override
   public final void requestEndedWithError(VolleyError error) {
      if (this.fragment.loadingDialog != null) {
         this.fragment.loadingDialog.dismiss();
      }

      // A network failure gets no message; the user is logged out just as for a success.
      AppUtils.logout(this.fragment.getActivity());
   }

   @Override
   public final void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {
      if (this.fragment.loadingDialog != null) {
         this.fragment.loadingDialog.dismiss();
      }

      AppUtils.logout(this.fragment.getActivity());
   }
}
