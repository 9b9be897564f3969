/*
 * When the user presses OK on the success dialog after a valid key, opens the app's all-offers
 * deep link, built from two string resources, and then closes the enclosing fragment's key
 * validation dialog.
 */
package com.zalmefen.connect.account;

import android.content.Intent;
import android.net.Uri;

import com.zalmefen.connect.dialogs.CommonSuccessCallbackDialog;
import com.zalmefen.fmlentertainer.R;

import java.util.Locale;

final class AccountFragment$9$1$1 implements CommonSuccessCallbackDialog.SuccessOkListener {
   final AccountFragment$9$1 this$2;

   AccountFragment$9$1$1(AccountFragment$9$1 outer) {
      this.this$2 = outer;
   }

   @Override
   public final void onOk() {
      try {
         this.this$2.this$1.this$0.getActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(String.format(Locale.ENGLISH, "%s://%s", new Object[]{this.this$2.this$1.this$0.getActivity().getResources().getString(R.string.app_scheme), this.this$2.this$1.this$0.getActivity().getResources().getString(R.string.alloffers_deeplink)}))));
      } catch (NullPointerException exception) {
         exception.printStackTrace();
      }

      // This runs even when the launch failed, so the validation dialog is dismissed either way.
      if(this.this$2.this$1.this$0.keyValidationDialog != null) {
         this.this$2.this$1.this$0.keyValidationDialog.dismiss();
      }

   }
}
