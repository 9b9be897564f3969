/*
 * Forwards the outcome of a logo image load to the outlet map activity through its static
 * onImageLoaded method. A completed load passes the bitmap. A cancelled or failed load passes
 * null, so onImageLoaded must cope with a missing image.
 */
package com.zalmefen.connect.maps;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

final class LogoImageLoadingListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final ActivityOutletMap activity;

    LogoImageLoadingListener(ActivityOutletMap activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadingCancelled(String s, View view) {
        ActivityOutletMap.onImageLoaded(this.activity, null);
    }

    @Override
    public final void onLoadingComplete(String s, View view, Bitmap bitmap) {
        ActivityOutletMap.onImageLoaded(this.activity, bitmap);
    }

    @Override
    public final void onLoadingFailed(String s, View view, FailReason failreason) {
        ActivityOutletMap.onImageLoaded(this.activity, null);
    }

    @Override
    public final void onLoadingStarted(String s, View view) {
    }
}
