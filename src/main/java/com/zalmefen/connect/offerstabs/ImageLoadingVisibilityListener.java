/*
 * Ties a hero image fragment's progress bar to an image load. The bar shows when loading starts
 * and hides again when loading either fails or completes, so it is never left spinning after a
 * finished or failed load.
 */
package com.zalmefen.connect.offerstabs;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class ImageLoadingVisibilityListener extends SimpleImageLoadingListener {
    final HeroImageFragment fragment;

    ImageLoadingVisibilityListener(HeroImageFragment heroImageFragment) {
        this.fragment = heroImageFragment;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        // The fragment's progress bar must already exist, so this listener should only be used
        // once the fragment's views are created.
        fragment.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        fragment.progressBar.setVisibility(View.GONE);
    }
}
