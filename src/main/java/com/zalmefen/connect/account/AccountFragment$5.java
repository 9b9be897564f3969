package com.zalmefen.connect.account;

import com.zalmefen.connect.dialogs.YesNoDialog;

/**
 * Runs the fragment's handler only when the user confirms, using a different handler from
 * AccountFragment$4.
 */
final class AccountFragment$5 implements YesNoDialog.YesListener {
   final AccountFragment this$0;

   AccountFragment$5(AccountFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public final void onYes() {
      AccountFragment.access$4200(this.this$0);
   }
}
