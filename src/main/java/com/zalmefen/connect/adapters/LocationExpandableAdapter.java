/*
 * Backs an expandable list whose groups draw as plain separator rows and whose children are
 * locations, each with a flag and a checkbox. Children come from a SparseArray looked up with the
 * group position as the key. A single selection is kept as a group and child pair, and only the
 * matching row is checked. Flags load from bundled assets through the shared image loader and are
 * drawn as circles. countryCode is read from the language preference when the adapter is
 * constructed.
 */
package com.zalmefen.connect.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalmefen.connect.models.ModelLocationItem;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;

public final class LocationExpandableAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    private ArrayList<String> groupTitles;
    private SparseArray<ArrayList<ModelLocationItem>> locationsByGroup;
    private Activity activity;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * -1 for both fields means nothing is selected, so no checkbox is checked.
     */
    private int selectedGroup = -1;
    private int selectedChild = -1;
    public String countryCode;


    public LocationExpandableAdapter(Activity activity, ArrayList<String> grpTitles, SparseArray<ArrayList<ModelLocationItem>> locationsByGroup) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.locationsByGroup = locationsByGroup;
        this.groupTitles = grpTitles;
        imageLoader = ImageLoader.getInstance();

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.delayBeforeLoading(0);

        DisplayImageOptions.Builder builder2 = builder.cacheOnDisk(true);
        builder2.cacheInMemory(true);
        builder2.imageScaleType(ImageScaleType.NONE);
        // RGB_565 drops the alpha channel and uses two bytes per pixel. The circle displayer below
        // still produces the round shape.
        DisplayImageOptions.Builder builder4 = builder2.bitmapConfig(Bitmap.Config.RGB_565);
        builder4.considerExifParams(true);
        builder4.displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer());

        displayOptions = builder4.build();

        countryCode = AppPrefs.getLanguage(activity);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View row = convertView;
        try {

            LocationViewHolder holder;
            if (row == null) {
                // Inflates a new row and caches its views in the tag. A recycled row gets its
                // holder back and has its name, flag and checkbox cleared, so values from its
                // previous position never show.
                row = inflater.inflate(R.layout.layout_item_flaged_location, null);
                holder = new LocationViewHolder();
                holder.nameText = row.findViewById(R.id.tv_name);
                holder.checkBox = row.findViewById(R.id.checkbox_location_row);
                holder.flagImage = row.findViewById(R.id.iv_flag);
                row.setTag(holder);
            } else {
                holder = (LocationViewHolder) row.getTag();
                holder.nameText.setText("");
                holder.flagImage.setImageDrawable(null);
                holder.checkBox.setChecked(false);
            }

            holder.checkBox.setVisibility(View.VISIBLE);

            // The checkbox is checked only when both the group and the child match the stored
            // selection.
            if (selectedGroup == groupPosition && selectedChild == childPosition)
                holder.checkBox.setChecked(true);

            // A group key missing from the SparseArray, or a child index out of range, throws
            // here. The outer catch then returns the row only partly bound.
            if (locationsByGroup.get(groupPosition).get(childPosition).getName() != null) {
                holder.nameText.setText(locationsByGroup.get(groupPosition).get(childPosition).getName());
            }

            if (locationsByGroup.get(groupPosition).get(childPosition).getFlag() != null) {
                String flag = locationsByGroup.get(groupPosition).get(childPosition).getFlag();
                ImageView flagImage = holder.flagImage;

                try {
                    String flagPath = "assets://flags/%s@2x.png";
                    String url = String.format(flagPath, flag);
                    imageLoader.displayImage(url, flagImage, displayOptions);
                } catch (Exception e) {
                    e.getStackTrace();
                }

            }
        }catch (Exception e1){
            e1.printStackTrace();
        }
        return row;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount, this method has no guard, so a missing group key throws.
        return locationsByGroup.get(groupPosition).get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        try {
            // A missing group key makes the lookup return null. The exception that follows is
            // caught, and the group reports zero children.
            return locationsByGroup.get(groupPosition).size();
        }catch (Exception e){
            return  0;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getGroupCount() {
        // The group count is the number of SparseArray entries. Because positions are used as
        // keys, positions line up with the data only when the keys run from 0 to size - 1.
        if (locationsByGroup != null)
            return locationsByGroup.size();
        else
            return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Every group uses the same separator layout. Nothing is bound from the group's data,
            // and a recycled view is returned unchanged.
            row = inflater.inflate(R.layout.layout_item_sperator, null);
        }
        return row;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    /**
     * Only a selection in group 0 is stored, and any other group leaves the previous selection in
     * place. The list is not notified, so checkboxes change only when their rows are next bound.
     */
    public void setSelection(int groupPos, int childPos) {
        if (groupPos == 0){
            selectedGroup = groupPos;
            selectedChild = childPos;
        }
    }

    final class LocationViewHolder {
        public TextView nameText;
        public AppCompatCheckBox checkBox;
        public ImageView flagImage;
    }
}
