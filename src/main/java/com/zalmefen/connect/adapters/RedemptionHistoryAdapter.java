/*
 * Fills an expandable list with a user's redemption history: one group row per month showing the
 * month and its redemption count, and under each one child row per redemption. Both row kinds read
 * straight from the RedemptionHistoryModel passed in, indexing months by group position and
 * redemptions by child position, so counts and views agree only while that model is unchanged.
 * Child rows show merchant, outlet, savings in the user's currency, a category icon and a remotely
 * loaded logo, and carry their redemption on a share button whose clicks go to the supplied
 * OnShareListener. Views are reused through holders kept in view tags, and each bind clears a
 * reused row before refilling it.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmefen.connect.common.AnalyticsCategoryHelper;
import com.zalmefen.connect.common.CommonUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.models.RedemptionHistoryModel;
import com.zalmefen.fmlentertainer.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class RedemptionHistoryAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Read once from user preferences and printed before every savings amount.
     */
    private String currencyCode;
    /**
     * Held as passed in; group and child counts are recomputed from it on every call.
     */
    private RedemptionHistoryModel history;
    private LayoutInflater inflater;
    private DecimalFormat amountFormat;

    private ImageLoader imageLoader;
    /**
     * Failed logo loads fall back to entertainer_smile, the same image shown when a redemption has
     * no logo URL; loaded images fade in over 100 ms.
     */
    private DisplayImageOptions displayOptions;

    /**
     * May be null, in which case share clicks do nothing.
     */
    private OnShareListener shareListener;
    /**
     * Built on first use by getSavingsText.
     */
    private DecimalFormat savingsFormat;

    public RedemptionHistoryAdapter(Context context, RedemptionHistoryModel redeemption, OnShareListener shareListener) {
        this.context = context;
        this.shareListener = shareListener;
        currencyCode = UserPrefs.getCurrency(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        this.history = redeemption;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
        amountFormat = new DecimalFormat("###,###,###,###", symbols);

        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.showImageOnFail(R.drawable.entertainer_smile);
        optionsBuilder.delayBeforeLoading(0);
        DisplayImageOptions.Builder cachingBuilder = optionsBuilder.cacheOnDisk(true);
        cachingBuilder.cacheInMemory(true);
        cachingBuilder.imageScaleType(ImageScaleType.NONE);
        DisplayImageOptions.Builder configBuilder = cachingBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        configBuilder.considerExifParams(true);
        configBuilder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100));
        displayOptions = configBuilder.build();
    }

    @Override
    public int getGroupCount() {
        // Missing data or a null month list yields zero groups rather than an exception.
        if (history.getData() != null && history.getData().getMonthWiseRedemmptions() != null) {
            return history.getData().getMonthWiseRedemmptions().size();
        }
        return 0;
    }

    @Override
    public int getChildrenCount(int i) {
        // Expects i to be a valid month index; a null redemption list for that month gives zero
        // children.
        if (history.getData() != null && history.getData().getMonthWiseRedemmptions() != null &&
                history.getData().getMonthWiseRedemmptions().get(i).getRedemptions() != null) {
            return history.getData().getMonthWiseRedemmptions().get(i).getRedemptions().size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int i) {
        return null;
    }

    @Override
    public Object getChild(int i, int i1) {
        return null;
    }

    @Override
    public long getGroupId(int i) {
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean isExpanded, View view, ViewGroup viewGroup) {
        try {
            GroupViewHolder holder;
            // A new row is inflated and its views cached in a holder on the tag; a recycled row
            // reuses that holder and clears both texts before they are set again.
            if (view == null) {
                view = inflater.inflate(R.layout.redeemption_group_item_layout, viewGroup, false);

                holder = new GroupViewHolder();
                holder.container = view.findViewById(R.id.groupViewLayout);
                holder.monthText = view.findViewById(R.id.month_tv);
                holder.totalText = view.findViewById(R.id.total_tv);
                holder.expandIcon = view.findViewById(R.id.ivPlusMinus);

                view.setTag(holder);
            } else {
                holder = (GroupViewHolder) view.getTag();
                holder.monthText.setText("");
                holder.totalText.setText("");
            }
            // Appending "" turns the month and count into strings, so a count of 7 shows as "7";
            // passing an int to setText would instead be read as a string resource id.
            holder.monthText.setText(history.getData().getMonthWiseRedemmptions().get(i).getMonth() + "");
            holder.totalText.setText(history.getData().getMonthWiseRedemmptions().get(i).getRedemptionCount() + "");

            // Expanded months get the branding color and a selected expand icon; collapsed ones
            // are reset explicitly so a recycled row does not keep the expanded look.
            if (isExpanded){
                holder.container.setBackgroundColor(context.getResources().getColor(R.color.app_branding_color));
                holder.expandIcon.setSelected(true);
            }
            else {
                holder.container.setBackgroundColor(context.getResources().getColor(R.color.color_lt_gray));
                holder.expandIcon.setSelected(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        try {
            // The share click listener is attached only at inflation. It reads the button's tag at
            // click time, so re-tagging on each bind is enough to point it at the new redemption.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.redemption_child_item_layout, parent, false);

                holder = new ChildViewHolder();
                holder.offerNameText = convertView.findViewById(R.id.textview_offername);
                holder.locationText = convertView.findViewById(R.id.textview_offer_location);
                holder.savingsText = convertView.findViewById(R.id.textview_savings);
                holder.distanceText = convertView.findViewById(R.id.textview_distance);
                holder.offerImage = convertView.findViewById(R.id.imageview_offer);
                holder.typesContainer = convertView.findViewById(R.id.layout_container_types);
                holder.progressBar = convertView.findViewById(R.id.progressBar_loading_out_let_image);
                holder.shareButton = convertView.findViewById(R.id.share_btn);

                convertView.setTag(holder);
                holder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shareListener != null) {
                            shareListener.onShare(v.getTag());
                        }
                    }
                });
            } else {
                // Reused rows are wiped first: the category container is emptied so icons do not
                // pile up across binds, and the logo and spinner are reset.
                holder = (ChildViewHolder) convertView.getTag();
                holder.offerNameText.setText("");
                holder.locationText.setText("");
                holder.distanceText.setText("");
                holder.savingsText.setText("");
                holder.typesContainer.removeAllViews();
                holder.offerImage.setImageDrawable(null);
                holder.progressBar.setVisibility(View.GONE);
            }

            // Group and child positions index straight into the model; an out-of-range pair throws
            // and is caught below, leaving the row cleared.
            RedemptionHistoryModel.Redemption redemption = history.getData().getMonthWiseRedemmptions().get(groupPosition).getRedemptions().get(childPosition);
            // This Redemption object is exactly what OnShareListener.onShare receives.
            holder.shareButton.setTag(redemption);

            holder.offerNameText.setText(redemption.getMerchant());
            holder.locationText.setText(redemption.getOutlet());

            // For savings of 1250.6 this gives the savings label, then the currency code, then
            // "1,251". The outer format uses the default locale, while the number itself uses
            // English grouping from getSavingsText.
            holder.savingsText.setText(String.format(
                    Locale.getDefault(), "%s %s %s",
                    context.getResources().getString(R.string.savings),
                    currencyCode,
                    getSavingsText(redemption.getSavings())));

            String category = redemption.getCategory();

            LinearLayout typesContainer = holder.typesContainer;
            try {
                // A category with no image mapping returns null and adds nothing. Otherwise the
                // icon is inserted first in the container, with its width from the d_15 dimension
                // and the container's full height. Errors here are logged so the rest of the row
                // still binds.
                String deal = AnalyticsCategoryHelper.getCategoryImage(category);
                if (deal != null) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(0, 0, 0, 0);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.d_15), ViewGroup.LayoutParams.MATCH_PARENT);
                    imageView.setLayoutParams(layoutParams);
                    typesContainer.addView(imageView, 0);

                    CommonUtils.displayImageArgb(imageView, deal);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(redemption.getLogoUrl())) {
                // The spinner stays visible until the loader reports failure or completion.
                holder.progressBar.setVisibility(View.VISIBLE);
                final ImageView imageView = holder.offerImage;
                final ProgressBar progressView = holder.progressBar;
                String imageUrl = redemption.getLogoUrl();
                if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
                    imageLoader.displayImage(imageUrl, imageView, displayOptions,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {
                                    progressView.setVisibility(View.VISIBLE);
                                    view.setVisibility(View.VISIBLE);
                                    ImageView display = (ImageView) view;
                                    display.setImageResource(0);
                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    progressView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    progressView.setVisibility(View.GONE);
                                }
                            });
                }
            } else {
                // Cancelling stops an earlier logo request for this reused view from replacing the
                // placeholder set next.
                imageLoader.cancelDisplayTask(holder.offerImage);
                holder.offerImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.entertainer_smile));
            }
            // The share button is hidden on every bind, whatever the redemption.
            holder.shareButton.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            // Any other failure is logged, and the possibly partly filled row is still returned.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Savings as a whole number; amounts above 0 and up to 1 show as "1", amounts of 0 or less as "0".
     */
    private String getSavingsText(double value) {
        if (savingsFormat == null) {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
            savingsFormat = new DecimalFormat("###,###,###,###", symbols);
        }
        // Worked cases: 0.4 gives "1", 0 or -5 give "0", 1250.6 gives "1,251", and 2.5 gives "2"
        // because DecimalFormat rounds half-even by default.
        if (value <= 1 && value > 0) {
            return "1";
        } else if (value <= 0) {
            return "0";
        } else {
            return savingsFormat.format(value) + "";
        }
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Every redemption row accepts selection, so child clicks reach the list's click listener.
        return true;
    }

    final class GroupViewHolder {
        TextView monthText, totalText;
        RelativeLayout container;
        ImageView expandIcon;
    }

    final class ChildViewHolder {
        TextView offerNameText, locationText, distanceText, savingsText;
        ImageView offerImage;
        ProgressBar progressBar;
        LinearLayout typesContainer;
        ImageView shareButton;
    }

    /**
     * Receives the Redemption tagged on the tapped share button, typed as Object.
     */
    public interface OnShareListener {
        void onShare(Object object);
    }
}
