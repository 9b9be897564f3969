/*
 * A guide dialog with an animated arrow and a next button, using the dialog_guide style. The
 * constructor inflates the layout, starts the arrow animation, and then makes this dialog the
 * button's click handler. A click on the button calls the optional OnNextClickListener and then
 * cancels the dialog.
 */
package com.zalmefen.connect.tutorials;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.zalmefen.fmlentertainer.R;

public final class TutorialGuideDialog extends Dialog implements View.OnClickListener {

    /**
     * OnNextClickListener listener
     */
    private OnNextClickListener listener;

    /**
     * Button nextButton
     */
    private Button nextButton;

    /**
     * Callback for the next button
     */
    public interface OnNextClickListener {
        /**
         * On next click
         */
        public abstract void onNextClicked();
    }

    /**
     * Constructor
     *
     * @param context
     */
    public TutorialGuideDialog(final Context context,
                               final OnNextClickListener listener) {

        super(context, R.style.dialog_guide);
        setContentView(R.layout.dialog_home_location_tutorial);

        // A missing arrow view or an animation that fails to load is printed and ignored. The
        // dialog still opens with its button wired.
        try {
            ImageView animationImage = (ImageView) findViewById(R.id.iv_arrow_location);
            Animation animation = AnimationUtils.loadAnimation(context,
                    R.anim.animate_too_fro);

            animationImage.startAnimation(animation);

        } catch (Exception e) {
            e.printStackTrace();
        }

        this.listener = listener;
        nextButton = (Button) findViewById(R.id.btn_next_ok);
        nextButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(final View v) {
        // This is an identity check, so only the view stored in nextButton triggers the callback.
        if (v == nextButton) {
            // The listener may be null. It runs before cancel, so the dialog is still open while
            // it runs.
            if (listener != null) {
                listener.onNextClicked();
            }
            cancel();
        }
    }

    @Override
    public final void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
