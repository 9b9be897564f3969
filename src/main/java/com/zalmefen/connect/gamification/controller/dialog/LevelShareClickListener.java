/*
 * Share control for a level dialog. A click closes the DialogManager's dialog and passes the level
 * this listener was built with to the manager's actionListener.
 */
package com.zalmefen.connect.gamification.controller.dialog;

import android.view.View;

import com.app.model.levels.Level;

public final class LevelShareClickListener implements View.OnClickListener {
    final DialogManager dialogManager;
    final Level level;

    public LevelShareClickListener(DialogManager dialogManager, final Level level) {
        this.dialogManager = dialogManager;
        this.level = level;
    }

    /**
     * Dismisses first, then reports the level captured at creation; dialogManager.dialog must
     * already be set.
     */
    @Override
    public void onClick(View view) {
        this.dialogManager.dialog.dismiss();

        // The listener is read at click time, not at construction; with none set, the click only
        // closes the dialog.
        if(this.dialogManager.actionListener != null) {
            this.dialogManager.actionListener.onAction(this.level);
        }
    }
}
