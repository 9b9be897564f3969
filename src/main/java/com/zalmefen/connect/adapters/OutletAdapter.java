/*
 * Feeds a RecyclerView with a mixed list of outlet rows, search suggestions and separator
 * headings, always followed by one extra footer row that holds a loading spinner. getItemViewType
 * picks each row's kind from the class of the object at that position, or from the position
 * equalling the list size for the footer. onCreateViewHolder inflates the matching layout and
 * onBindViewHolder fills it. Callers replace the list with setItems or clearItems and toggle the
 * footer with setLoadingVisible; the two list methods do not notify the adapter themselves.
 * Distance text, type labels and image loads are passed to an OutletViewRenderer built from the
 * activity given to the constructor.
 */
package com.zalmefen.connect.adapters;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmefen.connect.common.CommonUtils;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.models.ModelSearchSuggestionItem;
import com.zalmefen.connect.models.ModelSeperator;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.List;

public final class OutletAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Mixed into every row's transition names, so two adapters with different keys give different
     * names to the same position.
     */
    private final String transitionKey;
    /**
     * Read when the footer is bound; it is changed through setLoadingVisible, which rebinds only
     * the footer.
     */
    private boolean showLoading = false;
    /**
     * Holds objects of any class: ModelOutletItem, ModelSearchSuggestionItem and ModelSeperator
     * each get their own layout, and anything else is treated as an outlet row.
     */
    private ArrayList<Object> items = new ArrayList<>();

    private OutletViewRenderer outletHelper;

    public OutletAdapter(Activity activity, String transitionKey) {
        this.transitionKey = transitionKey;
        this.outletHelper = new OutletViewRenderer(activity);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These view type numbers must stay in step with getItemViewType: 2 is the footer, 1 a
        // suggestion, 3 a separator and anything else an outlet.
        if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_space_offer_tab, parent, false);
            return new ProgressViewHolder(v);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_searched_near_me, parent, false);
            return new SearchSuggestionViewHolder(v);
        } else if (viewType == 3) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sperator_gray_tv_gray, parent, false);
            return new SeparatorViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_outlet_layout, parent, false);
            return new OutletViewHolder(v);
        }
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Any exception while binding is caught and printed, so an unreadable item leaves its row
        // partly filled instead of stopping the list.
        try {
            if (getItemViewType(position) == 2) {
                ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                // GONE rather than INVISIBLE, so the footer takes no space when nothing is
                // loading.
                if (showLoading) {
                    progressViewHolder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressViewHolder.progressBar.setVisibility(View.GONE);
                }
            } else if (getItemViewType(position) == 3) {
                SeparatorViewHolder separatorViewHolder = (SeparatorViewHolder) holder;
                // Cleared before the cast, so if the item cannot be read the recycled row shows an
                // empty title rather than the previous one.
                separatorViewHolder.separatorText.setText("");
                ModelSeperator model = (ModelSeperator) items.get(position);
                separatorViewHolder.separatorText.setText(model.getTitle());
            } else if (getItemViewType(position) == 1) {
                // this is our search suggestion view
                SearchSuggestionViewHolder searchSuggestionViewHolder = (SearchSuggestionViewHolder) holder;
                ModelSearchSuggestionItem modelOutletItem = (ModelSearchSuggestionItem) items.get(position);

                // Hidden before any load so a recycled row does not keep the previous suggestion's
                // icon; with no icon URL it stays hidden, and otherwise its visibility is left to
                // outletHelper.loadImage.
                searchSuggestionViewHolder.iconImage.setVisibility(View.GONE);

                searchSuggestionViewHolder.nameText.setText("");

                if (modelOutletItem.getIcon() != null && !modelOutletItem.getIcon().equals("")) {
                    outletHelper.loadImage(searchSuggestionViewHolder.iconImage, null, modelOutletItem.getIcon());
                }
                searchSuggestionViewHolder.nameText.setText(modelOutletItem.getName());
            } else {
                OutletViewHolder outletViewHolder = (OutletViewHolder) holder;
                // Every field is reset first because holders are recycled: a model with no
                // merchant name would otherwise keep the previous row's title.
                outletViewHolder.title.setText("");
                outletViewHolder.location.setText("");
                outletViewHolder.distance.setText("");
                outletViewHolder.typesContainer.removeAllViews();

                outletViewHolder.offerImage.setImageDrawable(null);
                outletViewHolder.imageProgress.setVisibility(View.GONE);
                outletViewHolder.rowIndicator.setImageDrawable(null);


                // Transition names need API 21. With transitionKey "near" and position 3 the names
                // become "titlenear3" and "rownear3", so they are unique per row for one key.
                if (Build.VERSION.SDK_INT >= 21) {
                    outletViewHolder.title.setTransitionName(null);
                    outletViewHolder.row.setTransitionName(null);

                    outletViewHolder.title.setTransitionName("title" + transitionKey + position);
                    outletViewHolder.row.setTransitionName("row" + transitionKey + position);
                }
                ModelOutletItem modelOutletItem = (ModelOutletItem) items.get(position);
                // The title prefers the nested merchant's name and falls back to merchant_name. It
                // stays empty, from the reset above, when both are null.
                if (modelOutletItem.getMerchant() != null && modelOutletItem.getMerchant().getName() != null) {
                    outletViewHolder.title.setText(modelOutletItem.getMerchant().getName());
                } else if (modelOutletItem.getMerchant_name() != null) {
                    outletViewHolder.title.setText(modelOutletItem.getMerchant_name());
                }

                if (modelOutletItem.getName() != null) {
                    outletViewHolder.location.setText(modelOutletItem.getName());
                } else {
                    outletViewHolder.location.setText("");
                }

                // formats the distance to be displayed to the users
                outletViewHolder.distance.setText(outletHelper.formatDistance(modelOutletItem));

                // render the outlet's type labels
                outletHelper.renderAttributes(modelOutletItem, null, outletViewHolder.typesContainer);

                // A null merchant gets no favourite indicator and no logo, but the locked image is
                // still shown. A favourite takes precedence over the locked image.
                if (modelOutletItem.getMerchant() != null && modelOutletItem.getMerchant().getIsFavourite() == 1) {
                    outletViewHolder.rowIndicator.setImageResource(R.drawable.favourite_indicator);
                } else if (modelOutletItem.getLockedImageUrl() != null) {
                    CommonUtils.displayImageArgb(outletViewHolder.rowIndicator, modelOutletItem.getLockedImageUrl());
                }

                // Logo sources are tried in order: small logo URL, then full logo URL, each only
                // if non-empty. The progress bar is shown before the load starts.
                if (modelOutletItem.getMerchant() != null && modelOutletItem.getMerchant().getLogo_small_url() != null && !modelOutletItem.getMerchant().getLogo_small_url().equals("")) {
                    // update the visibility of the image loader to visible
                    outletViewHolder.imageProgress.setVisibility(View.VISIBLE);
                    outletHelper.loadImage(outletViewHolder.offerImage, outletViewHolder.imageProgress, modelOutletItem.getMerchant().getLogo_small_url());
                } else if (modelOutletItem.getMerchant() != null && modelOutletItem.getMerchant().getLogo_url() != null && !modelOutletItem.getMerchant().getLogo_url().equals("")) {
                    // update the visibility of the image loader to visible
                    outletViewHolder.imageProgress.setVisibility(View.VISIBLE);
                    outletHelper.loadImage(outletViewHolder.offerImage, outletViewHolder.imageProgress, modelOutletItem.getMerchant().getLogo_url());
                } else {
                    // With no logo, cancelling any pending load for this recycled ImageView stops
                    // a previous row's logo from arriving after the image was cleared.
                    ImageLoader.getInstance().cancelDisplayTask(outletViewHolder.offerImage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int getItemCount() {
        // One more than the list size, for the footer. Five items give a count of 6, with position
        // 5 being the spinner row; an empty list still yields the footer alone.
        return items != null ? items.size() + 1 : 0;
    }

    @Override
    public final int getItemViewType(int position) {
        // The position just past the last item is the footer.
        if (position == items.size()) {
            return 2;
        } else {
            if (items.get(position) instanceof ModelOutletItem) {
                return 0;
            } else if (items.get(position) instanceof ModelSearchSuggestionItem) {
                return 1;
            } else if (items.get(position) instanceof ModelSeperator) {
                return 3;
            } else {
                return 0;
            }
        }
    }

    /**
     * The flag is stored before notifying so the footer's rebind reads the new value; items.size()
     * is the footer's position. RecyclerView throws IllegalStateException when notified during
     * layout or scrolling; that case is caught and ignored, and the new flag shows at the next
     * bind.
     */
    public final void setLoadingVisible(boolean flag) {
        try {
            showLoading = flag;
            notifyItemChanged(items.size());
        } catch (IllegalStateException e) {
            e.getStackTrace();
        }
    }

    /**
     * Empties the list without notifying the adapter; the caller must notify so the RecyclerView's
     * count matches the list again.
     */
    public final void clearItems() {
        if (items != null) {
            items.clear();
        }
    }

    /**
     * Copies the given objects into the existing list, replacing the old contents, and sends no
     * notification. A null argument throws from addAll after the list has already been cleared.
     */
    public final void setItems(final List<Object> stores) {
        items.clear();
        items.addAll(stores);
    }

    /**
     * Static holder that caches the outlet row's views; row is the whole item view and gets a
     * transition name in onBindViewHolder.
     */
    public static final class OutletViewHolder extends RecyclerView.ViewHolder {
        public View row;
        TextView title, location, distance;
        ImageView offerImage, rowIndicator;
        ProgressBar imageProgress;
        LinearLayout typesContainer;

        OutletViewHolder(final View itemView) {
            super(itemView);
            this.row = itemView;
            title = (TextView) itemView.findViewById(R.id.textview_offername);
            location = (TextView) itemView.findViewById(R.id.textview_offer_location);
            distance = (TextView) itemView.findViewById(R.id.textview_distance);
            offerImage = (ImageView) itemView.findViewById(R.id.imageview_offer);
            rowIndicator = (ImageView) itemView.findViewById(R.id.imageview_row_indicator);
            typesContainer = (LinearLayout) itemView.findViewById(R.id.layout_container_types);
            imageProgress = (ProgressBar) itemView.findViewById(R.id.progressBar_loading_out_let_image);
        }
    }

    public final class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar_loading_more);
        }
    }

    /**
     * Inner class to hold Search Suggestion View
     */
    public final class SearchSuggestionViewHolder extends RecyclerView.ViewHolder {

        ImageView iconImage;
        TextView nameText;

        SearchSuggestionViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            iconImage = itemView.findViewById(R.id.iv_logo);
        }
    }

    public final class SeparatorViewHolder extends RecyclerView.ViewHolder {

        TextView separatorText;

        SeparatorViewHolder(View itemView) {
            super(itemView);
            separatorText = itemView.findViewById(R.id.tv_sperater);
        }
    }
}
