/*
 * Shows a list of attribute items, each row holding a name and an icon, and caps the row count at
 * five unless showAll is set. Binding puts the item's remote image URL into the icon view's tag
 * and then asks loadIcon for a bundled asset named after the item key. If that asset fails to
 * load, the failure callback retries once with the tagged URL. The image loader and its display
 * options are created on first use and reused for every row.
 */
package com.zalmefen.connect.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalmefen.connect.models.ModelAttributeItem;
import com.zalmefen.fmlentertainer.R;

import java.util.List;
import java.util.Locale;

public final class AttributeAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<ModelAttributeItem> attributes;
    private Activity activity;
    boolean showAll = false;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    public AttributeAdapter(Activity activity){
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_merchant_attribute, parent, false);
        return new AttributeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AttributeViewHolder vh = (AttributeViewHolder)holder;
        // Clears the fallback URL first, so a recycled view never retries with the URL of the item
        // it showed before.
        vh.iconImage.setTag(R.id.attr_img, null);
        vh.nameText.setText("");
        vh.iconImage.setImageResource(0);
        vh.iconImage.setVisibility(View.VISIBLE);

        ModelAttributeItem itm = attributes.get(position);
        vh.nameText.setText(itm.getName());
        // The tag must be set before loadIcon runs, because the failure callback reads it to
        // choose the fallback image.
        vh.iconImage.setTag(R.id.attr_img, itm.getImage_url());
        loadIcon(vh.iconImage, String.format(Locale.ENGLISH, "assets://attributes_icons/%s.png", itm.getKey()));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows. With showAll false, eight attributes give 5 rows, while
        // three give 3.
        if (attributes != null) {
            if (showAll)
                return attributes.size();
            else {
                if (attributes.size() > 5)
                    return 5;
                else
                    return attributes.size();
            }
        }else
            return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    final class AttributeViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView iconImage;

        private AttributeViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView)itemView.findViewById(R.id.tv_filter_name);
            iconImage = (ImageView)itemView.findViewById(R.id.iv_logo);
        }
    }

    /**
     * Loads imageUrl into imageView through the shared image loader. A null or empty URL starts no
     * load and leaves the view as the caller left it.
     */
    void loadIcon(final ImageView imageView, String imageUrl){
        if (displayOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.delayBeforeLoading(0);


            DisplayImageOptions.Builder builder2 = builder.cacheOnDisk(true);
            builder2.cacheInMemory(true);
            builder2.imageScaleType(ImageScaleType.NONE);
            // ARGB_4444 keeps transparency at two bytes per pixel.
            DisplayImageOptions.Builder builder4 = builder2.bitmapConfig(Bitmap.Config.ARGB_4444);
            builder4.considerExifParams(true);
            // New images fade in over 500 ms.
            builder4.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500));

            displayOptions = builder4.build();
        }

        if (imageLoader == null)
            imageLoader = ImageLoader.getInstance();

        if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {

            imageLoader.displayImage(imageUrl, imageView, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (view != null) {
                        ImageView imageView1 = (ImageView) view;
                        imageView1.setVisibility(View.VISIBLE);
                        imageView1.setImageResource(0);
                    }

                }
                // On failure, retry once with the remote image URL stored in the tag
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // The tag is cleared after the retry has been started, so a later failure
                    // finds no tag and hides the view instead of retrying again.
                    if (view != null && view.getTag(R.id.attr_img) != null) {
                        loadIcon((ImageView)view, view.getTag(R.id.attr_img).toString());
                        view.setTag(R.id.attr_img, null);
                    }else if(view != null){
                        // INVISIBLE rather than GONE keeps the icon's space, so row text stays
                        // aligned.
                        view.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (view != null) {
                        ImageView imageView1 = (ImageView) view;
                        // The icon becomes clickable only once an image has loaded.
                        imageView1.setClickable(true);
                    }
                }
            });
        }
    }

}
