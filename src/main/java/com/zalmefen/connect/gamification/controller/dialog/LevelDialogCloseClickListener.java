/*
 * Click handler for the level dialog's close control; it dismisses whichever dialog DialogManager
 * holds when the click happens.
 */
package com.zalmefen.connect.gamification.controller.dialog;

import android.view.View;

public final class LevelDialogCloseClickListener implements View.OnClickListener {
    final DialogManager dialogManager;

    public LevelDialogCloseClickListener(DialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    @Override
    public void onClick(View view) {
        this.dialogManager.dialog.dismiss();
    }
}
