package com.zalmefen.connect.account;

import com.zalmefen.connect.dialogs.YesNoDialog;

/**
 * Runs the fragment's handler only when the user confirms, using a different handler from
 * LogoutConfirmListener.
 */
final class PasswordResetConfirmListener implements YesNoDialog.YesListener {
   final AccountFragment fragment;

   PasswordResetConfirmListener(AccountFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onYes() {
      AccountFragment.requestPasswordReset(this.fragment);
   }
}
