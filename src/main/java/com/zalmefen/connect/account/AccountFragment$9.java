/*
 * Receives the key typed into the key validation dialog and submits it together with the email
 * saved in UserPrefs; AccountFragment$9$1 handles the response.
 */
package com.zalmefen.connect.account;

import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dialogs.KeyValidationDialog;

final class AccountFragment$9 implements KeyValidationDialog.KeyEnteredListener {
   final AccountFragment this$0;

   AccountFragment$9(AccountFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public final void onKeyEntered(String key) {
      String email = UserPrefs.getEmail(this.this$0.getActivity());
      // The new listener keeps this object so its callbacks reach the fragment through this$0.
      ApiRequests.submitAfterLogin(this.this$0.getActivity(), email, key, false, new AccountFragment$9$1(this));
   }
}
