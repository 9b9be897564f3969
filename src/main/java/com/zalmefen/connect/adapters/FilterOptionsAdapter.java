/*
 * Shows a filter screen as one RecyclerView whose rows are section headers, "more" rows that open
 * a sub-filter dialog, and filter rows with yes, no or option checkboxes, chosen per row by the
 * model's row type. The caller supplies two structures: the flat items list drives what is
 * displayed, and the sections map (section name to its items) is used for lookups and for the
 * selection getters. onClick writes selection flags to objects in items, while getSelectedItems
 * and getAllItems read sections, so they report those flags only where both structures share the
 * same model objects. Each clickable view carries its adapter position and its holder in two view
 * tags; onBindViewHolder sets them and the single onClick handler reads them back. Row icons come
 * from a bundled asset named by the item key, falling back to the item's image URL.
 */
package com.zalmefen.connect.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalmefen.connect.common.AppFlags;
import com.zalmefen.connect.dialogs.SubFilterDialog;
import com.zalmefen.connect.models.ModelFilterOptionsItem;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public final class FilterOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Flat rows in display order; its size is the item count and each element's row type picks the
     * view type. Nothing in this class adds to it.
     */
    public List<ModelFilterOptionsItem> items = new ArrayList<>();
    private Activity activity;
    /**
     * Resource ids used as keys for View.setTag(int, Object): the first tag holds the bound
     * position and the second the view holder, so onClick can recover both from the clicked view
     * alone.
     */
    private final int firstValueTagKey;
    private final int secondValueTagKey;
    /**
     * Section name to that section's items, walked in insertion order by getSelectedItems and
     * getAllItems; a "more" row looks up its section here by its section name to feed the
     * sub-filter dialog. When null, both getters return empty lists.
     */
    public LinkedHashMap<String, ArrayList<ModelFilterOptionsItem>> sections;
    /**
     * Created lazily in loadImage and then reused for every row.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public FilterOptionsAdapter(Activity activity) {
        this.activity = activity;
        firstValueTagKey = R.id.tag_first_value;
        secondValueTagKey = R.id.tag_second_value;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Type 0 is a section header and type 1 a "more" row; every other row type gets the filter
        // layout.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sperator_blue_tv, parent, false);
            return new FilterOptionsAdapter.SectionViewHolder(view);
        } else if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_filter_more_sperator, parent, false);
            return new FilterOptionsAdapter.MoreViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
            return new FilterOptionsAdapter.FilterViewHolder(view);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Any exception thrown while binding is printed and caught, and the row keeps whatever
            // was bound before the throw.
            if (this.getItemViewType(position) == 0) {
                ((FilterOptionsAdapter.SectionViewHolder)holder).sectionText.setText(this.items.get(position).getSection_name());
            } else if (this.getItemViewType(position) == 1) {
                ((FilterOptionsAdapter.MoreViewHolder)holder).titleText.setText(this.items.get(position).getName());
                // A non-empty summary of the sub-filter choice is shown; a null or empty summary
                // shows the "all" string instead.
                if (this.items.get(position).getSelectedValuesString() != null && !this.items.get(position).getSelectedValuesString().equals("")) {
                    ((FilterOptionsAdapter.MoreViewHolder)holder).selectedText.setVisibility(View.VISIBLE);
                    ((FilterOptionsAdapter.MoreViewHolder)holder).selectedText.setText(this.items.get(position).getSelectedValuesString());
                } else {
                    ((FilterOptionsAdapter.MoreViewHolder)holder).selectedText.setText(this.activity.getResources().getString(R.string.all));
                }

                ((FilterOptionsAdapter.MoreViewHolder)holder).rootView.setTag(this.firstValueTagKey, position);
                ((FilterOptionsAdapter.MoreViewHolder)holder).rootView.setTag(this.secondValueTagKey, holder);
            } else {
                ((FilterOptionsAdapter.FilterViewHolder)holder).nameText.setText(this.items.get(position).getName());
                ((FilterOptionsAdapter.FilterViewHolder)holder).yesCheckBox.setVisibility(View.GONE);
                ((FilterOptionsAdapter.FilterViewHolder)holder).noCheckBox.setVisibility(View.GONE);
                ((FilterOptionsAdapter.FilterViewHolder)holder).optionCheckBox.setVisibility(View.GONE);
                ((FilterOptionsAdapter.FilterViewHolder)holder).nameText.setText("");
                ((FilterOptionsAdapter.FilterViewHolder)holder).logoImage.setTag(R.id.attr_img, null);
                ((FilterOptionsAdapter.FilterViewHolder)holder).logoImage.setVisibility(View.GONE);
                ((FilterOptionsAdapter.FilterViewHolder)holder).logoImage.setImageDrawable(null);
                ((FilterOptionsAdapter.FilterViewHolder)holder).yesCheckBox.setChecked(false);
                ((FilterOptionsAdapter.FilterViewHolder)holder).noCheckBox.setChecked(false);
                ((FilterOptionsAdapter.FilterViewHolder)holder).optionCheckBox.setChecked(false);
                // Types 1, 2 and 4 show only the option checkbox, type 3 shows the yes and no
                // pair, and any other type leaves all three hidden.
                if (this.items.get(position).getSelection_type() == 1) {
                    ((FilterOptionsAdapter.FilterViewHolder)holder).optionCheckBox.setVisibility(View.VISIBLE);
                } else if (this.items.get(position).getSelection_type() == 2) {
                    ((FilterOptionsAdapter.FilterViewHolder)holder).optionCheckBox.setVisibility(View.VISIBLE);
                } else if (this.items.get(position).getSelection_type() == 3) {
                    ((FilterOptionsAdapter.FilterViewHolder)holder).optionCheckBox.setVisibility(View.GONE);
                    ((FilterOptionsAdapter.FilterViewHolder)holder).yesCheckBox.setVisibility(View.VISIBLE);
                    ((FilterOptionsAdapter.FilterViewHolder)holder).noCheckBox.setVisibility(View.VISIBLE);
                } else if (this.items.get(position).getSelection_type() == 4) {
                    ((FilterOptionsAdapter.FilterViewHolder)holder).optionCheckBox.setVisibility(View.VISIBLE);
                }

                ((FilterOptionsAdapter.FilterViewHolder)holder).nameText.setText(this.items.get(position).getName());
                ((FilterOptionsAdapter.FilterViewHolder)holder).logoImage.setTag(R.id.attr_img, this.items.get(position).getImage_url());
                if (this.items.get(position).getKey() != null && !this.items.get(position).getKey().equals("")) {
                    this.loadImage(((FilterOptionsAdapter.FilterViewHolder)holder).logoImage, String.format(Locale.ENGLISH, "assets://attributes_icons/%s.png", this.items.get(position).getKey()));
                } else if (this.items.get(position).getImage_url() != null && !this.items.get(position).getImage_url().equals("")) {
                    this.loadImage(((FilterOptionsAdapter.FilterViewHolder)holder).logoImage, this.items.get(position).getImage_url());
                }

                // Checked states follow the model flags; only true needs applying because all
                // three boxes were unchecked above.
                if (this.items.get(position).isYesSelected()) {
                    ((FilterOptionsAdapter.FilterViewHolder)holder).yesCheckBox.setChecked(true);
                }

                if (this.items.get(position).isNoSelected()) {
                    ((FilterOptionsAdapter.FilterViewHolder)holder).noCheckBox.setChecked(true);
                }

                if (this.items.get(position).isOptionSelected()) {
                    ((FilterOptionsAdapter.FilterViewHolder)holder).optionCheckBox.setChecked(true);
                }

                ((FilterOptionsAdapter.FilterViewHolder)holder).yesCheckBox.setTag(this.firstValueTagKey, position);
                ((FilterOptionsAdapter.FilterViewHolder)holder).yesCheckBox.setTag(this.secondValueTagKey, holder);
                ((FilterOptionsAdapter.FilterViewHolder)holder).noCheckBox.setTag(this.firstValueTagKey, position);
                ((FilterOptionsAdapter.FilterViewHolder)holder).noCheckBox.setTag(this.secondValueTagKey, holder);
                ((FilterOptionsAdapter.FilterViewHolder)holder).optionCheckBox.setTag(this.firstValueTagKey, position);
                ((FilterOptionsAdapter.FilterViewHolder)holder).optionCheckBox.setTag(this.secondValueTagKey, holder);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    @Override
    public final int getItemCount() {
        // A null list counts as zero rows.
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public final int getItemViewType(int position) {
        // Unlike getItemCount, this expects items to be non-null and the position to be in range.
        return (this.items.get(position)).getRowType();
    }

    /**
     * Builds the loader and display options on the first call and reuses them: memory and disk
     * caching, no scaling, RGB_565 bitmaps and a 100 ms fade-in. A null or empty URL starts no
     * load and leaves the view unchanged.
     */
    private void loadImage(ImageView imageView, final String imageUrl) {
        if (this.imageLoader == null) {
            this.imageLoader = ImageLoader.getInstance();
        }

        if (this.displayOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.delayBeforeLoading(0);
            builder = builder.cacheOnDisk(true);
            builder.cacheInMemory(true);
            builder.imageScaleType(ImageScaleType.NONE);
            builder = builder.bitmapConfig(Bitmap.Config.RGB_565);
            builder.considerExifParams(true);
            builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100));
            this.displayOptions = builder.build();
        }

        if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
            this.imageLoader.displayImage(imageUrl, imageView, this.displayOptions, new SimpleImageLoadingListener() {
                @Override
                public final void onLoadingStarted(String uri, View view) {
                    // Filter rows hide the image while binding; it becomes visible once a load
                    // starts, with the old picture cleared.
                    view.setVisibility(View.VISIBLE);
                    ((ImageView)view).setImageResource(0);
                }

                @Override
                public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Retry once with the image URL kept in the view's tag
                    if (view != null && view.getTag(R.id.attr_img) != null) {
                        // The tag is cleared right after the retry starts, so a second failure
                        // finds no tag and hides the view instead of retrying again.
                        loadImage((ImageView)view, view.getTag(R.id.attr_img).toString());
                        view.setTag(R.id.attr_img, null);
                    } else if (view != null) {
                        // With no fallback URL left, the image area is hidden.
                        view.setVisibility(View.GONE);
                    }

                }

                @Override
                public final void onLoadingComplete(String uri, View view, Bitmap loadedImage) {}
            });
        }

    }

    /**
     * Collects, section by section in map order, every item with yes, no or option selected;
     * returns an empty list when sections is null.
     */
    public final List<ModelFilterOptionsItem> getSelectedItems() {
        List<ModelFilterOptionsItem> selectedItems = new ArrayList<>();
        if (this.sections != null) {
            Iterator keyIterator = this.sections.keySet().iterator();

            while(keyIterator.hasNext()) {
                String key = (String)keyIterator.next();
                Iterator itemIterator = this.sections.get(key).iterator();

                while(itemIterator.hasNext()) {
                    ModelFilterOptionsItem item = (ModelFilterOptionsItem)itemIterator.next();
                    if (item.isNoSelected() || item.isYesSelected() || item.isOptionSelected()) {
                        selectedItems.add(item);
                    }
                }
            }
        }

        return selectedItems;
    }

    /**
     * Flattens all sections into one list in map order, e.g. sections {"A": [a1, a2], "B": [b1]}
     * gives [a1, a2, b1].
     */
    public final List<ModelFilterOptionsItem> getAllItems() {
        List<ModelFilterOptionsItem> itemList = new ArrayList<>();
        if (this.sections != null) {
            Iterator keyIterator = this.sections.keySet().iterator();

            while(keyIterator.hasNext()) {
                String key = (String)keyIterator.next();
                itemList.addAll(this.sections.get(key));
            }
        }

        return itemList;
    }

    @Override
    public final void onClick(final View v) {
        try {
            int position;
            boolean isChecked;
            // A "more" row click opens the sub-filter dialog with that row's section list and the
            // first item of that list; a missing or empty section throws here and the outer catch
            // handles it.
            if (v.getId() ==  R.id.rl_more_con) {
                position = Integer.valueOf(v.getTag(this.firstValueTagKey).toString());
                new SubFilterDialog(this.activity, position, this.sections.get(this.items.get(position).getSection_name()), this.sections.get(this.items.get(position).getSection_name()).get(0), new SubFilterDialog.OnSubFilterListener() {
                    @Override
                    public final void onItemSelected(ModelFilterOptionsItem item, int itemPosition) {
                        try {
                            // A single choice becomes the row summary unless it is unselected or
                            // its key is "All" in any case; those store null, so the row shows the
                            // "all" string again.
                            if (item.isOptionSelected() && !"All".equalsIgnoreCase(item.getKey())) {
                                items.get(itemPosition).setSelectedValuesString(item.getName());
                            } else {
                                items.get(itemPosition).setSelectedValuesString(null);
                            }

                            // Rebinds the clicked row so its summary text updates.
                            notifyItemChanged(position);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }

                    }

                    @Override
                    public final void onItemsSelected(List<ModelFilterOptionsItem> items, int itemPosition) {
                        try {
                            // Multiple choices are joined by commas with no spaces, e.g. names
                            // "Gym" and "Pool" give "Gym,Pool"; an empty list stores null.
                            StringBuilder stringBuilder = new StringBuilder();

                            for (ModelFilterOptionsItem item: items) {
                                if (stringBuilder.toString().equals("")) {
                                    stringBuilder.append(item.getName());
                                } else {
                                    stringBuilder.append(",");
                                    stringBuilder.append(item.getName());
                                }
                            }

                            if (!stringBuilder.toString().equals("")) {
                                FilterOptionsAdapter.this.items.get(itemPosition).setSelectedValuesString(stringBuilder.toString());
                            } else {
                                FilterOptionsAdapter.this.items.get(itemPosition).setSelectedValuesString(null);
                            }

                            FilterOptionsAdapter.this.notifyItemChanged(position);
                        } catch (Exception exception) {
                            exception.getStackTrace();
                        }

                    }
                }).show();
            } else {
                // Checkbox clicks: the position and holder come from the tags set in
                // onBindViewHolder.
                position = Integer.valueOf(v.getTag(this.firstValueTagKey).toString());
                FilterOptionsAdapter.FilterViewHolder tag = (FilterOptionsAdapter.FilterViewHolder)v.getTag(this.secondValueTagKey);
                // Yes and no are mutually exclusive: checking one unchecks the other in both the
                // view and the model, while unchecking one leaves the other as it is.
                if (v.getId() == R.id.cb_filter_yes) {
                    isChecked = ((CheckBox)v).isChecked();
                    this.items.get(position).setIsYesSelected(isChecked);
                    if (isChecked) {
                        tag.noCheckBox.setChecked(false);
                        this.items.get(position).setIsNoSelected(false);
                    }
                } else if (v.getId() == R.id.cb_filter_no) {
                    isChecked = ((CheckBox)v).isChecked();
                    this.items.get(position).setIsNoSelected(isChecked);
                    if (isChecked) {
                        tag.yesCheckBox.setChecked(false);
                        this.items.get(position).setIsYesSelected(false);
                    }
                } else if (v.getId() == R.id.cb_filter_selector) {
                    // The option checkbox only mirrors its checked state into the model and does
                    // not touch yes or no.
                    isChecked = ((AppCompatCheckBox)v).isChecked();
                    this.items.get(position).setIsOptionSelected(isChecked);
                }
            }
        } catch (Exception exception) {
            AppFlags.enabled.booleanValue();
        }

    }

    /**
     * Holds a filter row's views; all three checkboxes send clicks to the adapter's onClick, which
     * tells them apart by view id.
     */
    public final class FilterViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        CheckBox yesCheckBox;
        CheckBox noCheckBox;
        ImageView logoImage;
        AppCompatCheckBox optionCheckBox;
        FilterViewHolder(View view) {
            super(view);
            this.nameText = view.findViewById(R.id.tv_filter_name);
            this.yesCheckBox = view.findViewById(R.id.cb_filter_yes);
            this.noCheckBox = view.findViewById(R.id.cb_filter_no);
            this.yesCheckBox.setOnClickListener(FilterOptionsAdapter.this);
            this.noCheckBox.setOnClickListener(FilterOptionsAdapter.this);
            this.logoImage = view.findViewById(R.id.iv_logo);
            this.optionCheckBox = view.findViewById(R.id.cb_filter_selector);
            this.optionCheckBox.setOnClickListener(FilterOptionsAdapter.this);
        }
    }

    /**
     * The whole "more" row is clickable; onClick takes the dialog branch only when the clicked
     * view's id is rl_more_con and handles any other id as a checkbox click.
     */
    public final class MoreViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView selectedText;
        public View rootView;
        MoreViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.titleText = view.findViewById(R.id.tv_more_title);
            this.selectedText = view.findViewById(R.id.tv_more_selected);
            this.rootView.setOnClickListener(FilterOptionsAdapter.this);
        }
    }

    /**
     * Section header row; only the section name is bound to it.
     */
    public final class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView sectionText;
        SectionViewHolder(View view) {
            super(view);
            this.sectionText = view.findViewById(R.id.tv_sperater);
        }
    }
}
