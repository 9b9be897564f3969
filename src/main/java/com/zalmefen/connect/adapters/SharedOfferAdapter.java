/*
 * Lists shared offers, each with a name, a localized "valid until" line, a category icon and a
 * logo. The adapter owns its offer list: updateOffers replaces its contents and refreshes the
 * list, and getView reads the list by position. Dates are parsed with one shared formatter and
 * calendar, then built from the month-name array in the resources, using a year-first layout when
 * the saved language is cn.
 */
package com.zalmefen.connect.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmefen.connect.common.AnalyticsCategoryHelper;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.models.ModelConfigApiResult;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.fmlentertainer.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class SharedOfferAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty and is changed only through updateOffers.
     */
    private List<ModelConfigApiResult.ModelSharedOffer> offers;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private String monthNames[];
    private SimpleDateFormat dateFormat;
    private Calendar calendar;

    public SharedOfferAdapter(Context context) {
        this.context = context;
        offers = new ArrayList<>();
        // Expects a timestamp of the form yyyy-MM-ddTHH:mm:ss followed directly by a time zone;
        // input that does not parse gives an empty date line.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.ENGLISH);
        // Calendar.getInstance uses the default time zone, so day, month and year are taken in
        // device time, which can differ from the zone written in the timestamp.
        calendar = Calendar.getInstance(Locale.ENGLISH);
        // The array is indexed by Calendar.MONTH, which starts at zero, so it needs at least 12
        // entries with the first month first.
        monthNames = context.getResources().getStringArray(R.array.months_name_array);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        // Same options as the merchant list logos: no delay, memory and disk cache, no scaling,
        // EXIF rotation, RGB_565 and a 100 ms fade, with a padded placeholder on failure.
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.showImageOnFail(R.drawable.entertainer_smile_small_padding);
        optionsBuilder.delayBeforeLoading(0);
        optionsBuilder = optionsBuilder.cacheOnDisk(true);
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.imageScaleType(ImageScaleType.NONE);
        optionsBuilder = optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        optionsBuilder.considerExifParams(true);
        optionsBuilder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100));
        displayOptions = optionsBuilder.build();
    }

    public final int getCount() {
        return offers != null ? offers.size() : 0;
    }

    public final Object getItem(int position) {
        // Items and ids are not backed by the data: every position gives null and 0.
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        SharedOfferViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_shared_offer, parent, false);
            viewHolder = new SharedOfferViewHolder();
            viewHolder.logoView = (ImageView) convertView.findViewById(R.id.iv_merchent);
            viewHolder.categoryIcon = (ImageView) convertView.findViewById(R.id.imageview_offer_item_catogory_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.textview_offer_name);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.textview_offers_redeem_date_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SharedOfferViewHolder) convertView.getTag();
            // Only the logo is cleared on reuse; the name and date are always overwritten below.
            viewHolder.logoView.setImageDrawable(null);
        }

        try {
            if (offers.get(position).getOffer_name() != null)
                viewHolder.nameView.setText(offers.get(position).getOffer_name());
            else
                viewHolder.nameView.setText("");
            if (offers.get(position).getOffer_valid_to() != null)
                viewHolder.dateView.setText(formatValidUntil(offers.get(position).getOffer_valid_to()));
            else
                viewHolder.dateView.setText("");
            ImageView categoryIcon = viewHolder.categoryIcon;
            String category = offers.get(position).getCategory();
            if (category != null) {
                String catUrl = AnalyticsCategoryHelper.getCategoryIconUrl(category);
                AppUtils.displayImage(categoryIcon, catUrl);
            }
            if (offers.get(position).getLogoSmallUrl() != null)
                imageLoader.displayImage(offers.get(position).getLogoSmallUrl(), viewHolder.logoView, displayOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * The list passed in must be non-null. Its elements are copied into the adapter's own list, so
     * later changes to the caller's list do not show until the next call.
     */
    public final void updateOffers(List<ModelConfigApiResult.ModelSharedOffer> offers) {
        this.offers.clear();
        this.offers.addAll(offers);
        notifyDataSetChanged();
    }

    private String formatValidUntil(String strDate) {
        String formatedDate = "";
        try {
            Date date = dateFormat.parse(strDate);
            calendar.setTime(date);
            // Chinese puts the year first, with its own year and day suffixes
            if (AppPrefs.getLanguage(context) != null && AppPrefs.getLanguage(context).equals("cn")) {
                formatedDate = String.format(Locale.getDefault(), "%s %s%s %s %s%s",
                        context.getResources().getString(R.string.valid_until),
                        calendar.get(Calendar.YEAR),
                        context.getResources().getString(R.string.year_cn_title),
                        monthNames[calendar.get(Calendar.MONTH)],
                        calendar.get(Calendar.DATE),
                        context.getResources().getString(R.string.day_cn_title));
            } else {
                // Other languages put the day first: valid_until text, day, month name, then year,
                // all formatted with the default locale.
                formatedDate = String.format(Locale.getDefault(), "%s %s %s %s",
                        context.getResources().getString(R.string.valid_until),
                        calendar.get(Calendar.DATE),
                        monthNames[calendar.get(Calendar.MONTH)],
                        calendar.get(Calendar.YEAR));
            }
        } catch (Exception e) {
            // A parse or formatting failure is logged, and the empty string is returned.
            e.printStackTrace();
        }
        return formatedDate;

    }

    final class SharedOfferViewHolder {
        ImageView logoView;
        ImageView categoryIcon;
        TextView nameView;
        TextView dateView;
    }
}
