/*
 * Shows a list of sections as rows. Each bind sets the title and button text, colours the button
 * from the section's value or restores the layout default, and loads three images into image views
 * cleared beforehand. A tap is resolved to the section at the row's current position and passed to
 * the listener, if one is set. The section list and the listener are public fields set by the
 * caller, and the list is read both on bind and on tap.
 */
package com.zalmefen.connect.adapters;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.common.CommonUtils;
import com.zalmefen.connect.models.ModelHomeScreenInfo.Section;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections of the getaways pre-popup: each row shows its images, title and button, and a tap on
 * the row goes to the click listener.
 */
public final class SectionListAdapter extends RecyclerView.Adapter<SectionListAdapter.SectionViewHolder> {

    public interface SectionClickListener {
        void onSectionClick(Section section);
    }

    private final Activity activity;
    /**
     * Rows refresh only after the caller issues RecyclerView's notify calls. getItemCount treats
     * null as empty.
     */
    public List<Section> sections = new ArrayList<>();
    /**
     * May stay null; taps are then ignored.
     */
    public SectionClickListener clickListener;

    public SectionListAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_getaways_section, parent, false);
        return new SectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        Section section = sections.get(position);
        holder.titleText.setText(section.getSectionTitle());
        holder.buttonText.setText(section.getSectionButtonTitle());
        // A recycled row may still carry the previous section's colour, so the else branch puts
        // the layout's own background back instead of leaving it.
        if (!TextUtils.isEmpty(section.getSectionButtonBackgroundColor())) {
            holder.buttonText.setBackground(new ColorDrawable(CommonUtils.parseColorOrZero(section.getSectionButtonBackgroundColor())));
        } else {
            holder.buttonText.setBackground(holder.defaultButtonBackground);
        }
        // Cleared first, so a recycled row never shows the previous section's images.
        holder.backgroundImage.setImageDrawable(null);
        holder.topImage.setImageDrawable(null);
        holder.accessoryImage.setImageDrawable(null);
        CommonUtils.displayImageRgb565(holder.backgroundImage, section.getSectionBackgroundImage());
        CommonUtils.displayImageArgb(holder.topImage, section.getSectionTopImage());
        CommonUtils.displayImageArgb(holder.accessoryImage, section.getSectionButtonAccessoryImage());
    }

    @Override
    public int getItemCount() {
        return sections != null ? sections.size() : 0;
    }

    final class SectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView backgroundImage;
        final ImageView topImage;
        final ImageView accessoryImage;
        final TextView titleText;
        final TextView buttonText;
        /**
         * Read from the freshly inflated layout before any bind changes it, so it holds the
         * untouched default used by the else branch of onBindViewHolder.
         */
        final Drawable defaultButtonBackground;

        SectionViewHolder(View itemView) {
            super(itemView);
            backgroundImage = itemView.findViewById(R.id.iv_section_background);
            topImage = itemView.findViewById(R.id.iv_section_top);
            accessoryImage = itemView.findViewById(R.id.iv_section_accessory);
            titleText = itemView.findViewById(R.id.tv_section_title);
            buttonText = itemView.findViewById(R.id.tv_section_button);
            defaultButtonBackground = buttonText.getBackground();
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION comes back while the row is being removed or when the data changed
            // before the next layout. The check keeps sections.get from receiving -1.
            int position = getAdapterPosition();
            if (clickListener != null && position != RecyclerView.NO_POSITION) {
                // The list is read at tap time, so the section passed on is the one now at that
                // position.
                clickListener.onSectionClick(sections.get(position));
            }
        }
    }
}
