/*
 * Backs an expandable travel list whose groups are the strings in groupKeys and whose children
 * come from childrenMap under each group's key. Each child is either a country, shown with its
 * name and a flag from the app's assets, or an ad banner. getChildView inflates the matching
 * layout and reuses a recycled row only when its holder fits. Group headers get a background color
 * for their title from colorKey, hide the title for the "add_tag" group, and color the row to show
 * whether the group is expanded. Images load through the shared Universal Image Loader with one
 * set of options built in the constructor.
 */
package com.zalmefen.connect.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmefen.connect.common.AnalyticsCategoryHelper;
import com.zalmefen.connect.common.CommonUtils;
import com.zalmefen.connect.models.ModelGlobalTravelAds;
import com.zalmefen.connect.models.ModelTravelCountry;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TravelExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Every key here needs a list in childrenMap, or getChild and getChildrenCount throw
     * NullPointerException.
     */
    public List<String> groupKeys = new ArrayList<>();
    public HashMap<String, List<Object>> childrenMap = new HashMap<>();
    /**
     * Passed to AnalyticsCategoryHelper.getColorCode to tint the titles of newly inflated group
     * headers.
     */
    private String colorKey;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private LayoutInflater inflater;

    public TravelExpandableAdapter(Context context, String colorKey) {
        this.colorKey = colorKey;
        this.imageLoader = ImageLoader.getInstance();
        // The options are built once and shared by every image load: unscaled RGB_565 images,
        // cached in memory and on disk, faded in over 100 ms.
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.delayBeforeLoading(0);
        optionsBuilder = optionsBuilder.cacheOnDisk(true);
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.imageScaleType(ImageScaleType.NONE);
        optionsBuilder = optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        optionsBuilder.considerExifParams(true);
        optionsBuilder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100));

        this.displayOptions = optionsBuilder.build();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final Object getChild(int groupPosition, int childPosition) {
        return this.childrenMap.get(this.groupKeys.get(groupPosition)).get(childPosition);
    }

    public final long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CountryHolder countryHolder;
        AdHolder adHolder;
        Object view_type = getChild(groupPosition, childPosition);
        // Any child that is not a country is cast to the ad model, so the children lists must hold
        // only these two types or a ClassCastException follows.
        if (view_type instanceof ModelTravelCountry) {

            ModelTravelCountry countryObj = (ModelTravelCountry) view_type;

            View countryView = convertView;
            // a recycled row is reused only when it holds a country holder (or no tag)
            if (countryView == null || (countryView.getTag() != null && !(countryView.getTag() instanceof CountryHolder))) {
                // Inflating with the parent and false gives the row the parent's layout params
                // without attaching it.
                countryView = this.inflater.inflate(R.layout.item_flaged_country_next, parent, false);
                countryHolder = new CountryHolder();
                countryHolder.nameText = (TextView) countryView.findViewById(R.id.tv_name);
                countryHolder.flagView = (ImageView) countryView.findViewById(R.id.iv_flag);
                countryView.setTag(countryHolder);
            } else {
                countryHolder = (CountryHolder) countryView.getTag();
                // The row is cleared first so a country with no name or short name doesn't show
                // the previous country's text or flag.
                countryHolder.nameText.setText("");
                countryHolder.flagView.setImageDrawable(null);
            }

            if (countryObj.getName() != null) {
                countryHolder.nameText.setText(countryObj.getName());
            }

            if (countryObj.getShortname() != null) {
                loadImage(countryHolder.flagView, String.format("assets://flags/%s@2x.png", countryObj.getShortname()));
            }
            return countryView;

        } else {
            ModelGlobalTravelAds modelIraAd = (ModelGlobalTravelAds) view_type;

            View view_sec = convertView;

            // Ad rows follow the same reuse rule, keyed on AdHolder.
            if (view_sec == null || (view_sec.getTag() != null && !(view_sec.getTag() instanceof AdHolder))) {
                view_sec = this.inflater.inflate(R.layout.adds_sections_views, parent, false);
                adHolder = new AdHolder();
                adHolder.bannerView = (ImageView) view_sec.findViewById(R.id.iv_add_travel);
                view_sec.setTag(adHolder);
            } else {
                adHolder = (AdHolder) view_sec.getTag();
                adHolder.bannerView.setImageDrawable(null);
            }

            // Uses the first non-empty banner URL in this order: Android, iOS non-retina, iOS
            // retina. If all are empty, the banner stays cleared.
            if (modelIraAd.getBanner_url_android() != null && !modelIraAd.getBanner_url_android().equals("")) {
                loadImage(adHolder.bannerView, modelIraAd.getBanner_url_android());
            } else if (modelIraAd.getBanner_url_ios_non_retina() != null && !modelIraAd.getBanner_url_ios_non_retina().equals("")) {
                loadImage(adHolder.bannerView, modelIraAd.getBanner_url_ios_non_retina());
            } else if (modelIraAd.getBanner_url_ios_retina() != null && !modelIraAd.getBanner_url_ios_retina().equals("")) {
                loadImage(adHolder.bannerView, modelIraAd.getBanner_url_ios_retina());
            }
            return view_sec;
        }
    }

    public final int getChildrenCount(int groupPosition) {
        // The null check covers only the map; a group key with no entry still throws.
        return null != this.childrenMap ? this.childrenMap.get(this.groupKeys.get(groupPosition)).size() : 0;
    }

    public final Object getGroup(int groupPosition) {
        return this.groupKeys.get(groupPosition);
    }

    public final int getGroupCount() {
        return null != this.groupKeys ? this.groupKeys.size() : 0;
    }

    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        GroupHolder groupHolder;

        View rowView = convertView;
        // The title color is read only when a header is inflated, so recycled headers keep the
        // color they already have.
        if (rowView == null) {
            rowView = this.inflater.inflate(R.layout.layout_sperator_group, parent, false);
            groupHolder = new GroupHolder();
            groupHolder.titleText = (TextView) rowView.findViewById(R.id.lblListHeader);
            rowView.setTag(groupHolder);

            String titleColor = AnalyticsCategoryHelper.getColorCode(this.colorKey);

            if (!TextUtils.isEmpty(titleColor)) {
                // Passes a fixed fallback color alongside the code from AnalyticsCategoryHelper.
                groupHolder.titleText.setBackgroundColor(CommonUtils.parseColorOrDefault(titleColor, 11638876));
            }
        } else {
            groupHolder = (GroupHolder) rowView.getTag();
        }

        groupHolder.titleText.setVisibility(View.VISIBLE);
        groupHolder.titleText.setText("");
        // A group keyed "add_tag" keeps its row but hides the title text.
        if (headerTitle != null && headerTitle.equals("add_tag")) {
            groupHolder.titleText.setText("");
            groupHolder.titleText.setVisibility(View.GONE);
        } else {
            groupHolder.titleText.setText(headerTitle);
            groupHolder.titleText.setVisibility(View.VISIBLE);
        }

        // The row background is set on every bind, so it always follows the current expanded
        // state.
        if (isExpanded) {
            rowView.setBackgroundColor(ContextCompat.getColor(AppClass.getAppContext(), R.color.color_travel));
        } else {
            rowView.setBackgroundColor(ContextCompat.getColor(AppClass.getAppContext(), R.color.color_light_gray));
        }

        return rowView;
    }

    public final boolean hasStableIds() {
        return false;
    }

    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private void loadImage(ImageView imageView, String imageUrl) {
        // Null or empty URLs are skipped, leaving the view as the callers cleared it.
        if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
            this.imageLoader.displayImage(imageUrl, imageView, this.displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                public final void onLoadingStarted(String str, View view) {
                }

                public final void onLoadingFailed(String str, View view, FailReason failReason) {
                }

                public final void onLoadingComplete(String str, View view, Bitmap bitmap) {
                }
            });
        }
    }

    final class CountryHolder {
        TextView nameText;
        ImageView flagView;
    }

    final class AdHolder {
        ImageView bannerView;

    }

    final class GroupHolder {
        public TextView titleText;

    }
}
