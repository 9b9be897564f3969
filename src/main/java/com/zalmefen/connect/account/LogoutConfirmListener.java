/*
 * When the user answers yes in the logout confirmation dialog, calls AccountFragment.logOut with
 * the stored fragment.
 */
package com.zalmefen.connect.account;

import com.zalmefen.connect.dialogs.YesNoDialog;

final class LogoutConfirmListener implements YesNoDialog.YesListener {
   final AccountFragment fragment;

   LogoutConfirmListener(AccountFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onYes() {
      AccountFragment.logOut(this.fragment);
   }
}
