/*
 * Shows one redemption's details in a dialog: the reference code, merchant, outlet, a localised
 * date, the rounded savings with the user's currency, and the merchant logo fetched by Universal
 * Image Loader. Everything is filled once in the constructor, which also logs two analytics
 * events. formatDate and getNiceNumber turn the model's raw date string and savings number into
 * display text. An exception anywhere in that block is logged and leaves the later views empty.
 */
package com.zalmefen.connect.accountinfo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.models.RedemptionHistoryModel;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.fmlentertainer.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

final class RedemptionDetailDialog extends Dialog implements View.OnClickListener {

    private TextView merchantView, referenceView, outletView, dateView, priceView;
    private ImageView logoView, closeButton;
    private RedemptionHistoryModel.Redemption redemption;
    private DecimalFormat priceFormat;
    private SimpleDateFormat dateFormat;
    /**
     * Reused by formatDate. It uses the device's default time zone, so a parsed time is shown in
     * local time rather than at the offset in the string.
     */
    private Calendar calendar;
    private DecimalFormat twoDigitFormat;
    private Context context;
    /**
     * Indexed by Calendar.MONTH, which is 0 for January, so the array must list twelve months in
     * calendar order.
     */
    private String[] monthNames;

    RedemptionDetailDialog(Context context, final RedemptionHistoryModel.Redemption redemption) {
        super(context, R.style.dialog_style_animation);
        setContentView(R.layout.layout_dialog_redemption_detail);
        this.context = context;
        this.redemption = redemption;
        // Z expects a numeric offset such as +0400, and HH is a 24-hour clock.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
        calendar = Calendar.getInstance();
        monthNames = context.getResources().getStringArray(R.array.months_name_array);
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.ENGLISH);
        // Pads days, hours and minutes to two digits; for example, 7 becomes "07".
        twoDigitFormat = new DecimalFormat("00", dfs);

        merchantView = (TextView) findViewById(R.id.textview_merchnet_name);
        referenceView = (TextView) findViewById(R.id.textview_referecne_no);
        outletView = (TextView) findViewById(R.id.textview_outlet_name);
        dateView = (TextView) findViewById(R.id.textview_redeemed_date);
        priceView = (TextView) findViewById(R.id.textview_redeemed_price);
        logoView = (ImageView) findViewById(R.id.imageview_marchent_icon);
        closeButton = (ImageView) findViewById(R.id.closeImageView);
        closeButton.setOnClickListener(this);

        try {
            // The custom code wins when it is non-empty; null or an empty string falls back to the
            // standard code.
            if (this.redemption.getRedemption_custom_code() != null &&
                    !this.redemption.getRedemption_custom_code().equalsIgnoreCase("")) {
                referenceView.setText(this.redemption.getRedemption_custom_code());
            } else {
                referenceView.setText(this.redemption.getCode());
            }
            merchantView.setText(this.redemption.getMerchant());
            outletView.setText(this.redemption.getOutlet());
            dateView.setText(formatDate(this.redemption.getDate()));
            // Shows the currency and then the savings; for example, savings of 1234567.8 show as
            // "1,234,568" after the currency.
            priceView.setText(String.format("%s %s", UserPrefs.getCurrency(context),
                    getNiceNumber(this.redemption.getSavings())));
            String LogoUri = this.redemption.getLogoUrl();
            ImageLoader imageLoader = ImageLoader.getInstance();
            DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
            // A null or empty URL and a failed load both show the launcher icon.
            optionsBuilder.showImageForEmptyUri(R.drawable.ic_launcher);
            optionsBuilder.showImageOnFail(R.drawable.ic_launcher);
            optionsBuilder.resetViewBeforeLoading(true);
            DisplayImageOptions.Builder cachedBuilder = optionsBuilder.cacheOnDisk(true);
            cachedBuilder.imageScaleType(ImageScaleType.NONE);
            DisplayImageOptions.Builder configuredBuilder = cachedBuilder.bitmapConfig(Bitmap.Config.RGB_565);
            configuredBuilder.considerExifParams(true);
            configuredBuilder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300));
            imageLoader.displayImage(LogoUri, logoView, configuredBuilder.build());
            // The event's JSON parameters are built by string concatenation from the merchant and
            // outlet ids.
            AnalyticsEventJsonHandler.logEvent(context, "RedemptionHistoryItem", "redeemption_success", "{\"merchant_id" +
                    "\":\"" +
                    this.redemption.getMerchantId() +
                    "\",\"outlet_id\":\"" + this.redemption.getOutletId() + "\"}", true);
            AnalyticsEventJsonHandler.logEvent(context, "Redemption History", "redempton_card", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(final View v) {
        if (v == closeButton) {
            this.cancel();
        }
    }

    private String formatDate(String d) {
        try {
            Date date = dateFormat.parse(d);
            calendar.setTime(date);
            // The "cn" language puts the year first, with localised year and day suffixes; every
            // other language gets day, month name, then year. For day 5 at 09:07, the default form
            // reads "05 <month> <year>, 09:07".
            if (AppPrefs.getLanguage(context) != null && AppPrefs.getLanguage(context).equals("cn")) {
                return String.format(Locale.getDefault(), "%s%s %s %s%s, %s:%s", calendar.get(Calendar.YEAR), context.getResources().getString(R.string.year_cn_title), monthNames[calendar.get(Calendar.MONTH)], calendar.get(Calendar.DAY_OF_MONTH), context.getResources().getString(R.string.day_cn_title), twoDigitFormat.format(calendar.get(Calendar.HOUR_OF_DAY)), twoDigitFormat.format(calendar.get(Calendar.MINUTE)));
            } else {
                return String.format(Locale.getDefault(), "%s %s %s, %s:%s", twoDigitFormat.format(calendar.get(Calendar.DAY_OF_MONTH)), monthNames[calendar.get(Calendar.MONTH)], calendar.get(Calendar.YEAR), twoDigitFormat.format(calendar.get(Calendar.HOUR_OF_DAY)), twoDigitFormat.format(calendar.get(Calendar.MINUTE)));
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Rounds to a whole number with thousands separators. Values in (0, 1] show as "1", so a tiny
     * positive saving never reads as zero; for example, 0.3 gives "1". Zero or negative values
     * show "0".
     */
    private String getNiceNumber(double d) {
        if (priceFormat == null) {
            DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.ENGLISH);
            // Created on first use and kept for later calls.
            priceFormat = new DecimalFormat("###,###,###,###", dfs);
        }
        if (d <= 1 && d > 0) {
            return "1";
        }
        if (d <= 0) {
            return "0";
        }
        return priceFormat.format(d);
    }
}
