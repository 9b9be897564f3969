/*
 * Handles the network callbacks for submitting the key entered in the fragment's key validation
 * dialog. requestStarted opens a loading dialog in the fragment's shared loadingDialog field, and
 * each of the three ending callbacks dismisses it. A successful response whose
 * data.validation_status is the string "true" starts a user profile sync, sends a broadcast and
 * shows a success dialog whose OK handler opens the offers deep link. The status "false" shows the
 * server message as an error instead.
 */
package com.zalmefen.connect.account;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.AppFlags;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.dialogs.CommonSuccessCallbackDialog;
import com.zalmefen.connect.dialogs.LoadingDialog;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.utils.UserProfileSyncThread;
import com.zalmefen.fmlentertainer.AppClass;

import org.json.JSONObject;

final class AccountFragment$9$1 extends RequestListener {
   final AccountFragment$9 this$1;

   AccountFragment$9$1(AccountFragment$9 outer) {
      this.this$1 = outer;
   }

   @Override
   public final void requestStarted() {
      this.this$1.this$0.loadingDialog = new LoadingDialog(this.this$1.this$0.getActivity());
      this.this$1.this$0.loadingDialog.show();
   }

   @Override
   public final void requestCompleted(String jsonResponce) {

      // Returns early when the host activity is finishing, so no dialog is shown on a closing
      // screen; the loading dialog is not dismissed in that case.
      if(this.this$1.this$0.getActivity().isFinishing()) {
         return;
      }

      if (this.this$1.this$0.loadingDialog != null) {
         this.this$1.this$0.loadingDialog.dismiss();
      }

      if(jsonResponce != null) {
         "API_RESPONSE : ".concat(String.valueOf(jsonResponce));
         AppFlags.flag.booleanValue();

         try {
            JSONObject e = new JSONObject(jsonResponce);
            // getBoolean, getJSONObject and getString throw JSONException when a key is missing or
            // has the wrong type; the catch below only prints it, so the user sees no dialog.
            if(e.getBoolean("success")) {
               String validationStatus;
               if(e.has("data")) {
                  JSONObject dataJSONObject = e.getJSONObject("data");
                  validationStatus = dataJSONObject.getString("validation_status");
                  // Any status other than the strings "true" and "false", or a missing data
                  // object, ends with no dialog at all.
                  if(validationStatus != null && validationStatus.equals("true")) {
                     (new UserProfileSyncThread(AppClass.getAppContext(), null)).start();
                     // An implicit broadcast with only this action and no extras.
                     Intent refreshList = new Intent("com.zalmefen.fml.outlets");

                     this.this$1.this$0.getActivity().sendBroadcast(refreshList);
                     if(e.getString("message") != null) {
                        // The nested listener is what opens the offers link once the user
                        // confirms.
                        new CommonSuccessCallbackDialog(this.this$1.this$0.getActivity(), e.getString("message"), "", new AccountFragment$9$1$1(this)).show();
                     }
                  } else if(validationStatus != null && validationStatus.equals("false")) {
                     new CommonErrorDialog(this.this$1.this$0.getActivity(), e.getString("message")).show();
                  }
               }
            }

         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }
   }

   @Override
   public final void requestEndedWithError(VolleyError error) {
      // A network-level failure only closes the loading dialog; no message is shown.
      if(this.this$1.this$0.loadingDialog != null) {
         this.this$1.this$0.loadingDialog.dismiss();
      }
   }

   @Override
   public final void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {
      // Same early return as in requestCompleted, leaving the loading dialog open on a finishing
      // activity.
      if(this.this$1.this$0.getActivity().isFinishing()) {
         return;
      }

      if(this.this$1.this$0.loadingDialog != null) {
         this.this$1.this$0.loadingDialog.dismiss();
      }

      // A null error response closes the loading dialog without showing a message.
      if(errorResponce != null) {
         new CommonErrorDialog(this.this$1.this$0.getActivity(), errorResponce.getMessage()).show();
      }

   }
}
