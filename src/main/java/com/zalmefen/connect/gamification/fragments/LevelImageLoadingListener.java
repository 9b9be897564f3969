/*
 * Image-loader callback for level pictures in LevelFragment: on load start the view is shown and
 * given a local placeholder drawable. Completion and failure add nothing, so the view keeps
 * whatever the loader sets.
 */
package com.zalmefen.connect.gamification.fragments;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalmefen.fmlentertainer.R;

final class LevelImageLoadingListener extends SimpleImageLoadingListener {
    final LevelFragment fragment;

    LevelImageLoadingListener(final LevelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
	public final void onLoadingStarted(final String s, final View view) {
        // Visibility is set before the try, so only the placeholder assignment has its
        // out-of-memory error swallowed.
        view.setVisibility(0);
        try {
            ((ImageView)view).setImageResource(R.drawable.lg_badge_img);
        }
        catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.getStackTrace();
        }
    }

    @Override
	public final void onLoadingComplete(final String s, final View view, final Bitmap bitmap) {
    }

    @Override
	public final void onLoadingFailed(final String s, final View view, final FailReason failReason) {
    }
}
