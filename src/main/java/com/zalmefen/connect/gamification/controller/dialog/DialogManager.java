/*
 * Process-wide singleton whose public fields are shared mutable state: the close listeners
 * dereference dialog on each click, so it must be assigned first. GestureDialog is an inner class,
 * so it can only be created from a DialogManager instance, for example
 * DialogManager.getInstance().new GestureDialog(context). Its fling dismissal works only after
 * setupGestures runs, and that call needs a content view holding a view with id gesture already
 * set, or findViewById returns nothing to attach to.
 */
package com.zalmefen.connect.gamification.controller.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.app.model.levels.Level;
import com.zalmefen.connect.gamification.model.BadgeItem;
import com.zalmefen.fmlentertainer.R;

/**
 * Holds the dialog and listeners that the share and close click listeners (LevelShareClickListener,
 * LevelDialogCloseClickListener, BadgeShareClickListener, BadgeDialogCloseClickListener) read at
 * click time.
 */
public final class DialogManager {

    private static DialogManager instance;

    private DialogManager() {

    }

    public OnActionListener actionListener;

    public GestureDialog dialog;

    public OnGamificationListener gamificationListener;

    public static DialogManager getInstance() {
        // Created on the first call; every later call returns that same object.
        if (instance == null) {
            instance = new DialogManager();
        }

        return instance;

    }

    public interface OnActionListener {
        void onAction(Level selectedLevel);
    }

    public interface OnGamificationListener {
        void onGamification(BadgeItem badgeItem);
    }

    public final class GestureDialog extends Dialog {

        boolean gestureEnabled = false;
        Context context;
        final GestureDetector gestureDetector;

        // Dismisses the dialog on a vertical fling
        final class FlingListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
                // Only vertical travel between the fling's first and last events counts; velocity
                // and horizontal movement are ignored. For example, a fling from y=100 to y=400
                // spans 300 and dismisses, while one from y=100 to y=300 spans 200 and does not.
                if (Math.abs(motionEvent.getY() - motionEvent2.getY()) > 250) {
                    dismiss();
                }

                // SimpleOnGestureListener returns false here, so a fling is reported as unhandled
                // even when it dismissed the dialog.
                return super.onFling(motionEvent, motionEvent2, v, v2);
            }
        }

        public GestureDialog(Context context) {
            super(context, R.style.dialog_style_animation);
            this.context = context;
            FlingListener flingListener = new FlingListener();
            gestureDetector = new GestureDetector(flingListener);
        }

        public final void setupGestures() {
            findViewById(R.id.gesture).setOnTouchListener((View v, MotionEvent event) -> {
                // Whatever the detector reports as handled becomes the touch listener's result;
                // unhandled events go on to the view's normal touch processing.
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                }

                return false;
            });
        }

    }
}
