/*
 * Image-loader callback for badge pictures in BadgeFragment: when a load starts, the target view
 * is made visible and given a local placeholder drawable. The completed and failed callbacks add
 * nothing, so the view keeps whatever the loader puts into it.
 */
package com.zalmefen.connect.gamification.fragments;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalmefen.fmlentertainer.R;

final class BadgeImageLoadingListener extends SimpleImageLoadingListener {
    final BadgeFragment fragment;

    BadgeImageLoadingListener(final BadgeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
	public final void onLoadingStarted(final String s, final View view) {
        try {
            view.setVisibility(View.VISIBLE);
            ((ImageView)view).setImageResource(R.drawable.lg_badge_img);
        }
        catch (OutOfMemoryError outOfMemoryError) {
            // Running out of memory while setting the placeholder is swallowed, so the callback
            // returns normally.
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
