/*
 * Renders the tiles of one home section in one of two layouts, picked by the section's identifier.
 * The categories layout shows an icon, a name and an optional banner. Any other identifier gets
 * the featured layout: an image, a logo, a message and an optional price block. Item widths come
 * from the screen width measured at construction or when a holder is created. Binding stores each
 * item's position in a view tag, and the click handlers read it back. A category click passes the
 * tile's API name to the listener. A featured click routes the tile's deep link and then logs
 * analytics events.
 */
package com.zalmefen.connect.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.analyticshandlers.AdjustAnalyticsHandler;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.CommonUtils;
import com.zalmefen.connect.dialogs.BackgroundTask;
import com.zalmefen.connect.listeners.StringActionListener;
import com.zalmefen.connect.models.EnumHomeScreenConstants;
import com.zalmefen.connect.models.ModelHomeProductInfo;
import com.zalmefen.connect.models.ModelHomeSectionItem;
import com.zalmefen.connect.models.ModelHomeSectionTileItem;
import com.zalmefen.fmlentertainer.R;

import java.util.Locale;

final
class HomeSectionAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stays 0 if the display metrics can't be read. A value of 0 turns off the even spreading of
     * category widths during binding.
     */
    private int screenWidth;
    ModelHomeSectionItem sectionItem;
    StringActionListener listener;
    Activity activity;
    /**
     * Default pixel sizes from dimension resources. Category binding resets to these before it
     * applies any width based on the screen.
     */
    private int categoryWidth;
    private int featuredWidth;
    private int categoryImageWidth;
    HomeSectionAdapter3(Activity activity, ModelHomeSectionItem sectionItem, StringActionListener listener){
        this.sectionItem = sectionItem;
        this.activity = activity;
        this.listener = listener;

        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;
        }catch (Exception e){
            screenWidth = 0;
        }

        categoryWidth = this.activity.getResources().getDimensionPixelOffset(R.dimen.d_70);
        featuredWidth = this.activity.getResources().getDimensionPixelOffset(R.dimen.d_50);
        categoryImageWidth = this.activity.getResources().getDimensionPixelOffset(R.dimen.d_55);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type depends only on the section, so every item in one adapter gets the same
        // layout. Identifiers that are neither categories nor featured return 0, which
        // onCreateViewHolder maps to the featured layout.
        if (sectionItem != null && sectionItem.getIdentifier().equals(EnumHomeScreenConstants.CATEGORIES.toString()))
            return EnumHomeScreenConstants.CATEGORIES.toInteger();
        else if (sectionItem != null && sectionItem.getIdentifier().equals(EnumHomeScreenConstants.FEATURED.toString()))
            return EnumHomeScreenConstants.FEATURED.toInteger();
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the categories type gets the category layout. Every other type gets the featured
        // layout.
        if (viewType == EnumHomeScreenConstants.CATEGORIES.toInteger()){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_category, parent, false);
            return new CategoryViewHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_feature, parent, false);
            return new FeaturedViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (sectionItem.getIdentifier().equals(EnumHomeScreenConstants.CATEGORIES.toString())){
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;

            // Restores the default widths first, so the screen-based override below always starts
            // from known values on a recycled holder.
            categoryViewHolder.itemView.getLayoutParams().width = categoryWidth;
            categoryViewHolder.categoryImage.getLayoutParams().width = categoryImageWidth;

            categoryViewHolder.categoryImage.setImageDrawable(null);
            AppUtils.displayImage(categoryViewHolder.categoryImage,sectionItem.getTiles().get(position).getImage());
            if (sectionItem.getTiles().get(position).getDisplayName() != null)
                categoryViewHolder.nameText.setText(sectionItem.getTiles().get(position).getDisplayName());
            // A banner is shown only when the tile has a banner image. Otherwise the view is
            // cleared and removed from the layout.
            if (sectionItem.getTiles().get(position).getBannerImage() != null) {
                categoryViewHolder.bannerImage.setVisibility(View.VISIBLE);
                AppUtils.displayImage(categoryViewHolder.bannerImage,sectionItem.getTiles().get(position).getBannerImage());
            } else {
                categoryViewHolder.bannerImage.setImageDrawable(null);
                categoryViewHolder.bannerImage.setVisibility(View.GONE);
            }
            // The position goes on the image view, because the category click listener is attached
            // to that view.
            categoryViewHolder.categoryImage.setTag(position);

            int newWidth;
            // Spreads up to six tiles evenly across the screen. For example, 1080 px across 4
            // tiles gives 270 px per item. When that width is below the default image width, the
            // image becomes square, with each side equal to the item width minus the d_5 margin.
            if (sectionItem.getTiles().size() > 0 && sectionItem.getTiles().size() <= 6 && screenWidth != 0) {
                newWidth = screenWidth / sectionItem.getTiles().size();
                categoryViewHolder.itemView.getLayoutParams().width = newWidth;
                if (newWidth < categoryImageWidth) {
                    categoryViewHolder.categoryImage.getLayoutParams().width = newWidth - activity.getResources().getDimensionPixelSize(R.dimen.d_5);
                    categoryViewHolder.categoryImage.getLayoutParams().height = newWidth - activity.getResources().getDimensionPixelSize(R.dimen.d_5);
                }
            }
        }else if (sectionItem.getIdentifier().equals(EnumHomeScreenConstants.FEATURED.toString())){
            FeaturedViewHolder featuredViewHolder = (FeaturedViewHolder) holder;
            // Resets images and visibilities for a recycled holder. The price block starts hidden
            // and is shown only below, for tiles that have product info.
            featuredViewHolder.featureImage.setImageDrawable(null);
            featuredViewHolder.logoImage.setImageDrawable(null);
            featuredViewHolder.logoImage.setVisibility(View.VISIBLE);
            featuredViewHolder.detailText.setVisibility(View.VISIBLE);
            featuredViewHolder.productInfoContainer.setVisibility(View.GONE);
            AppUtils.displayImage(featuredViewHolder.featureImage,sectionItem.getTiles().get(position).getImage());
            // A null or empty logo hides the logo view instead of loading it.
            if (sectionItem.getTiles().get(position).getLogo() != null && !sectionItem.getTiles().get(position).getLogo().equals(""))
                AppUtils.displayImage(featuredViewHolder.logoImage,sectionItem.getTiles().get(position).getLogo());
            else
                featuredViewHolder.logoImage.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(sectionItem.getTiles().get(position).getMessage())){
                featuredViewHolder.detailText.setText(sectionItem.getTiles().get(position).getMessage());
            }else
                featuredViewHolder.detailText.setVisibility(View.GONE);
            // The price block is shown only when the tile has product info. Empty currency, price
            // or subtitle values clear that text.
            if (sectionItem.getTiles().get(position).getProductInfo() != null){
                featuredViewHolder.productInfoContainer.setVisibility(View.VISIBLE);

                ModelHomeProductInfo productInfo = sectionItem.getTiles().get(position).getProductInfo();
                featuredViewHolder.currencyText.setText(TextUtils.isEmpty(productInfo.getCurrency()) ? "" : productInfo.getCurrency());
                featuredViewHolder.priceText.setText(TextUtils.isEmpty(productInfo.getPrice()) ? "" : productInfo.getPrice());
                featuredViewHolder.subTitleText.setText(TextUtils.isEmpty(productInfo.getSubTitle()) ? "" : productInfo.getSubTitle());
            }
            // Stores the position on the whole item, which is where the featured click listener is
            // attached.
            featuredViewHolder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null section or a null tile list gives zero items.
        if (sectionItem != null && sectionItem.getTiles() != null)
            return sectionItem.getTiles().size();
        return 0;
    }

    final class CategoryViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        ImageView categoryImage;
        TextView nameText;
        ImageView bannerImage;
        CategoryViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameText = (TextView)itemView.findViewById(R.id.tv_category_name);
            categoryImage = itemView.findViewById(R.id.iv_home_category);
            bannerImage = itemView.findViewById(R.id.iv_home_category_banner);

            // Sets an initial even width when a holder is created for one to five tiles. Binding
            // then applies its own width rule for up to six tiles.
            if (sectionItem != null && sectionItem.getTiles() != null && sectionItem.getTiles().size() > 0 && sectionItem.getTiles().size() <= 5){
                DisplayMetrics displayMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int newWidth = displayMetrics.widthPixels / sectionItem.getTiles().size();
                if (newWidth > 0)
                    itemView.getLayoutParams().width = newWidth;
            }

            // Only the category image reacts to clicks. The handler reads the bound position from
            // the tag and passes that tile's API name to the listener. A tag that is not a number
            // is caught and logged.
            categoryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null && view.getTag() != null) {
                        try {
                            int pos = Integer.valueOf(view.getTag().toString());
                            listener.onAction(sectionItem.getTiles().get(pos).getApiName());
                        }catch (NumberFormatException npe){
                            npe.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    final class FeaturedViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        ImageView featureImage;
        TextView detailText;
        ImageView logoImage;
        LinearLayout productInfoContainer;
        TextView currencyText,priceText,subTitleText;
        FeaturedViewHolder(View itemView) {
            super(itemView);

            // Sizes each featured card from the screen width. For example, 1080 px gives
            // (int)(1080 - 1080/6.5) = 913 px. The cast relies on the holder's view having the
            // RecyclerView's layout params from being inflated against that parent.
            WindowManager windowManager = activity.getWindowManager();
            Point size = new Point();
            windowManager.getDefaultDisplay().getSize(size);
            if (size.x > 0) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                lp.width = (int) (size.x - (size.x / 6.5));
                itemView.setLayoutParams(lp);
            }

            this.itemView = itemView;
            productInfoContainer = (LinearLayout)itemView.findViewById(R.id.container_product_info);
            currencyText = (TextView)itemView.findViewById(R.id.tv_currency);
            priceText = (TextView)itemView.findViewById(R.id.tv_price);
            subTitleText = (TextView)itemView.findViewById(R.id.tv_offer_sub_title);
            logoImage = (ImageView)itemView.findViewById(R.id.iv_feature_logo);
            featureImage = (ImageView)itemView.findViewById(R.id.iv_feature_image);
            detailText = (TextView)itemView.findViewById(R.id.tv_feature_detail);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Any exception in this handler is swallowed, including a missing tag or a
                        // position past the tile list, so such a click has no effect.
                        int pos1 = Integer.valueOf(v.getTag().toString());
                        Boolean isGetawaysEnabled = AppUtils.isGetawaysEnabled();

                        // Navigation runs only for a position inside the tile list.
                        if(pos1 < sectionItem.getTiles().size()) {

                            ModelHomeSectionTileItem tileItem = sectionItem.getTiles().get(pos1);
                            // A getaways deep link takes priority over the plain deep link. It
                            // opens the getaways dialog only while getaways are enabled, and
                            // otherwise the click does nothing.
                            if (!TextUtils.isEmpty(tileItem.getGetAwaySdkDeepLink())) {
                                if (isGetawaysEnabled) {
                                    tileItem.getGetAwaySdkDeepLink();
                                    CommonUtils.showGetawaysDialog(activity);
                                }
                            } else if (!TextUtils.isEmpty(tileItem.getDeepLink())) {

                                // A deep link with the "travelsdk:" prefix is treated like a
                                // getaways link and shows the same dialog when getaways are
                                // enabled.
                                if (tileItem.getDeepLink().startsWith("travelsdk:")) {
                                    if (isGetawaysEnabled) {

                                        tileItem.getDeepLink();
                                        CommonUtils.showGetawaysDialog(activity);
                                    }
                                }
                                else if(tileItem.getDeepLink().toLowerCase().startsWith("http")) {
                                    if (tileItem.getIs_external_link()){
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tileItem.getDeepLink().trim()));
                                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                            activity.startActivity(intent);
                                        }
                                    }
                                    else {
                                        BackgroundTask backgroundTask = new BackgroundTask(activity);
                                        backgroundTask.setDeepLink(tileItem.getDeepLink());
                                        backgroundTask.show();
                                    }

                                }else {
                                    // Any other scheme is also sent as an ACTION_VIEW intent, and
                                    // only when something can resolve it.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tileItem.getDeepLink().trim()));
                                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                        activity.startActivity(intent);
                                    }
                                }
                            }
                        }
                        // Logs the event "click_" plus the section identifier, for example
                        // "click_featured" with {"entity_id":"42"} for tile id 42. The
                        // more_to_enjoy section uses the key "enjoy_more_id", and every other
                        // section uses "entity_id".
                        if (sectionItem.getSection_identifier() != null && sectionItem.getSection_identifier().equals("featured"))
                            AnalyticsEventJsonHandler.logEvent(activity,"Home",String.format(Locale.ENGLISH,"click_%s",sectionItem.getSection_identifier()),"{\"entity_id\":\"" + sectionItem.getTiles().get(pos1).getTileId() + "\"}",true);
                        else if (sectionItem.getSection_identifier() != null && sectionItem.getSection_identifier().equals("more_to_enjoy"))
                            AnalyticsEventJsonHandler.logEvent(activity,"Home",String.format(Locale.ENGLISH,"click_%s",sectionItem.getSection_identifier()),"{\"enjoy_more_id\":\"" + sectionItem.getTiles().get(pos1).getTileId() + "\"}",true);
                        else
                            AnalyticsEventJsonHandler.logEvent(activity,"Home",String.format(Locale.ENGLISH,"click_%s",sectionItem.getSection_identifier()),"{\"entity_id\":\"" + sectionItem.getTiles().get(pos1).getTileId() + "\"}",true);

                        // The Adjust event is sent only when the tile has a non-empty value. It
                        // has its own try block, so an error here can't undo the navigation or
                        // analytics above.
                        try{
                            ModelHomeSectionTileItem tileItem = sectionItem.getTiles().get(pos1);
                            if (tileItem != null && tileItem.getAdjustAnalyticValue() != null && !TextUtils.isEmpty(tileItem.getAdjustAnalyticValue())){
                                AdjustAnalyticsHandler.logEvent(tileItem.getAdjustAnalyticValue());
                            }
                        }catch(Exception e){
                        }

                    }catch (Exception npe){
                    }
                }
            });
        }

    }
}
