/*
 * Shows one RecyclerView list that mixes ModelMerchant and ModelOutletItem objects, followed by a
 * trailing footer row. getItemViewType maps the footer to 0, outlets to 1, merchants to 2 and any
 * other object to 1. onCreateViewHolder inflates the layout for that type, and onBindViewHolder
 * casts the item back to its model. A shared OutletViewRenderer provides the attribute views, the
 * distance text and the image loading for both row kinds. setItems only replaces the list contents
 * and does not itself notify the RecyclerView, while setLoading flips the footer flag and
 * refreshes only the footer position.
 */
package com.zalmefen.connect.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmefen.connect.common.CommonUtils;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.List;

/*
   Adapter class for bind Merchant and Outlets list
 */
public final class MerchantOutletAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private boolean showLoading = false;
    /**
     * Holds merchants and outlets in display order. The reference is assigned once here; setItems
     * changes only its contents.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * One renderer serves both row kinds; merchant rows and outlet rows pass their model in
     * different argument slots.
     */
    private final OutletViewRenderer rowHelper;

    public MerchantOutletAdapter(Activity activity) {
        this.activity = activity;
        rowHelper = new OutletViewRenderer(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Footer numbering here is 0, unlike MerchantAdapter where the footer is type 2 and
        // merchant rows are 0.
        if (viewType == 0) { //footer

            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_space_offer_tab, parent, false);
            holder = new LoadingViewHolder(item);

        } else if (viewType == 2) {

            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_merchent_layout, parent, false);
            holder = new MerchantViewHolder(item);
        } else {

            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_outlet_layout, parent, false);
            holder = new OutletViewHolder(item);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        try {

            if (getItemViewType(position) == 0) { // loading footer

                LoadingViewHolder footer = (LoadingViewHolder) holder;

                if (showLoading)
                    footer.progressBar.setVisibility(View.VISIBLE);
                else
                    footer.progressBar.setVisibility(View.GONE);


            } else if (getItemViewType(position) == 2) {

                MerchantViewHolder viewHolder = (MerchantViewHolder) holder;

                // Holders are reused between merchants, so all fields are reset first.
                // favIndicator is included because it is only set conditionally further down.
                viewHolder.logoView.setImageDrawable(null);
                viewHolder.logoProgress.setVisibility(View.GONE);
                viewHolder.typesContainer.removeAllViews();
                viewHolder.nameView.setText("");
                viewHolder.typeView.setText("");
                viewHolder.outletsView.setText("");
                viewHolder.favIndicator.setImageDrawable(null);

                // The cast matches the type check, because getItemViewType returns 2 only for
                // ModelMerchant items.
                ModelMerchant merchant = (ModelMerchant) items.get(position);

                if (merchant.getName() != null)
                    viewHolder.nameView.setText(merchant.getName());

                if (merchant.getOutlets_info() != null) {
                    viewHolder.outletsView.setText(merchant.getOutlets_info());
                }

                // Cuisine takes priority over digital section; when both are null the type line
                // stays empty from the reset above.
                if (merchant.getCuisine() != null) {
                    viewHolder.typeView.setText(merchant.getCuisine());
                } else if (merchant.getDigital_section() != null) {

                    viewHolder.typeView.setText(merchant.getDigital_section());
                }

                rowHelper.renderAttributes(null, merchant, viewHolder.typesContainer);

                // A favourite takes priority over the locked image; when neither applies, the
                // indicator stays empty.
                if (merchant.getIsFavourite() == 1) {
                    viewHolder.favIndicator.setImageResource(R.drawable.favourite_indicator);
                } else if (merchant.getLockedImageUrl() != null) {
                    CommonUtils.displayImageArgb(viewHolder.favIndicator, merchant.getLockedImageUrl());
                }

                // Same logo order as merchant rows elsewhere: small logo first, then the full
                // logo, then the placeholder.
                if (merchant.getLogo_small_url() != null && !merchant.getLogo_small_url().isEmpty()) {

                    viewHolder.logoProgress.setVisibility(View.VISIBLE);

                    rowHelper.loadImage(viewHolder.logoView, viewHolder.logoProgress, merchant.getLogo_small_url());

                } else if (merchant.getLogo_url() != null && !merchant.getLogo_url().isEmpty()) {

                    viewHolder.logoProgress.setVisibility(View.VISIBLE);

                    rowHelper.loadImage(viewHolder.logoView, viewHolder.logoProgress, merchant.getLogo_url());
                } else {
                    // Cancelling any pending load keeps an earlier request on this recycled
                    // ImageView from overwriting the placeholder.
                    ImageLoader.getInstance().cancelDisplayTask(viewHolder.logoView);
                    viewHolder.logoView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.entertainer_smile));
                }
            } else {

                // For an item that is neither model, getItemViewType still returns 1, so this cast
                // throws ClassCastException and the catch below leaves the row in its cleared
                // state.
                OutletViewHolder viewHolder = (OutletViewHolder) holder;

                viewHolder.offerNameView.setText("");
                viewHolder.locationView.setText("");
                viewHolder.distanceView.setText("");
                viewHolder.typesContainer.removeAllViews();
                viewHolder.offerImage.setImageDrawable(null);
                viewHolder.imageProgress.setVisibility(View.GONE);
                viewHolder.rowIndicator.setImageDrawable(null);

                ModelOutletItem outLet = (ModelOutletItem) items.get(position);

                // The nested merchant's name is preferred, with the outlet's own merchant_name as
                // the fallback; if both are missing the text stays empty.
                if (outLet.getMerchant() != null && outLet.getMerchant().getName() != null)
                    viewHolder.offerNameView.setText(outLet.getMerchant().getName());
                else if (outLet.getMerchant_name() != null) {
                    viewHolder.offerNameView.setText(outLet.getMerchant_name());
                }

                if (outLet.getName() != null)
                    viewHolder.locationView.setText(outLet.getName());

                viewHolder.distanceView.setText(rowHelper.formatDistance(outLet));

                // The reverse of merchant rows: the outlet is passed and the merchant slot is
                // null.
                rowHelper.renderAttributes(outLet, null, viewHolder.typesContainer);

                // The favourite state comes from the outlet's parent merchant, and a locked image
                // is shown only when that merchant is not a favourite.
                if (outLet.getMerchant() != null && outLet.getMerchant().getIsFavourite() == 1) {
                    viewHolder.rowIndicator.setImageResource(R.drawable.favourite_indicator);
                } else if (outLet.getLockedImageUrl() != null) {
                    CommonUtils.displayImageArgb(viewHolder.rowIndicator, outLet.getLockedImageUrl());
                }

                // Only the nested merchant supplies a logo, so an outlet with no merchant always
                // gets the placeholder.
                if (outLet.getMerchant() != null && outLet.getMerchant().getLogo_small_url() != null && !outLet.getMerchant().getLogo_small_url().isEmpty()) {

                    viewHolder.imageProgress.setVisibility(View.VISIBLE);

                    rowHelper.loadImage(viewHolder.offerImage, viewHolder.imageProgress, outLet.getMerchant().getLogo_small_url());

                } else if (outLet.getMerchant() != null && outLet.getMerchant().getLogo_url() != null && !outLet.getMerchant().getLogo_url().isEmpty()) {

                    viewHolder.imageProgress.setVisibility(View.VISIBLE);

                    rowHelper.loadImage(viewHolder.offerImage, viewHolder.imageProgress, outLet.getMerchant().getLogo_url());
                } else {
                    ImageLoader.getInstance().cancelDisplayTask(viewHolder.offerImage);
                    viewHolder.offerImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.entertainer_smile));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One extra row is counted for the footer, so an empty list shows just the footer.
        if (items != null) {

            return items.size() + 1;
        } else return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // For items [merchant, outlet, outlet], positions 0–2 give types 2, 1 and 1, and position
        // 3 gives 0 (the footer).
        if (items != null) {

            if (position == items.size()) { //footer
                return 0;

            } else if (items.get(position) instanceof ModelOutletItem) {

                return 1;
            } else if (items.get(position) instanceof ModelMerchant) {

                return 2;
            }
            return 1;
        }
        return 0;
    }

    /**
     * Stores the flag and then rebinds only the footer at index items.size(). RecyclerView throws
     * IllegalStateException if notified while it is computing layout or scrolling; in that case
     * the exception is swallowed and the new flag takes effect at the footer's next bind.
     */
    public void setLoading(boolean loading) {
        showLoading = loading;

        try {
            if (items != null) {
                notifyItemChanged(items.size());
            }
        } catch (IllegalStateException e) {
            e.getStackTrace();
        }
    }


    /**
     * Clearing before adding replaces the contents instead of appending to them. A null argument
     * makes addAll throw NullPointerException after the list has already been emptied.
     */
    public void setItems(List<Object> outLets) {

        items.clear();
        items.addAll(outLets);

    }

    /**
     * Footer holder; it only looks up the progress bar that setLoading controls.
     */
    static final class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar_loading_more);

        }

    }

    /**
     * Caches the merchant row's child views once per inflated layout; its itemView field hides the
     * base class field and is given the same view.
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


    /**
     * Caches the outlet row's child views; the image, indicator and progress bar here are the ones
     * the outlet branch resets and refills.
     */
    public final class OutletViewHolder extends RecyclerView.ViewHolder {

        public View itemView;

        TextView offerNameView;

        TextView locationView;

        TextView distanceView;

        ImageView offerImage;

        ImageView rowIndicator;

        LinearLayout typesContainer;

        ProgressBar imageProgress;

        OutletViewHolder(View view) {
            super(view);

            itemView = view;

            offerNameView = (TextView) view.findViewById(R.id.textview_offername);

            locationView = (TextView) view.findViewById(R.id.textview_offer_location);

            distanceView = (TextView) view.findViewById(R.id.textview_distance);

            offerImage = (ImageView) view.findViewById(R.id.imageview_offer);

            rowIndicator = (ImageView) view.findViewById(R.id.imageview_row_indicator);

            typesContainer = (LinearLayout) view.findViewById(R.id.layout_container_types);

            imageProgress = (ProgressBar) view.findViewById(R.id.progressBar_loading_out_let_image);

        }

    }

}
