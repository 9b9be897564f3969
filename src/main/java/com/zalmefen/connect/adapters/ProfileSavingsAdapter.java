/*
 * Shows a player's profile summary as at most two RecyclerView rows: the yearly savings amount
 * with its currency, and the current level and badge with their images. The row count is fixed in
 * the constructor, and there are no rows without a player. getItemViewType maps a position to a
 * row kind only when the position equals one of the EnumProfileSavingsScreenConstants values, and
 * onCreateViewHolder and onBindViewHolder branch on the same values. Level and badge images both
 * go through loadImage, which builds its display options once. The holders' click listeners open
 * the breakdown, level and badge screens through the adapter's context and log an analytics event.
 */
package com.zalmefen.connect.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.gamification.activity.FragmentActivityBadges;
import com.zalmefen.connect.gamification.activity.FragmentActivityLevel;
import com.zalmefen.connect.models.EnumProfileSavingsScreenConstants;
import com.zalmefen.connect.models.ModelPlayerResponce;
import com.zalmefen.connect.userprofile.ActivityBreakDownContainer;
import com.zalmefen.fmlentertainer.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class ProfileSavingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * May be null. onBindViewHolder uses it without a check, which works only because a null
     * player gives an item count of 0 and so no binds.
     */
    private ModelPlayerResponce player;
    /**
     * Built on the first loadImage call that has a URL, then reused for every later image.
     */
    private DisplayImageOptions displayOptions;
    /**
     * Grouping pattern with English symbols, so 1234567 formats as "1,234,567" whatever the device
     * locale.
     */
    private DecimalFormat formatter;
    /**
     * Always overwritten in the constructor: 0 without a player, otherwise 2 (the savings row and
     * the levels/badges row).
     */
    private int itemCount = 2;

    public ProfileSavingsAdapter(ModelPlayerResponce playerApiResult, Context context) {
        this.player = playerApiResult;
        this.context = context;

        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
        formatter = new DecimalFormat("###,###,###,###", symbols);

        if (playerApiResult == null) {
            itemCount = 0;
        } else {
            itemCount = 2;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EnumProfileSavingsScreenConstants.SAVINGS.toInteger()) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_home_saving_view, parent,
                    false);
            return new SavingsViewHolder(v);
        } else if (viewType == EnumProfileSavingsScreenConstants.LEVELS_BADGES.toInteger()) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_badges_levels_view, parent,
                    false);
            return new LevelsBadgesViewHolder(v);
        } else {
            // Any position outside the two known rows gets a bare empty View so creation never
            // fails; onBindViewHolder leaves it untouched.
            return new RecyclerView.ViewHolder(new View(context)) {
            };
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Rows are found by comparing the position with the enum values, the same test
        // getItemViewType uses, so the cast below matches the holder created for that type.
        if (position == EnumProfileSavingsScreenConstants.SAVINGS.toInteger()) {
            SavingsViewHolder savingsViewHolder = (SavingsViewHolder) holder;

            // updates the total savings amount to the text view
            if (player.getData().getSavingsYearlyInt() != null) {
                int savingsAmount = player.getData().getSavingsYearlyInt();

                // Zero and negative amounts show "0", 1 shows "1", and larger amounts go through
                // the grouping formatter, so 25000 becomes "25,000".
                if (savingsAmount <= 1 && savingsAmount > 0) {
                    savingsViewHolder.savingsValue.setText("1");
                } else if (savingsAmount <= 0) {
                    savingsViewHolder.savingsValue.setText("0");
                } else {
                    savingsViewHolder.savingsValue.setText(String.valueOf(formatter.format(savingsAmount)));
                }
            }

            // updates the currency
            savingsViewHolder.savingsCurrency.setText(UserPrefs.getCurrencyCode(context));
        } else if (position == EnumProfileSavingsScreenConstants.LEVELS_BADGES.toInteger()) {
            LevelsBadgesViewHolder levelsBadgesViewHolder = (LevelsBadgesViewHolder) holder;

            // The level block is filled only for a non-empty level name; otherwise the title, name
            // and image keep their inflated state.
            if (player.getNameLevel() != null && !player.getNameLevel().equalsIgnoreCase("")) {
                levelsBadgesViewHolder.levelTitle.setText(context.getResources().getString(R.string.cuurent_level));

                if (player.getNameLevel() != null) {
                    levelsBadgesViewHolder.levelName.setText(player.getNameLevel().trim());
                }

                // An unearned level, meaning any flag value other than 1, is drawn in greyscale
                // through a zero-saturation colour matrix. An earned one has the filter cleared,
                // which matters when a holder that showed an unearned level is rebound.
                if (player.getIsEarnedLevel() == 1) {
                    levelsBadgesViewHolder.levelImage.setColorFilter(null);
                } else {
                    ColorMatrix matrix = new ColorMatrix();
                    matrix.setSaturation(0);
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                    levelsBadgesViewHolder.levelImage.setColorFilter(filter);
                }

                loadImage(levelsBadgesViewHolder.levelImage, player.getImageUrlLevel());
            }

            // The badge block works like the level block: it needs a non-empty name, and the image
            // is greyscale unless the earned flag is 1.
            if (player.getNameBadge() != null && !player.getNameBadge().equalsIgnoreCase("")) {
                levelsBadgesViewHolder.badgeTitle.setText(context.getResources().getString(R.string.cuurent_badge));

                if (player.getNameBadge() != null) {
                    levelsBadgesViewHolder.badgeName.setText(player.getNameBadge().trim());
                }

                if (player.getIsEarnedBadge() == 1) {
                    levelsBadgesViewHolder.badgeImage.setColorFilter(null);
                } else {
                    ColorMatrix matrix = new ColorMatrix();
                    matrix.setSaturation(0);
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                    levelsBadgesViewHolder.badgeImage.setColorFilter(filter);
                }

                loadImage(levelsBadgesViewHolder.badgeImage, player.getImageUrlBadge());
            }

        }
    }

    @Override
    public final int getItemViewType(int position) {
        if (position == EnumProfileSavingsScreenConstants.SAVINGS.toInteger()) {
            return EnumProfileSavingsScreenConstants.SAVINGS.toInteger();
        } else if (position == EnumProfileSavingsScreenConstants.LEVELS_BADGES.toInteger()) {
            return EnumProfileSavingsScreenConstants.LEVELS_BADGES.toInteger();
        } else {
            // Any other position gets -1, which leads to the placeholder branch of
            // onCreateViewHolder.
            return -1;
        }
    }

    @Override
    public final int getItemCount() {
        return itemCount;
    }

    /**
     * Does nothing for a null or empty URL, so the image keeps its current drawable.
     */
    private void loadImage(ImageView logo, String logoUrl) {
        if (logoUrl != null && !logoUrl.equalsIgnoreCase("")) {
            // Options are created once per adapter. Failed loads show entertainer_smile, images
            // are cached on disk and in memory, are not scaled, are decoded as ARGB_4444, are
            // rotated per EXIF data and fade in over 200 ms.
            if (displayOptions == null) {
                DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                builder.showImageOnFail(R.drawable.entertainer_smile);
                builder.delayBeforeLoading(0);
                DisplayImageOptions.Builder builder1 = builder.cacheOnDisk(true);
                builder1.cacheInMemory(true);
                builder1.imageScaleType(ImageScaleType.NONE);
                DisplayImageOptions.Builder builder2 = builder1.bitmapConfig(Bitmap.Config.ARGB_4444);
                builder2.considerExifParams(true);
                builder2.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200));
                displayOptions = builder2.build();
            }

            ImageLoader.getInstance().displayImage(logoUrl, logo, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public final void onLoadingStarted(String imageUri, View view) {
                    view.setVisibility(View.VISIBLE);
                    ((ImageView) view).setImageResource(R.drawable.lg_badge_img);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }
            });
        }
    }

    /**
     * Inner, non-static class, so its click listeners can reach the adapter's context.
     */
    final class LevelsBadgesViewHolder extends RecyclerView.ViewHolder {
        private TextView viewAllLevels;
        private TextView viewAllBadges;
        TextView levelTitle;
        TextView levelName;
        ImageView levelImage;
        TextView badgeTitle;
        TextView badgeName;
        ImageView badgeImage;

        LevelsBadgesViewHolder(final View itemView) {
            super(itemView);
            levelTitle = (TextView) itemView.findViewById(R.id.tv_title_level);
            levelImage = (ImageView) itemView.findViewById(R.id.iv_level);
            levelName = (TextView) itemView.findViewById(R.id.tv_level_name);
            viewAllLevels = (TextView) itemView.findViewById(R.id.tv_view_all_level);

            // Opens the levels screen, then logs the click under the My Profile category.
            viewAllLevels.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, FragmentActivityLevel.class));
                    AnalyticsEventJsonHandler.logEvent(context, "My Profile", "click_view_levels", true);
                }
            });

            badgeTitle = (TextView) itemView.findViewById(R.id.tv_title_badge);
            badgeImage = (ImageView) itemView.findViewById(R.id.iv_badge);
            badgeName = (TextView) itemView.findViewById(R.id.tv_badge_name);
            viewAllBadges = (TextView) itemView.findViewById(R.id.tv_view_all_badge);

            viewAllBadges.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // opens the badges screen and logs the click
                    context.startActivity(new Intent(context, FragmentActivityBadges.class));
                    AnalyticsEventJsonHandler.logEvent(context, "My Profile", "Badges", true);
                }
            });
        }
    }

    final class SavingsViewHolder extends RecyclerView.ViewHolder {
        TextView savingsValue;
        TextView savingsCurrency;
        private TextView breakdownButton;

        SavingsViewHolder(final View itemView) {
            super(itemView);
            savingsValue = (TextView) itemView.findViewById(R.id.textview_total_saving_profile_value);
            savingsCurrency = (TextView) itemView.findViewById(R.id.textview_total_saving_profile_currency);
            breakdownButton = (TextView) itemView.findViewById(R.id.textview_saving_breakdown);
            // Opens the breakdown screen without an activity animation and asks it to show both
            // savings and redemptions, then logs the click.
            breakdownButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // logs event of clicking the savings breakdown
                    final Intent intent = new Intent(context, ActivityBreakDownContainer.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("showSaving", true);
                    intent.putExtra("showRedemption", true);
                    context.startActivity(intent);
                    AnalyticsEventJsonHandler.logEvent(context, "My Profile", "click_savings_breakdown",
                            false);
                }
            });
        }
    }
}
