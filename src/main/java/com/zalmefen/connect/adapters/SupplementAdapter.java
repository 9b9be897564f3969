/*
 * Shows the tiles of a product supplements section as cards, each with a main image, an optional
 * thumbnail, a title, a description and a background tinted from the tile's border colour. Every
 * bind resets images, texts, thumbnail visibility and card colour before applying the tile's
 * values, because holders are recycled and would otherwise keep the previous tile's content. A
 * null section or tile list yields no items.
 */
package com.zalmefen.connect.adapters;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.models.ModelProductSupplements;
import com.zalmefen.fmlentertainer.R;

/**
 * Package-private; ProductDetailAdapter creates one on each supplements section bind.
 */
final class SupplementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private ModelProductSupplements supplements;

    SupplementAdapter(Activity activity, ModelProductSupplements modelProductSupplements) {
        supplements = modelProductSupplements;
        this.activity = activity;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product_suppliment, viewGroup, false);
        return new SupplementViewHolder(inflate);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder xVar, int i) {
        SupplementViewHolder supplementViewHolder = (SupplementViewHolder) xVar;


        // Both images are cleared so a tile without an image URL doesn't show a picture left over
        // from another tile.
        supplementViewHolder.image.setImageDrawable(null);
        supplementViewHolder.logo.setImageDrawable(null);

        // Visibility is reset before the thumbnail check because a recycled holder may have been
        // hidden for an earlier tile.
        supplementViewHolder.logo.setVisibility(View.VISIBLE);

        if (supplements.getProductSupplementsSectionTiles().get(i).getMainImage() != null && !supplements.getProductSupplementsSectionTiles().get(i).getMainImage().equals("")) {
            AppUtils.displayImage(supplementViewHolder.image, supplements.getProductSupplementsSectionTiles().get(i).getMainImage());
        }

        if (supplements.getProductSupplementsSectionTiles().get(i).getThumbnailImage() != null && !supplements.getProductSupplementsSectionTiles().get(i).getThumbnailImage().equals("")) {
            AppUtils.displayImage(supplementViewHolder.logo, supplements.getProductSupplementsSectionTiles().get(i).getThumbnailImage());
        } else {
            supplementViewHolder.logo.setVisibility(View.GONE);
        }


        // Both texts are blanked first so a null title or description doesn't leave an old tile's
        // text behind.
        supplementViewHolder.name.setText("");
        supplementViewHolder.detail.setText("");

        if (supplements.getProductSupplementsSectionTiles().get(i).getTitle() != null) {
            supplementViewHolder.name.setText(supplements.getProductSupplementsSectionTiles().get(i).getTitle());
        }

        if (supplements.getProductSupplementsSectionTiles().get(i).getDescription() != null) {
            supplementViewHolder.detail.setText(supplements.getProductSupplementsSectionTiles().get(i).getDescription());
        }

        // The adapter position is kept on the card as its tag.
        supplementViewHolder.card.setTag(i);

        if (supplements.getProductSupplementsSectionTiles().size() == 1) {
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so a lone tile fills the row.
            supplementViewHolder.card.getLayoutParams().width = -1;
        }

        // Restores the colour captured when the holder was made, so a tile without a border colour
        // doesn't inherit the previous tile's tint.
        supplementViewHolder.card.setCardBackgroundColor(supplementViewHolder.defaultBackground);

        if (supplements.getProductSupplementsSectionTiles().get(i).getBorderColor() != null) {

            // Codes are given without the hash. Six digits get an alpha added, and other lengths,
            // such as eight-digit AARRGGBB, are parsed as given.
            try{
                // Six-digit colours get a translucent alpha prefix
                if (supplements.getProductSupplementsSectionTiles().get(i).getBorderColor().length() == 6){
                    // The 99 prefix is alpha 0x99, which is 153 of 255 or about 60% opaque, so
                    // "FF0000" becomes #99FF0000.
                    supplementViewHolder.card.setCardBackgroundColor(Color.parseColor("#99"+supplements.getProductSupplementsSectionTiles().get(i).getBorderColor()));
                }
                else
                    supplementViewHolder.card.setCardBackgroundColor(Color.parseColor("#"+supplements.getProductSupplementsSectionTiles().get(i).getBorderColor()));
            }
            catch (Exception e){
                // A malformed colour is printed and the card keeps its default background.
                e.printStackTrace();
            }
        }

    }

    @Override
    public final int getItemCount() {
        // Null-safe on both the section and its tile list, unlike the bind, which reads them
        // directly.
        return supplements != null && supplements.getProductSupplementsSectionTiles() != null ? supplements.getProductSupplementsSectionTiles().size() : 0;
    }

    /**
     * Reads every view once per inflated item; the card is the item's root view.
     */
    final class SupplementViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        ColorStateList defaultBackground;
        TextView detail;
        ImageView image;
        ImageView logo;
        TextView name;

        private SupplementViewHolder(View view) {
            super(view);

            // The item layout's root must be a CardView for this cast to succeed.
            card = (CardView) view;
            // Captured before any bind changes it, so it keeps the layout's own card colour for
            // later resets.
            defaultBackground = card.getCardBackgroundColor();
            this.image = view.findViewById(R.id.iv_suppliment_image);
            this.logo = view.findViewById(R.id.iv_suppliment_logo);
            this.name = view.findViewById(R.id.tv_suppliment_name);
            this.detail = view.findViewById(R.id.tv_suppliment_detail);
        }
    }
}
