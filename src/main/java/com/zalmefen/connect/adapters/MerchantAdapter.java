/*
 * Shows a RecyclerView list of merchants from the public `merchants` list, followed by one extra
 * footer row that holds a progress bar. The constructor builds Universal Image Loader display
 * options and an OutletViewRenderer once, and every bind reuses them. onBindViewHolder first
 * resets a recycled row, then fills in the name, the attribute views (through the renderer), the
 * favourite marker and the logo. Logos go through loadLogo, which hands the URL to the shared
 * ImageLoader with a listener that shows and hides the row's spinner. getItemViewType decides
 * which holder a position gets: position merchants.size() is footer type 2 and every other
 * position is type 0.
 */
package com.zalmefen.connect.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;

public final class MerchantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Process-wide singleton from ImageLoader.getInstance(); it both starts logo loads and cancels
     * a pending load when a row has no logo URL.
     */
    private ImageLoader imageLoader;
    /**
     * Built once in the constructor and passed to every displayImage call, so all logos share the
     * same caching, decoding and fade behaviour.
     */
    private DisplayImageOptions displayOptions;
    /**
     * The constructor sets this to true, and while it is true every merchant row gets the
     * favourite indicator regardless of getIsFavourite().
     */
    private boolean showFavourites = false;
    private Activity activity;
    /**
     * Backing list that callers fill directly; getItemCount reports its size plus one for the
     * footer row.
     */
    public ArrayList<ModelMerchant> merchants = new ArrayList<>();
    /**
     * Folded into the transition names so that lists built with different filters give rows
     * distinct names.
     */
    private String filter = "all";
    private OutletViewRenderer rowHelper;
    /**
     * Read only when the footer row is bound; it decides whether the footer's progress bar is
     * VISIBLE or GONE.
     */
    private boolean showLoading = false;

    public MerchantAdapter(Activity activity,String filter) {
        this.activity = activity;
        this.filter = filter;

        imageLoader = ImageLoader.getInstance();
        showFavourites = true;

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        builder.showImageOnFail(R.drawable.entertainer_smile);
        builder.delayBeforeLoading(0);


        // Caching in memory and on disk lets a recycled row that is bound again to the same URL
        // show its logo without fetching it again.
        builder.cacheOnDisk(true).cacheInMemory(true);
        // NONE leaves the decoded bitmap unscaled, so it keeps the size of the source image.
        builder.imageScaleType(ImageScaleType.NONE);
        // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888 and has no alpha
        // channel, which halves the bitmap memory.
        builder = builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.considerExifParams(true);
        builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100));
        displayOptions = builder.build();
        rowHelper = new OutletViewRenderer(activity);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 2 comes from getItemViewType only for the position just past the last merchant.
        if (viewType == 2) { //Loading footer

            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_space_offer_tab, parent, false);
            holder = new LoadingViewHolder(item);

        } else {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_merchent_layout, parent, false);
            holder = new MerchantViewHolder(item);

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        try {

            if (getItemViewType(position) == 2) { // loading footer

                LoadingViewHolder footer = (LoadingViewHolder) holder;

                if (showLoading)
                    footer.progressBar.setVisibility(View.VISIBLE);
                else
                    footer.progressBar.setVisibility(View.GONE);

            } else {

                MerchantViewHolder viewHolder = (MerchantViewHolder) holder;

                // Holders are recycled, so every field is cleared first; otherwise the previous
                // merchant's text, attribute views or logo would stay visible until the new values
                // are set.
                viewHolder.logoView.setImageDrawable(null);
                viewHolder.logoProgress.setVisibility(View.GONE);
                viewHolder.typesContainer.removeAllViews();
                viewHolder.nameView.setText("");
                viewHolder.typeView.setText("");
                viewHolder.outletsView.setText("");

                // setTransitionName exists only from API 21, so older devices skip naming the
                // views for shared-element transitions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    viewHolder.nameView.setTransitionName(null);
                    viewHolder.itemView.setTransitionName(null);
                    // For example, filter "all" at position 3 gives the names "titleall3" and
                    // "rowall3".
                    viewHolder.nameView.setTransitionName("title" + filter + position);
                    viewHolder.itemView.setTransitionName("row" + filter + position);
                }

                if (merchants.get(position).getName() != null)
                    viewHolder.nameView.setText(merchants.get(position).getName());
                else
                    viewHolder.nameView.setText("");

                // The outlet argument is null, so the renderer works from the merchant alone. Its
                // views are added to typesContainer, which was emptied above, so attribute views
                // don't pile up across binds.
                rowHelper.renderAttributes(null, merchants.get(position), viewHolder.typesContainer);


                if (merchants.get(position).getIsFavourite() == 1 || showFavourites) {
                    viewHolder.favIndicator.setImageResource(R.drawable.favourite_indicator);
                }

                // The small logo is preferred, the full logo is the fallback, and the placeholder
                // is used when both are null or empty.
                if (merchants.get(position).getLogo_small_url() != null && !merchants.get(position).getLogo_small_url().isEmpty()) {

                    viewHolder.logoProgress.setVisibility(View.VISIBLE);

                    loadLogo(viewHolder.logoView, viewHolder.logoProgress, merchants.get(position).getLogo_small_url());

                } else if (merchants.get(position).getLogo_url() != null && !merchants.get(position).getLogo_url().isEmpty()) {

                    viewHolder.logoProgress.setVisibility(View.VISIBLE);

                    loadLogo(viewHolder.logoView, viewHolder.logoProgress, merchants.get(position).getLogo_url());
                } else {

                    // Cancelling stops an earlier request on this recycled ImageView from
                    // finishing later and replacing the placeholder.
                    imageLoader.cancelDisplayTask(viewHolder.logoView);
                    viewHolder.logoView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.entertainer_smile));
                }

            }
        } catch (Exception e) {
            // Any exception, such as a failed cast or an index past the list, is only printed, and
            // the row keeps whatever had been set before the failure.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so an empty list still yields one row: the footer.
        if (merchants != null)
            return merchants.size() + 1;
        else return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 merchants, positions 0–4 are merchant rows (type 0) and position 5 is the footer
        // (type 2).
        if (position == merchants.size()) { //footer
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Does nothing for a null or empty URL. Otherwise it starts an asynchronous display whose
     * listener shows the spinner when loading starts and hides it on failure or completion. On
     * failure the entertainer_smile drawable set by showImageOnFail is displayed.
     */
    private void loadLogo(final ImageView logoView, final ProgressBar logoProgress, String logo) {

        if (logo != null && !logo.equalsIgnoreCase("")) {

            imageLoader.displayImage(logo, logoView, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                    logoProgress.setVisibility(View.VISIBLE);
                    // Setting resource 0 clears whatever bitmap the recycled view still shows
                    // while the new logo loads.
                    view.setVisibility(View.VISIBLE);
                    ((ImageView) view).setImageResource(0);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    logoProgress.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    logoProgress.setVisibility(View.GONE);
                }

            });
        }
    }

    /**
     * Footer holder; it only looks up the progress bar that onBindViewHolder toggles.
     */
    public static final class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar_loading_more);

        }

    }

    /**
     * Looks up each child view once per inflated row so binds avoid repeated findViewById. Its
     * itemView field hides the base class field and is given the same view.
     */
    public final class MerchantViewHolder extends RecyclerView.ViewHolder {

        public View itemView;

        TextView nameView;

        TextView typeView;

        ImageView logoView;

        LinearLayout typesContainer;

        ProgressBar logoProgress;

        ImageView favIndicator;

        TextView outletsView;

        MerchantViewHolder(View view) {
            super(view);

            itemView = view;


            nameView = (TextView) view.findViewById(R.id.tv_merchent_name);
            typeView = (TextView) view.findViewById(R.id.tv_merchent_type);
            logoView = (ImageView) view.findViewById(R.id.iv_mer_logo);
            typesContainer = (LinearLayout) view.findViewById(R.id.layout_container_types);
            logoProgress = (ProgressBar) view.findViewById(R.id.pb_loading_logo);
            favIndicator = (ImageView) view.findViewById(R.id.fav_row_indicator);
            outletsView = (TextView) view.findViewById(R.id.tv_outlets_info);

        }

    }
}
