package com.zalmefen.connect.analytics;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.appboy.IAppboyImageLoader;
import com.appboy.enums.AppboyViewBounds;
import com.appboy.models.IInAppMessage;
import com.appboy.models.cards.Card;
import com.bumptech.glide.c_2;
import com.bumptech.glide.f_2;
import com.bumptech.glide.g.e;
import com.bumptech.glide.request.c;
import com.bumptech.glide.request.f;
import com.bumptech.glide.request.h;

public class GlideImageLoader implements IAppboyImageLoader {
    private static final String TAG = "com.zalmefen.connect.b.b";
    private h requestOptions;

    public GlideImageLoader() {
        this.requestOptions = new h();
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
        c_2.b(context).a(imageUrl).a(this.requestOptions).a(imageView);
    }

    // loads the bitmap synchronously through a future target
    private Bitmap fetchBitmap(Context context, String imageUrl) {
        try {
            f_2 builder = c_2.b(context).d().a(this.requestOptions).a(imageUrl);
            f futureTarget = new f<>();
            return (Bitmap) ((c) builder.a(futureTarget, futureTarget, e.b())).get();
        } catch(Exception ex) {
            return null;
        }
    }

    @Override
    public void setOffline(boolean offline) {
        com.bumptech.glide.request.a_2 options;
        // clone auto-cloning options until a mutable copy is reached
        for(options = this.requestOptions; options.s; options = options.a()) {
        }

        options.u = offline;
        options.b |= 524288;
        this.requestOptions = (h) options.j();
    }
}
