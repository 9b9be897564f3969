/*
 * Keeps the owning AccountFragment so a ChoiceDialog choice listener can reach it.
 */
package com.zalmefen.connect.account;

import com.zalmefen.connect.dialogs.ChoiceDialog;

final class AccountFragment$7 implements ChoiceDialog.ChoiceListener {
   final AccountFragment fragment;

   AccountFragment$7(AccountFragment fragment) {
      this.fragment = fragment;
   }

}
