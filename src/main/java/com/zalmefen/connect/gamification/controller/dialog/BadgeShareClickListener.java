/*
 * Share control for a badge dialog. A click closes the DialogManager's dialog and passes the badge
 * this listener was built with to the manager's gamificationListener.
 */
package com.zalmefen.connect.gamification.controller.dialog;

import android.view.View;

import com.zalmefen.connect.gamification.model.BadgeItem;

public final class BadgeShareClickListener implements View.OnClickListener {
    final DialogManager dialogManager;
    final BadgeItem badgeItem;

    public BadgeShareClickListener(DialogManager dialogManager, final BadgeItem badgeItem) {
        this.dialogManager = dialogManager;
        this.badgeItem = badgeItem;
    }

    /**
     * Dismisses first, then passes the badge captured at creation to gamificationListener if one
     * is set.
     */
    @Override
    public void onClick(View view) {
        // dialogManager.dialog must already be set, or the click throws before any listener is
        // told.
        this.dialogManager.dialog.dismiss();

        // The listener is read when the click happens, so one set after this object was built
        // still receives the badge; with none set, the click only closes the dialog.
        if(this.dialogManager.gamificationListener != null) {
            this.dialogManager.gamificationListener.onGamification(this.badgeItem);
        }
    }
}
