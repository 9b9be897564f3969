/*
 * Drives the password reset request's UI: on start it hides the keyboard and shows a loading
 * dialog, which each ending callback dismisses. A completed response is parsed as JSON; success
 * shows data.message in a success dialog, and failure shows the top-level message in an error
 * dialog. An error response shows its own message when its success flag is false. If reading it
 * throws, the code checks the network and shows either a connectivity message or a generic failure
 * message.
 */
package com.zalmefen.connect.account;

import com.android.volley.VolleyError;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.dialogs.CommonSuccessCallbackDialog;
import com.zalmefen.connect.dialogs.LoadingDialog;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.utils.NetworkUtils;
import com.zalmefen.fmlentertainer.R;

import org.json.JSONObject;

final class PasswordResetRequestListener extends RequestListener {
   final AccountFragment fragment;

   PasswordResetRequestListener(AccountFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void requestStarted() {
      AppUtils.hideKeyboard(this.fragment.getActivity());
      // Reuses a loading dialog left in the fragment by an earlier request, and creates one only
      // when the field is null.
      if(this.fragment.loadingDialog == null) {
         this.fragment.loadingDialog = new LoadingDialog(this.fragment.getActivity());
      }

      this.fragment.loadingDialog.show();
   }

   @Override
   public final void requestCompleted(String jsonResponce) {
      if (this.fragment.loadingDialog != null) {
         this.fragment.loadingDialog.dismiss();
      }

      try {
         JSONObject e = new JSONObject(jsonResponce);
         // On success the message sits inside data, on failure at the top level; a missing key
         // throws, and the exception is only printed, leaving the user with no dialog.
         if (e.getBoolean("success")) {
            JSONObject data = e.getJSONObject("data");
            new CommonSuccessCallbackDialog(this.fragment.getActivity(), data.getString("message")).show();
         } else {
            new CommonErrorDialog(this.fragment.getActivity(), e.getString("message")).show();
         }
      } catch (Exception exception) {
         exception.printStackTrace();
      }

      // Passes the raw response on to the RequestListener base implementation after the dialogs
      // are shown.
      super.requestCompleted(jsonResponce);
   }

   @Override
   public final void requestEndedWithError(VolleyError error) {
      // A network-level failure only closes the dialog, with no message.
      if(this.fragment.loadingDialog != null) {
         this.fragment.loadingDialog.dismiss();
      }

   }

   @Override
   public final void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {
      if(this.fragment.loadingDialog != null) {
         this.fragment.loadingDialog.dismiss();
      }

      try {
         // A null errorResponce throws a NullPointerException here, which sends control to the
         // fallback messages below.
         if(!errorResponce.getSuccess()) {
            new CommonErrorDialog(this.fragment.getActivity(), errorResponce.getMessage()).show();
         }
      } catch (Exception exception) {
         // getActivity() returns null once the fragment is detached, and then no dialog is shown;
         // otherwise being offline gives the internet_connection_issue text, and being online
         // gives process_failed.
         if(this.fragment.getActivity() != null) {
            if(!NetworkUtils.isNetworkAvailable(this.fragment.getActivity())) {
               new CommonErrorDialog(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.internet_connection_issue)).show();
            } else {
               new CommonErrorDialog(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.process_failed)).show();
            }
         }
      }

   }
}
