/*
 * Backs a list of filter options whose rows change with each item's selection type. Types 1 and 2
 * show a single selection checkbox, and type 3 shows a yes/no pair instead. getView rebuilds every
 * row from the model's flags and loads an optional logo through the shared Universal Image Loader
 * instance. Clicks on the selection checkbox come back to onClick on this adapter, which reads the
 * row position from a view tag and writes the checked state into the model. For type 1, onClick
 * also keeps a single chosen item and reports it to the listener. The items list is public and
 * used by reference, so the models are the state shared with the caller.
 */
package com.zalmefen.connect.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmefen.connect.models.ModelFilterOptionsItem;
import com.zalmefen.fmlentertainer.R;

import java.util.List;

public final class FilterOptionsAdapter2 extends BaseAdapter implements View.OnClickListener {
    private final OnOptionSelectedListener listener;
    /**
     * Resource ids used as keys for View.setTag(int, Object); getView stores the position and
     * holder under them, and onClick reads the position back.
     */
    private final int firstValueTagKey;
    private final int secondValueTagKey;
    public List<ModelFilterOptionsItem> items;
    private LayoutInflater inflater;
    /**
     * Index of the item held as the single choice for type 1; it stays -1 until initSelection or a
     * click sets it.
     */
    private int selectedIndex = -1;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public FilterOptionsAdapter2(Context context, List<ModelFilterOptionsItem> items, OnOptionSelectedListener listener) {
        this.items = items;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        firstValueTagKey = R.id.tag_first_value;
        secondValueTagKey = R.id.tag_second_value;
        // Requires a non-null items list, because initSelection calls size() on it.
        initSelection();
    }

    /**
     * Takes the first item whose option flag is set. For example, flags [false, true, true] give
     * selectedIndex 1, and with no flag set it stays -1.
     */
    private void initSelection() {
        if (this.items.size() > 0) {
            for (int index = 0; index < this.items.size(); index++) {
                if (items.get(index).isOptionSelected()) {
                    selectedIndex = index;
                    return;
                }
            }
        }
    }

    @Override
    public final int getCount() {
        return null != items ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        FilterViewHolder holder;

        View rowView = convertView;

        if (rowView == null) {

            rowView = inflater.inflate(R.layout.item_filter, null);
            holder = new FilterViewHolder();
            holder.nameText = (TextView) rowView.findViewById(R.id.tv_filter_name);
            holder.yesBox = (CheckBox) rowView.findViewById(R.id.cb_filter_yes);
            holder.noBox = (CheckBox) rowView.findViewById(R.id.cb_filter_no);
            holder.logoView = (ImageView) rowView.findViewById(R.id.iv_logo);
            holder.selectionBox = (AppCompatCheckBox)rowView.findViewById(R.id.cb_filter_selector);
            // The adapter itself listens to every selection box, so onClick must recover the row
            // from the box's tags.
            holder.selectionBox.setOnClickListener(this);
            holder.separator = rowView.findViewById(R.id.separator);
            rowView.setTag(holder);
        } else {
            holder = (FilterViewHolder) rowView.getTag();
        }


        try {
            holder.nameText.setText(items.get(position).getName());
            // All controls are hidden and unchecked first, so a recycled row shows only what this
            // item's type and flags turn on below.
            holder.selectionBox.setVisibility(View.GONE);
            holder.yesBox.setVisibility(View.GONE);
            holder.noBox.setVisibility(View.GONE);
            holder.nameText.setText("");
            holder.logoView.setVisibility(View.GONE);
            holder.separator.setVisibility(View.GONE);
            holder.yesBox.setChecked(false);
            holder.noBox.setChecked(false);
            holder.selectionBox.setChecked(false);

            // Types 1 and 2 both show only the selection box, and type 3 shows the yes/no boxes
            // instead. Any other value leaves all three hidden.
            if (items.get(position).getSelection_type() == 1) {
                holder.selectionBox.setVisibility(View.VISIBLE);
            } else if (items.get(position).getSelection_type() == 2) {
                holder.selectionBox.setVisibility(View.VISIBLE);
            } else if (items.get(position).getSelection_type() == 3) {
                holder.selectionBox.setVisibility(View.GONE);
                holder.yesBox.setVisibility(View.VISIBLE);
                holder.noBox.setVisibility(View.VISIBLE);
            }
            holder.nameText.setText(items.get(position).getName());

            // The logo view stays GONE unless the item has a non-empty URL; the start callback
            // then makes it visible.
            if (items.get(position).getImage_url() != null
                    && !items.get(position).getImage_url().equals("")) {
                ImageView imageView = holder.logoView;
                String imageUrl = items.get(position).getImage_url();

                // The loader and display options are created on the first row that has a logo,
                // then reused for every later row.
                if (imageLoader == null) {
                    imageLoader = ImageLoader.getInstance();
                }

                if (displayOptions == null) {
                    DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
                    optionsBuilder.delayBeforeLoading(0);
                    optionsBuilder = optionsBuilder.cacheOnDisk(true);
                    optionsBuilder.cacheInMemory(true);
                    // Images are shown unscaled, decoded as RGB_565, cached in memory and on disk,
                    // and faded in over 100 ms.
                    optionsBuilder.imageScaleType(ImageScaleType.NONE);
                    optionsBuilder = optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
                    optionsBuilder.considerExifParams(true);
                    optionsBuilder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100));

                    displayOptions = optionsBuilder.build();
                }


                if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
                    imageLoader.displayImage(imageUrl, imageView, displayOptions,
                            new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                                @Override
                                public final void onLoadingStarted(String imageURL, View view) {
                                    // Shows the logo view and clears any image left from a
                                    // recycled row while the new one loads.
                                    view.setVisibility(View.VISIBLE);
                                    ((ImageView) view).setImageResource(0);
                                }

                                @Override
                                public final void onLoadingComplete(String imageURL, View view, Bitmap loadedImage) {

                                }

                                @Override
                                public final void onLoadingFailed(String arg0, View arg1, FailReason fail) {

                                }
                            });

                }
            }
            // These flags can only turn boxes on, which works because every box was unchecked
            // above.
            if (items.get(position).isYesSelected()) {
                holder.yesBox.setChecked(true);
            }
            if (items.get(position).isNoSelected()) {
                holder.noBox.setChecked(true);
            }

            if (items.get(position).isOptionSelected()) {
                holder.selectionBox.setChecked(true);
            }
            // The position is re-tagged on every bind, so onClick acts on the item now bound to
            // this recycled row; onClick doesn't read the holder tag.
            holder.selectionBox.setTag(firstValueTagKey, position);
            holder.selectionBox.setTag(secondValueTagKey, holder);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return rowView;
    }

    @Override
    public final void onClick(View clickView) {
        try {
            // Recovers the row position that getView stored. A failure here, or anywhere below, is
            // caught and the click is ignored.
            int position = Integer.valueOf(clickView.getTag(firstValueTagKey).toString());

            if (clickView.getId() == R.id.cb_filter_selector) {
                boolean isChecked = ((AppCompatCheckBox) clickView).isChecked();

                // Every selection type records the new checked state, but only type 1 changes
                // other items and notifies the listener.
                items.get(position).setIsOptionSelected(isChecked);

                // single-choice options: clear the previously selected one
                if (items.get(position).getSelection_type() == 1) {
                    // Clears the earlier choice. For example, clicking position 4 while
                    // selectedIndex is 2 unchecks item 2 in the model and moves selectedIndex to
                    // 4. If the clicked item is already selectedIndex, this line sets its flag
                    // back to false after the line above set it.
                    if (selectedIndex >= 0) {
                        items.get(selectedIndex).setIsOptionSelected(false);
                    }
                    selectedIndex = position;

                    // An item keyed "All", in any letter case, is left unselected in the model,
                    // yet it still becomes selectedIndex and is passed to the listener.
                    if (items.get(position).getKey() != null && items.get(position).getKey().equalsIgnoreCase("All")) {
                        items.get(position).setIsOptionSelected(false);
                    }

                    // No notifyDataSetChanged call is made here; the listener receives the clicked
                    // item with its flags already updated.
                    listener.onOptionSelected(items.get(position));
                }
            }
        } catch (Exception ex) {
            ex.getStackTrace();
        }
    }


    /**
     * Called only for type-1 clicks, after the model flags and selectedIndex have been updated.
     */
    public interface OnOptionSelectedListener {
        void onOptionSelected(ModelFilterOptionsItem optionsItem);
    }

    final class FilterViewHolder {
        TextView nameText;
        CheckBox yesBox, noBox;
        ImageView logoView;
        View separator;
        AppCompatCheckBox selectionBox;
    }
}
