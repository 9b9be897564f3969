/*
 * Pages through a list of image URLs, loading each one into an image view. When a merchant is set,
 * pages whose URL has a 360° counterpart are marked with an icon. The merchant field is
 * package-visible and assigned after construction, and its 360 map is keyed by the same URLs as
 * imageUrls. Tapping a page opens either the panorama viewer or the gallery at that index, and
 * logs an analytics event when a merchant is known.
 */
package com.zalmefen.connect.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.offerstabs.HeroImagesFragmentActivity;
import com.zalmefen.connect.utils.Activity360ImageDisplay;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;

public final class HeroImagePagerAdapter extends androidx.viewpager.widget.PagerAdapter implements View.OnClickListener {
    /**
     * Page order follows this list; a page's index here is the position passed to instantiateItem
     * and stored in that page's image tag.
     */
    ArrayList<String> imageUrls;
    private Activity activity;
    /**
     * Optional; while it is null no 360 icons show, and the gallery opens with an empty title.
     */
    ModelMerchant merchant;

    HeroImagePagerAdapter(Activity activity, ArrayList<String> imageUrls) {
        this.activity = activity;
        this.imageUrls = imageUrls;
    }

    @Override
    public final int getCount() {
        return imageUrls != null ? imageUrls.size() : 0;
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        // Each page's key is the inflated layout itself, as returned from instantiateItem.
        return view == obj;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        ViewGroup mapHeaderLayout = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.item_hero_photo, container, false);
        // The page is added to the container here and removed in destroyItem, so each
        // page exists only while the pager holds it.
        container.addView(mapHeaderLayout);

        ImageView imageView = (ImageView) mapHeaderLayout.findViewById(R.id.imageView_slide);
        // The position is stored on the view so the one shared onClick listener can tell which URL
        // was tapped.
        imageView.setTag(position);
        imageView.setOnClickListener(this);

        View uiMerchant360Icon = mapHeaderLayout.findViewById(R.id.tv_360_icon);
        if (merchant != null && merchant.getHero_images_360() != null && merchant.getHero_images_360().containsKey(imageUrls.get(position))) {
            uiMerchant360Icon.setVisibility(View.VISIBLE);
        } else {
            uiMerchant360Icon.setVisibility(View.GONE);
        }

        // Empty or failed URLs fall back to a placeholder, and the view is reset before loading.
        // Images are cached on disk, kept unscaled with EXIF rotation applied, and decoded as
        // RGB_565, which uses two bytes per pixel. The fade lasts 0 ms, so each image appears at
        // once.
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.showImageForEmptyUri(R.drawable.entertainer_smile);
        optionsBuilder.showImageOnFail(R.drawable.entertainer_smile);
        optionsBuilder.resetViewBeforeLoading(true);
        optionsBuilder = optionsBuilder.cacheOnDisk(true);
        optionsBuilder.imageScaleType(ImageScaleType.NONE);
        optionsBuilder = optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        optionsBuilder.considerExifParams(true);
        optionsBuilder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(0));
        ImageLoader.getInstance().displayImage(imageUrls.get(position), imageView, optionsBuilder.build(),
                new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    public final void onLoadingStarted(String imageUri, View view) {
                    }

                    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }
                });
        return mapHeaderLayout;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object mapHeaderView) {
        container.removeView((View) mapHeaderView);
    }

    @Override
    public final int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged every page is destroyed
        // and rebuilt, which picks up a changed URL list or merchant.
        return -2;
    }

    public final void onClick(View v) {
        if (v.getId() == R.id.imageView_slide && v.getTag() != null) {
            // The tag was stored as an Integer in instantiateItem, and this cast unboxes it.
            int index = (int) v.getTag();
            // The 360 viewer is offered only on KitKat and later; on older versions every tap
            // opens the gallery.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Images that have a 360° version open in the panorama viewer
                if (merchant != null && merchant.getHero_images_360() != null && imageUrls != null
                        && imageUrls.size() > index && merchant.getHero_images_360().containsKey(imageUrls.get(index))) {
                    Intent intent = new Intent(activity, Activity360ImageDisplay.class);
                    intent.putExtra("url",
                            merchant.getHero_images_360().get(imageUrls.get(index)));
                    activity.startActivity(intent);
                    // The event payload is a hand-built JSON object that holds the merchant id.
                    AnalyticsEventJsonHandler.logEvent(activity, "Merchant Detail", "click_360_icon",
                            "{\"merchant_id\":\"" + merchant.getId() + "\"}", true);
                } else {
                    // Without a 360 version, the gallery opens at the tapped index, titled with
                    // the merchant name or left empty; the event is logged only when a merchant
                    // exists.
                    if (merchant != null)
                        HeroImagesFragmentActivity.start(activity, imageUrls, merchant.getName(), index);
                    else
                        HeroImagesFragmentActivity.start(activity, imageUrls, "", index);
                    if (merchant != null)
                        AnalyticsEventJsonHandler.logEvent(activity, "Merchant Detail", "click_image",
                                "{\"merchant_id\":\"" + merchant.getId() + "\"}", true);
                }
            } else if (merchant != null) {
                HeroImagesFragmentActivity.start(activity, imageUrls, merchant.getName(), index);
                AnalyticsEventJsonHandler.logEvent(activity, "Merchant Detail", "click_image",
                        "{\"merchant_id\":\"" + merchant.getId() + "\"}", true);
            } else
                HeroImagesFragmentActivity.start(activity, imageUrls, "", index);
        }

    }
}
