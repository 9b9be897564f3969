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
final class AccountFragment$6 extends RequestListener {
   final AccountFragment this$0;

   AccountFragment$6(AccountFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public final void requestStarted() {
      // A fresh dialog is assigned on every start, replacing any earlier reference.
      this.this$0.loadingDialog = new LoadingDialog(this.this$0.getActivity());
      this.this$0.loadingDialog.show();
   }

   @Override
   public final void requestCompleted(String jsonResponce) {
      // The null check covers a completion that arrives without requestStarted having run.
      if (this.this$0.loadingDialog != null) {
         this.this$0.loadingDialog.dismiss();
      }

      AppUtils.logout(this.this$0.getActivity());
   }

   @Override
   public final void requestEndedWithError(VolleyError error) {
      if (this.this$0.loadingDialog != null) {
         this.this$0.loadingDialog.dismiss();
      }

      AppUtils.logout(this.this$0.getActivity());
   }

   @Override
   public final void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {
      if (this.this$0.loadingDialog != null) {
         this.this$0.loadingDialog.dismiss();
      }

      AppUtils.logout(this.this$0.getActivity());
   }
}
