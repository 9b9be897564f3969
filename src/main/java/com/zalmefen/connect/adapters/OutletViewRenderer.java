/*
 * Builds the small views shown for an outlet in a list: it renders attribute text and icons into a
 * LinearLayout, formats the outlet distance as a metre or kilometre label, and loads a remote
 * image while toggling a progress bar. The constructor builds one set of image display options
 * that every loadImage call reuses. renderAttributes reads the icon size and spacing from
 * dimension resources the first time it has attributes to draw, stores them in fields and reuses
 * them on later calls. Attribute images go through AppUtils.displayImage, not through loadImage.
 */
package com.zalmefen.connect.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletAttributes;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.fmlentertainer.R;

import java.util.Collection;

final class OutletViewRenderer {

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    private Context context;
    /**
     * Zero means the value has not been resolved yet; renderAttributes fills iconSize and
     * itemSpacing in pixels from resources once and keeps them for later rows.
     */
    private int iconSize = 0;
    private int itemSpacing = 0;

    OutletViewRenderer(Context context) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnFail(R.drawable.entertainer_smile);
        builder.delayBeforeLoading(0);
        // The image loader's builder methods return the same builder, so these variables all refer
        // to one builder and every option ends up in the single build() result.
        DisplayImageOptions.Builder iconOptions = builder.cacheOnDisk(true);
        iconOptions.cacheInMemory(true);
        // NONE keeps the full decoded size, and RGB_565 uses two bytes per pixel instead of four
        // but drops the alpha channel.
        iconOptions.imageScaleType(ImageScaleType.NONE);
        DisplayImageOptions.Builder iconOptionsCacheInMemory = iconOptions.bitmapConfig(Bitmap.Config.RGB_565);
        iconOptionsCacheInMemory.considerExifParams(true);
        iconOptionsCacheInMemory.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100));
        displayOptions = iconOptionsCacheInMemory.build();
    }

    /**
     * Outlet attributes take priority, and the merchant's are used only when the outlet or its
     * attribute list is null; a non-null but empty outlet list draws nothing and does not fall
     * back. New views are appended after any children the layout already has.
     */
    final void renderAttributes(ModelOutletItem outletItem,
                                ModelMerchant mMerchant, LinearLayout outletInfoLayout) {

        Collection<ModelOutletAttributes> attributes = null;
        if (outletItem != null && outletItem.getAttributes() != null) {
            attributes = outletItem.getAttributes();
        } else if (mMerchant != null && mMerchant.getAttributes() != null) {
            attributes = mMerchant.getAttributes();
        }
        if (attributes != null && attributes.size() > 0) {

            if (iconSize == 0) {
                iconSize = context.getResources().getDimensionPixelOffset(R.dimen.d_20);
            }
            if (itemSpacing == 0) {
                itemSpacing = context.getResources().getDimensionPixelOffset(R.dimen.d_5);
            }

            for (ModelOutletAttributes modelOutletAttributes : attributes) {
                if (modelOutletAttributes.getType() != null) {
                    // Types are matched without regard to case, and attributes of any other type,
                    // or with a null value, add no view.
                    if (modelOutletAttributes.getType().equalsIgnoreCase("text")) {
                        if (modelOutletAttributes.getValue() != null) {
                            TextView txt = new TextView(context);
                            txt.setTypeface(Typeface.MONOSPACE);
                            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.t_13));
                            txt.setTextColor(ContextCompat.getColor(context, R.color.color_gray));
                            txt.setEllipsize(TextUtils.TruncateAt.END);
                            txt.setSingleLine(true);
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // rightMargin covers older APIs, and on API 17 and later marginEnd is
                            // also set, so the gap sits on the trailing side in right-to-left
                            // layouts.
                            llp.rightMargin = itemSpacing;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                llp.setMarginEnd(itemSpacing);
                            }
                            txt.setLayoutParams(llp);
                            outletInfoLayout.addView(txt);
                            txt.setText(modelOutletAttributes.getValue());
                        }
                    } else if (modelOutletAttributes.getType().equalsIgnoreCase("image")) {
                        if (modelOutletAttributes.getValue() != null) {
                            // Featured images use the inflated feature-icon layout, while the
                            // others become plain square ImageViews sized iconSize with a small
                            // padding.
                            if (modelOutletAttributes.isFeatured()) {
                                // Inflated without attaching, so the lookup below searches only
                                // this icon's own layout before it is added to the outlet layout.
                                View view = LayoutInflater.from(outletInfoLayout.getContext()).inflate(R.layout.layout_feature_icon, outletInfoLayout, false);
                                outletInfoLayout.addView(view);
                                ImageView imageView = view.findViewById(R.id.iv_feature_tag);
                                AppUtils.displayImage(imageView, modelOutletAttributes.getValue());
                            } else {
                                ImageView img = new ImageView(context);
                                img.setPadding(1, 1, 1, 1);
                                img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(iconSize, iconSize);
                                llp.rightMargin = itemSpacing;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    llp.setMarginEnd(itemSpacing);
                                }
                                img.setLayoutParams(llp);
                                outletInfoLayout.addView(img);
                                AppUtils.displayImage(img, modelOutletAttributes.getValue());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Distances up to 1000 become the value, a space and the metre string, so 850 gives "850 "
     * plus that string; 0 gives an empty label. Larger values are divided by 1000 and joined to
     * the km string with no space. A negative distance is also below 1000 and is shown as metres.
     * Any exception, for example a null outletItem, returns an empty string.
     */
    public final String formatDistance(ModelOutletItem outletItem) {
        String result = "";
        try {
            if (outletItem.getDistance() <= 1000) {
                if (outletItem.getDistance() != 0) {
                    result = String.format("%s %s", outletItem.getDistance(), context.getResources().getString(R.string.m));
                }
            } else {
                result = String.format("%s%s", outletItem.getDistance() / 1000, context.getResources().getString(R.string.km));
            }
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    public final void loadImage(final ImageView imageView, final ProgressBar progressBar, String path) {
        // A null or empty path returns at once and leaves the ImageView unchanged, with the
        // progress bar untouched.
        if (path != null && !path.equalsIgnoreCase("")) {
            imageLoader.displayImage(path, imageView, this.displayOptions, new SimpleImageLoadingListener() {
                @Override
                public final void onLoadingStarted(String s, View view) {
                    if (progressBar != null)
                        progressBar.setVisibility(View.VISIBLE);
                    // Clearing the image with resource 0 keeps a recycled view from showing its
                    // previous bitmap while the new one loads.
                    view.setVisibility(View.VISIBLE);
                    ((ImageView) view).setImageResource(0);
                }

                @Override
                public final void onLoadingFailed(String s, View view, FailReason failReason) {
                    // On failure the fallback drawable comes from showImageOnFail in the display
                    // options; this callback only hides the progress bar.
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                }

                @Override
                public final void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                }
            });
        }
    }
}
