/*
 * Fills a list of merchant rows from the public merchants list: name, cuisine, logo, one small
 * icon for each comma-separated category, and trailing icons for three true/false string flags.
 * The logo display options are built once in the constructor and shared by every row, and each
 * recycled row is cleared before it is filled again. Callers assign merchants and then call
 * notifyDataSetChanged; a null list shows no rows.
 */
package com.zalmefen.connect.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmefen.connect.common.AnalyticsCategoryHelper;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.models.ModelProductMerchantItem;
import com.zalmefen.fmlentertainer.R;

import java.util.List;

public final class MerchantListAdapter extends BaseAdapter {
    public List<ModelProductMerchantItem> merchants;
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public MerchantListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        // Logo loads start with no delay, are cached in memory and on disk, and stay unscaled with
        // EXIF rotation applied. They decode as RGB_565, fade in over 100 ms, and fall back to a
        // small placeholder on failure.
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.showImageOnFail(R.drawable.entertainer_smile_xsmall);
        optionsBuilder.delayBeforeLoading(0);
        optionsBuilder = optionsBuilder.cacheOnDisk(true);
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.imageScaleType(ImageScaleType.NONE);
        optionsBuilder = optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        optionsBuilder.considerExifParams(true);
        optionsBuilder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100));
        displayOptions = optionsBuilder.build();
    }

    public final int getCount() {
        return merchants != null ? merchants.size() : 0;
    }

    /**
     * Items and ids are not backed by the data: every position gives null and 0.
     */
    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    public final View getView(int position, View view, ViewGroup parent) {
        MerchantListViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.layout_marcent_item, parent, false);
            holder = new MerchantListViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.textview_marcehntname);
            holder.cuisineView = (TextView) view.findViewById(R.id.tv_digital_section);
            holder.logoView = (ImageView) view.findViewById(R.id.imageview_marchet);
            holder.categoryContainer = (LinearLayout) view.findViewById(R.id.layout_container_types);
            view.setTag(holder);
        } else {
            // A recycled row gets its holder back from the tag. Its texts, logo and icons are
            // cleared because the code below only sets values that are present, and without this
            // the category container would keep growing.
            holder = (MerchantListViewHolder) view.getTag();
            holder.nameView.setText("");
            holder.cuisineView.setText("");
            holder.logoView.setImageDrawable(null);
            holder.categoryContainer.removeAllViews();
        }

        ModelProductMerchantItem merchant;
        try {
            merchant = merchants.get(position);
            if (merchant.getName() != null) {
                holder.nameView.setText(merchant.getName());
            } else {
                holder.nameView.setText("");
            }
            if (merchant.getLogo_small_url() != null) {
                imageLoader.displayImage(merchant.getLogo_small_url(), holder.logoView, displayOptions);
            } else {
                // When there is no logo URL, any pending load for this reused view is cancelled,
                // so a logo from an earlier row cannot land in it.
                imageLoader.cancelDisplayTask(holder.logoView);
            }
            if (merchant.getCuisine() != null) {
                holder.cuisineView.setText(merchant.getCuisine());
            }

            LinearLayout container = holder.categoryContainer;
            if (merchant != null && merchant.getCategory() != null) {
                // Each comma-separated value becomes one icon, so "a,b" gives two; a category of
                // "" still splits into one empty entry and therefore one icon.
                String catArray[] = merchant.getCategory().split(",");
                if (catArray.length > 0) {
                    // Category icons are square, with both sides set to the d_20 dimension in
                    // pixels.
                    int catImgSize = context.getResources().getDimensionPixelOffset(R.dimen.d_20);
                    for (String cat : catArray) {
                        ImageView catImg = new ImageView(context);
                        String catUrl = AnalyticsCategoryHelper.getCategoryIconUrl(cat);
                        AppUtils.displayImage(catImg, catUrl);
                        catImg.setPadding(1, 1, 1, 1);
                        catImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // Inserting at index 0 places each icon before the earlier ones, so
                        // "a,b,c" is shown as c, b, a.
                        container.addView(catImg, 0);
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(catImgSize, catImgSize);
                        catImg.setLayoutParams(param);
                    }
                }
            }

            try {
                // A flag counts only when its string equals "true" ignoring case. Flag icons are
                // appended after the category icons, in the order these checks run, and use the
                // container's default layout params rather than the square size.
                if (merchant.getIs_cheers() != null && merchant.getIs_cheers().equalsIgnoreCase("true")) {
                    ImageView catImg = new ImageView(context);
                    catImg.setImageResource(R.drawable.cheers_icon_small);
                    catImg.setPadding(1, 1, 1, 1);
                    catImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    container.addView(catImg, container.getChildCount());
                }
                if (merchant.getIs_delivery() != null && merchant.getIs_delivery().equalsIgnoreCase("true")) {
                    ImageView catImg = new ImageView(context);
                    catImg.setImageResource(R.drawable.delivery_logo_small);
                    catImg.setPadding(1, 1, 1, 1);
                    catImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    container.addView(catImg, container.getChildCount());
                }
                if (merchant.getIs_more_sa() != null && merchant.getIs_more_sa().equalsIgnoreCase("true")) {
                    ImageView catImg = new ImageView(context);
                    catImg.setImageResource(R.drawable.moresa_off_icon);
                    catImg.setPadding(1, 1, 1, 1);
                    catImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    container.addView(catImg, container.getChildCount());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            // Any failure stops filling the row and is only logged; the row is still returned with
            // whatever was set before the failure.
            ex.printStackTrace();
        }

        return view;
    }

    final class MerchantListViewHolder {
        TextView nameView;
        ImageView logoView;
        LinearLayout categoryContainer;
        TextView cuisineView;
    }
}
