/*
 * Lets the Appboy SDK load its card, in-app message and push images through Glide. View requests
 * load asynchronously into the given ImageView, while bitmap requests block the calling thread
 * until Glide delivers the image. All paths share one RequestOptions, which setOffline swaps to
 * limit later loads to Glide's cache.
 */
package com.zalmefen.connect.analytics;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.appboy.IAppboyImageLoader;
import com.appboy.enums.AppboyViewBounds;
import com.appboy.models.IInAppMessage;
import com.appboy.models.cards.Card;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;

public class GlideImageLoader implements IAppboyImageLoader {
    private static final String TAG = "com.zalmefen.connect.b.b";
    private RequestOptions requestOptions;

    public GlideImageLoader() {
        this.requestOptions = new RequestOptions();
    }

    @Override
    public void renderUrlIntoCardView(Context context, Card card, String imageUrl, ImageView imageView, AppboyViewBounds viewBounds) {
        this.loadImage(context, imageUrl, imageView);
    }

    @Override
    public void renderUrlIntoInAppMessageView(Context context, IInAppMessage inAppMessage, String imageUrl, ImageView imageView, AppboyViewBounds viewBounds) {
        this.loadImage(context, imageUrl, imageView);
    }

    @Override
    public Bitmap getPushBitmapFromUrl(Context context, Bundle extras, String imageUrl, AppboyViewBounds viewBounds) {
        return this.fetchBitmap(context, imageUrl);
    }

    @Override
    public Bitmap getInAppMessageBitmapFromUrl(Context context, IInAppMessage inAppMessage, String imageUrl, AppboyViewBounds viewBounds) {
        return this.fetchBitmap(context, imageUrl);
    }

    private void loadImage(Context context, String imageUrl, ImageView imageView) {
        // Returns at once; Glide fills imageView when the load completes.
        Glide.with(context).load(imageUrl).apply(this.requestOptions).into(imageView);
    }

    // loads the bitmap synchronously through a future target
    private Bitmap fetchBitmap(Context context, String imageUrl) {
        try {
            RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap().apply(this.requestOptions).load(imageUrl);
            // submit() starts the load and get() waits for it. Any exception from building or
            // waiting on the request returns null, so the SDK gets no image rather than an
            // exception.
            FutureTarget<Bitmap> futureTarget = builder.submit();
            return futureTarget.get();
        } catch(Exception ex) {
            return null;
        }
    }

    @Override
    public void setOffline(boolean offline) {
        // onlyRetrieveFromCache works on a copy while the options are auto-cloning
        this.requestOptions = this.requestOptions.onlyRetrieveFromCache(offline);
    }
}
