/*
 * Binds a mixed list of offer attributes in a RecyclerView: additional-detail items and voucher
 * items each get their own layout through getItemViewType, and any other entry gets an empty
 * placeholder view. Items accumulate through addItems, while offer is assigned from outside and
 * supplies the validity date that applyDatePlaceholder writes into additional-detail titles. The
 * constructor captures screen width, card widths, the date parser, calendar, month names and saved
 * language once, and binding reuses them. Voucher cards are widened to split the screen when the
 * whole list holds one to three entries.
 */
package com.zalmefen.connect.adapters;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.common.CommonUtils;
import com.zalmefen.connect.models.EnumOffersAttributesConstants;
import com.zalmefen.connect.models.ModelOfferAdditionalDetailItem;
import com.zalmefen.connect.models.ModelOfferVoucherDetailItem;
import com.zalmefen.connect.models.ModelSectionedOfferItem;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.fmlentertainer.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class OfferAttributesAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Holds ModelOfferAdditionalDetailItem, ModelOfferVoucherDetailItem or other objects; other
	 * objects map to view type 0.
	 */
	ArrayList<Object> items;
	/**
	 * Assigned by callers; while null, titles containing APP_DATE are shown unchanged.
	 */
	ModelSectionedOfferItem offer;
	private Activity activity;
	/**
	 * A screenWidth of 0 means the display metrics could not be read and turns off the width split
	 * for vouchers.
	 */
	private int screenWidth, imageWidth, minImageWidth;
	private SimpleDateFormat dateFormat;
	private Calendar calendar;
	private String[] months;
	/**
	 * Saved language read once here; applyDatePlaceholder compares this copy with "cn".
	 */
	private String country ;

	public OfferAttributesAdapter(Activity activity) {
		this.activity = activity;
		items = new ArrayList<Object>();
		try {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			this.activity.getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
			screenWidth = displayMetrics.widthPixels;
		} catch (Exception e) {
			screenWidth = 0;
		}
		imageWidth = this.activity.getResources().getDimensionPixelOffset(
				R.dimen.d_100);
		minImageWidth = this.activity.getResources().getDimensionPixelOffset(
				R.dimen.d_70);
		// Lowercase z accepts general time-zone text such as GMT+08:00 when parsing.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz",
				Locale.ENGLISH);
		calendar = Calendar.getInstance(Locale.ENGLISH);
		months = activity.getResources().getStringArray(R.array.months_name_array);
		country = AppPrefs.getLanguage(activity);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		View itemView = null;
		if (viewType == EnumOffersAttributesConstants.ADDITIONAL_DETAILS
				.toInteger()) {
			itemView = LayoutInflater
					.from(viewGroup.getContext())
					.inflate(R.layout.item_offer_additinal_attribute, viewGroup, false);
			viewHolder = new AttributeViewHolder(itemView);
		} else if (viewType == EnumOffersAttributesConstants.VOUCHERS_DETAILS
				.toInteger()) {
			itemView = LayoutInflater
					.from(viewGroup.getContext())
					.inflate(R.layout.item_offer_voucher_attribute, viewGroup, false);
			viewHolder = new AttributeViewHolder(itemView);
		} else {
			// Any other view type gets a bare View so the RecyclerView still has a holder;
			// onBindViewHolder leaves it untouched.
			viewHolder = new RecyclerView.ViewHolder(new View(
					activity)) {
			};
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			int position) {
		if (getItemViewType(position) == EnumOffersAttributesConstants.ADDITIONAL_DETAILS
				.toInteger()) {
			AttributeViewHolder viewHolder = (AttributeViewHolder) holder;
			// Resets image, visibility, title and color, because a recycled holder keeps the previous
			// item's state.
			viewHolder.image.setImageDrawable(null);
			viewHolder.image.setVisibility(View.GONE);
			viewHolder.titleText.setText(null);
			viewHolder.titleText.setTextColor(ContextCompat.getColor(
					activity, R.color.color_dark_gray));
			ModelOfferAdditionalDetailItem item = (ModelOfferAdditionalDetailItem) items
					.get(position);
			if (item != null) {
				// The image is shown only for a non-empty URL; otherwise it stays GONE from the
				// reset above.
				if (item.getImage() != null && item.getImage().length() > 0) {
					viewHolder.image.setVisibility(View.VISIBLE);
					CommonUtils.displayImageArgb(viewHolder.image,
							item.getImage());
				}
				if (item.getTitle() != null) {
					viewHolder.titleText.setText(applyDatePlaceholder(item.getTitle().trim()));
				}
				// A zero result keeps the dark gray set above, so a color that parses to 0 cannot
				// be applied.
				int color = CommonUtils.parseColorOrZero(item
						.getColor());
				if (color != 0) {
					viewHolder.titleText.setTextColor(color);
				}
			}
		} else if (getItemViewType(position) == EnumOffersAttributesConstants.VOUCHERS_DETAILS
				.toInteger()) {
			AttributeViewHolder viewHolder = (AttributeViewHolder) holder;
			// Width is reset to imageWidth on every bind because the split below may have widened
			// this recycled card.
			viewHolder.itemView.getLayoutParams().width = imageWidth;
			viewHolder.image.setImageDrawable(null);
			viewHolder.titleText.setText(null);
			viewHolder.titleText.setTextColor(ContextCompat.getColor(
					activity, R.color.color_dark_gray));
			ModelOfferVoucherDetailItem item = (ModelOfferVoucherDetailItem) items
					.get(position);
			if (item != null) {
				CommonUtils.displayImageArgb(viewHolder.image,
						item.getImage());
				if (item.getTitle() != null) {
					viewHolder.titleText.setText(item.getTitle().trim());
				}

				int color = CommonUtils.parseColorOrZero(item
						.getColor());
				if (color != 0) {
					viewHolder.titleText.setTextColor(color);
				}

				// Up to three vouchers share the screen width when wide enough
				if (items.size() > 0 && items.size() <= 3) {
					if (screenWidth != 0) {
						// Example: a 1080 px screen with 3 items gives 360 px per card; the width
						// is used only if it exceeds minImageWidth, otherwise the card stays at
						// imageWidth.
						int width = screenWidth / items.size();
						if (width > minImageWidth) {
							viewHolder.itemView.getLayoutParams().width = width;
						}
					}
				}
			}
		}
	}

	// Replaces the APP_DATE placeholder with the offer's validity date
	private String applyDatePlaceholder(String title) {
		// The placeholder is removed and the date is appended after the remaining title text, so
		// "Valid till APP_DATE" becomes "Valid till " followed by the formatted date.
		if (title.contains("APP_DATE")) {
			if (offer != null) {
				try {
					Date date = dateFormat.parse(offer.getValidity_date());
					calendar.setTime(date);
					Calendar c = calendar;
					String format;
					title = title.replace("APP_DATE", "");
					// The Chinese layout requires the live saved language to be non-null and the
					// copy taken in the constructor to equal "cn".
					if (AppPrefs.getLanguage(activity)!= null
							&& country.equals("cn")) {
						format = String.format(Locale.getDefault(),
								"%s %s%s %s %s%s",
								title,
								c.get(Calendar.YEAR),
								activity.getResources().getString(
										R.string.year_cn_title),
								months[(c.get(Calendar.MONTH))],
								c.get(Calendar.DAY_OF_MONTH),
								activity.getResources().getString(
										R.string.day_cn_title));
					} else {
						format = String.format(Locale.getDefault(), "%s %s %s %s",
								title,
								c.get(Calendar.DAY_OF_MONTH),
								months[(c.get(Calendar.MONTH))],
								c.get(Calendar.YEAR));
					}
					return format;
				} catch (ParseException e) {
					// Parsing happens before the replace, so on failure the original title, still
					// holding APP_DATE, is returned.
					e.printStackTrace();
				}
			}
		}
		return title;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions past the end and unrecognized objects both return 0.
		if (items != null && items.size() > position) {
			if (items.get(position) instanceof ModelOfferAdditionalDetailItem) {
				return EnumOffersAttributesConstants.ADDITIONAL_DETAILS
						.toInteger();
			} else if (items.get(position) instanceof ModelOfferVoucherDetailItem) {
				return EnumOffersAttributesConstants.VOUCHERS_DETAILS
						.toInteger();
			}
		}
		return 0;
	}

	@Override
	public int getItemCount() {
		return (items != null) ? items.size() : 0;
	}

	class AttributeViewHolder extends
			RecyclerView.ViewHolder {
		ImageView image;
		TextView titleText;
		/**
		 * Holds the same view that the superclass stores in its own itemView field.
		 */
		View itemView;

		AttributeViewHolder(View view) {
			super(view);
			itemView = view;
			image = (ImageView) view.findViewById(R.id.iv_offer_attribute);
			titleText = (TextView) view
					.findViewById(R.id.tv_offer_attribute_name);
		}
	}

	/**
	 * Appends without clearing or notifying, so the caller must notify the adapter before the new
	 * rows appear; a null list throws from addAll.
	 */
	public void addItems(List<?> offerAttributesList) {
		items.addAll(offerAttributesList);
	}
}
