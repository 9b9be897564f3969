package com.zalmefen.connect.account;

import com.zalmefen.connect.dialogs.YesNoDialog;

/**
 * Runs the fragment's handler only when the user confirms; no other answer reaches this class.
 */
final class AccountFragment$4 implements YesNoDialog.YesListener {
   final AccountFragment this$0;

   AccountFragment$4(AccountFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public final void onYes() {
      AccountFragment.access$4100(this.this$0);
   }
}
