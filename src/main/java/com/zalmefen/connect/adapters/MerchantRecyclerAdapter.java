/*
 * Binds merchant rows in a RecyclerView from the public merchants list, using the same row layout
 * and the same fields as MerchantListAdapter: name, cuisine, logo, category icons and three flag
 * icons. Every view type shares one layout and one holder class. Each holder looks up the row's
 * views once, and every bind clears them before refilling.
 */
package com.zalmefen.connect.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmefen.connect.common.AnalyticsCategoryHelper;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.models.ModelProductMerchantItem;
import com.zalmefen.fmlentertainer.R;

import java.util.List;

public final class MerchantRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<ModelProductMerchantItem> merchants;
    private Activity activity;

    public MerchantRecyclerAdapter(Activity activity) {
        this.activity = activity;
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MerchantRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_marcent_item, parent, false));
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MerchantRecyclerViewHolder viewHolder = (MerchantRecyclerViewHolder) holder;
        // Holders are reused across positions, so every field is reset first, because the code
        // below only sets values that are present.
        viewHolder.nameView.setText("");
        viewHolder.cuisineView.setText("");
        viewHolder.logoView.setImageDrawable(null);
        viewHolder.categoryContainer.removeAllViews();

        viewHolder.nameView.setText("");
        // merchants is read here without a null check; getItemCount returns 0 while it is null, so
        // no bind happens in that case.
        ModelProductMerchantItem merchant = merchants.get(position);
        // isEmpty skips both null and empty strings, so a blank name, logo or cuisine leaves the
        // cleared value in place.
        if (!TextUtils.isEmpty(merchant.getName())) {
            viewHolder.nameView.setText(merchant.getName());
        }

        if (!TextUtils.isEmpty(merchant.getLogo_small_url())) {
            AppUtils.displayImage(viewHolder.logoView, merchant.getLogo_small_url());
        } else {
            // Cancelling stops a logo load that was started for this view at an earlier position
            // from finishing into it.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.logoView);
        }
        if (!TextUtils.isEmpty(merchant.getCuisine())) {
            viewHolder.cuisineView.setText(merchant.getCuisine());
        }

        LinearLayout container = viewHolder.categoryContainer;
        if (merchant != null && merchant.getCategory() != null) {
            // Each comma-separated value becomes one square icon of size d_20, inserted at index
            // 0, so "a,b,c" is shown as c, b, a.
            String catArray[] = merchant.getCategory().split(",");
            if (catArray.length > 0) {
                int catImgSize = activity.getResources().getDimensionPixelOffset(R.dimen.d_20);
                for (String cat : catArray) {
                    ImageView catImg = new ImageView(activity);
                    String catUrl = AnalyticsCategoryHelper.getCategoryIconUrl(cat);
                    AppUtils.displayImage(catImg, catUrl);
                    catImg.setPadding(1, 1, 1, 1);
                    catImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    container.addView(catImg, 0);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(catImgSize, catImgSize);
                    catImg.setLayoutParams(param);
                }
            }
        }

        // A flag icon is added only for "true" in any letter case, after the category icons and in
        // the order of these checks; a failure here is logged and leaves the rest of the row as
        // already bound.
        try {
            if (merchant.getIs_cheers() != null && merchant.getIs_cheers().equalsIgnoreCase("true")) {
                addIcon(container, R.drawable.cheers_icon_small);
            }
            if (merchant.getIs_delivery() != null && merchant.getIs_delivery().equalsIgnoreCase("true")) {
                addIcon(container, R.drawable.delivery_logo_small);
            }
            if (merchant.getIs_more_sa() != null && merchant.getIs_more_sa().equalsIgnoreCase("true")) {
                addIcon(container, R.drawable.moresa_off_icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final int getItemCount() {
        return merchants != null ? merchants.size() : 0;
    }

    /**
     * Appends an icon at the end of the container with default layout params, unlike the category
     * icons, which get a fixed square size.
     */
    private void addIcon(LinearLayout container, int iconId) {
        ImageView catImg = new ImageView(activity);
        catImg.setImageResource(iconId);
        catImg.setPadding(1, 1, 1, 1);
        catImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(catImg, container.getChildCount());
    }

    /**
     * Looks up the row's four views once, when the holder is created.
     */
    final class MerchantRecyclerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout categoryContainer;
        ImageView logoView;
        TextView nameView;
        TextView cuisineView;

        private MerchantRecyclerViewHolder(View itemView) {
            super(itemView);
            categoryContainer = (LinearLayout) itemView.findViewById(R.id.layout_container_types);
            logoView = (ImageView) itemView.findViewById(R.id.imageview_marchet);
            nameView = (TextView) itemView.findViewById(R.id.textview_marcehntname);
            cuisineView = (TextView) itemView.findViewById(R.id.tv_digital_section);
        }
    }
}
