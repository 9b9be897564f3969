/*
 * Lists shared offers in a ListView. Each row shows the offer and merchant names, a "pinged by" or
 * "pinged to" line built from string-resource patterns, the created date reformatted as
 * dd/MM/yyyy, a category icon and the merchant logo. setHistory replaces the contents of the
 * adapter's own list with the given entries and refreshes the list. The date formats and pattern
 * strings are prepared once in the constructor and reused by getView and formatDate.
 */
package com.zalmefen.connect.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmefen.connect.common.AnalyticsCategoryHelper;
import com.zalmefen.connect.common.CommonUtils;
import com.zalmefen.connect.models.ModelReceivedOffersApiResult.ModelReceivedOffersObject;
import com.zalmefen.fmlentertainer.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class SharedHistoryAdapter extends BaseAdapter {

	/**
	 * Owned by the adapter and never reassigned; setHistory only clears and refills it.
	 */
	private List<ModelReceivedOffersObject> history = new ArrayList<ModelReceivedOffersObject>();
	private LayoutInflater inflater;
	private SimpleDateFormat serverDateFormat;
    /**
     * Each pattern is passed to String.format with the sender or recipient name as its single
     * argument.
     */
    private String pingedByFormat, pingedToFormat;
	private SimpleDateFormat displayDateFormat;

	public SharedHistoryAdapter(Context context) {
		serverDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz",
				Locale.ENGLISH);
		// Formats in the default time zone, so the day shown can differ from the server's calendar
		// day.
		displayDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
		pingedByFormat = context.getResources().getString(R.string.pinged_by);
		pingedToFormat = context.getResources().getString(R.string.pinged_to);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return (history != null) ? history.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HistoryViewHolder redeemedViewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.layout_item_shared_history_offer, parent, false);
			redeemedViewHolder = new HistoryViewHolder();

			redeemedViewHolder.merchantLogo = (ImageView) convertView
					.findViewById(R.id.iv_merchent);
            redeemedViewHolder.categoryIcon = (ImageView) convertView
                    .findViewById(R.id.imageview_offer_item_catogory_icon);
			redeemedViewHolder.offerName = (TextView) convertView
					.findViewById(R.id.textview_offer_name);
			redeemedViewHolder.redeemDate = (TextView) convertView
					.findViewById(R.id.textview_offers_redeem_date_time);
			redeemedViewHolder.merchantName = (TextView) convertView
					.findViewById(R.id.textview_merchent_name);
			redeemedViewHolder.dateTime = (TextView) convertView
					.findViewById(R.id.tv_date_time);
			convertView.setTag(redeemedViewHolder);
		} else {
			redeemedViewHolder = (HistoryViewHolder) convertView.getTag();
			// The logo is cleared both as a drawable and as a resource so no earlier image shows
			// while a new one loads.
			redeemedViewHolder.merchantLogo.setImageDrawable(null);
			redeemedViewHolder.merchantLogo.setImageResource(0);
			redeemedViewHolder.offerName.setText("");
			redeemedViewHolder.redeemDate.setText("");
			redeemedViewHolder.merchantName.setText("");
			redeemedViewHolder.dateTime.setText("");
		}

		try {
			if (history.get(position).getOfferName() != null) {
				redeemedViewHolder.offerName.setText(history.get(position).getOfferName());
			}
			if (history.get(position).getMerchantName() != null) {
				redeemedViewHolder.merchantName.setText(history.get(position)
						.getMerchantName());
			}
            // The sender takes precedence over the recipient; the literal text "null" counts as
            // missing, and if both names are missing the line stays blank.
            if (history.get(position).getSenderName() != null && !history.get(position).getSenderName().equals("null")) {
                redeemedViewHolder.redeemDate.setText(String.format(pingedByFormat,
                        history.get(position).getSenderName()));
            } else if (history.get(position).getRecipienName() != null && !history.get(position).getRecipienName().equals("null")) {
                redeemedViewHolder.redeemDate.setText(String.format(pingedToFormat,
                        history.get(position).getRecipienName()));
            }
			if (history.get(position).getCreatedDate() != null) {
				redeemedViewHolder.dateTime.setText(formatDate(history.get(position)
						.getCreatedDate()));
			}
            // The category picks the icon through AnalyticsCategoryHelper and is loaded with
            // displayImageArgb. The logo uses the RGB_565 loader.
            if(history.get(position).getCategory() != null)
            {
				String category = history.get(position).getCategory();
				if (category != null) {
					CommonUtils.displayImageArgb(redeemedViewHolder.categoryIcon,
							AnalyticsCategoryHelper.getCategoryImage(category));
				}
            }
			// Without a logo URL, any pending load for this recycled view is cancelled so an
			// earlier row's logo cannot arrive late.
			if(history.get(position).getLogoSmallUrl() != null){
				CommonUtils.displayImageRgb565(
						redeemedViewHolder.merchantLogo,
						history.get(position).getLogoSmallUrl());

			} else {
				ImageLoader.getInstance().cancelDisplayTask(redeemedViewHolder.merchantLogo);
			}
		} catch (Exception e) {
			// Any exception is swallowed without printing anything, and the row is returned as far
			// as it was filled.
			e.getStackTrace();
		}

		return convertView;
	}

	/**
	 * The entries are copied into the adapter's list, so later changes to the argument are not
	 * seen; a null argument throws after the clear and leaves the list empty.
	 */
	public void setHistory(List<ModelReceivedOffersObject> history) {
		this.history.clear();
		this.history.addAll(history);
		notifyDataSetChanged();
		
	}

	public final class HistoryViewHolder {
		ImageView merchantLogo;
        ImageView categoryIcon;
		TextView offerName, redeemDate, merchantName, dateTime;
	}

	/**
	 * Converts a server timestamp to dd/MM/yyyy and returns "" when parsing fails for any reason.
	 */
	private String formatDate(final String createdDate) {
		Date date;
		try {
			date = serverDateFormat.parse(createdDate);
			return displayDateFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
