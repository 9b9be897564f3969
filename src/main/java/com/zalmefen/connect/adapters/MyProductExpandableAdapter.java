/*
 * Feeds an expandable list from the public sections list: each section becomes a group row with
 * its title and selected state, and each of its products becomes a child card with a name and an
 * expiry line. Callers assign sections directly; the count methods guard against null, but
 * getGroupView and getChildView index it without checks, so it must be set before rows bind. Rows
 * are recycled through holder objects kept as view tags. formatValidUntil builds one month array,
 * parser and calendar on first use and reuses them on later calls. getChild, getGroup and both id
 * methods return null or 0, so items cannot be looked up through the adapter.
 */
package com.zalmefen.connect.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.zalmefen.connect.models.ModelMyProductISectionItem;
import com.zalmefen.connect.models.ModelMyProductItem;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.fmlentertainer.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class MyProductExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Loaded on the first formatValidUntil call and indexed by Calendar.MONTH, which runs from 0
	 * for January, so the resource array needs at least twelve entries in calendar order.
	 */
	private String[] months;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Assigned by callers; while null, getGroupCount and getChildrenCount report 0, so no rows are
	 * requested.
	 */
	public List<ModelMyProductISectionItem> sections;
	/**
	 * Bottom margin in pixels for the last card of each section, read once from a dimension
	 * resource.
	 */
	private int sectionSpacing = 0;
	private SimpleDateFormat dateFormat;
	/**
	 * Created on first use and shared by every formatValidUntil call, so each call overwrites its
	 * time before reading fields from it.
	 */
	private Calendar calendar;

	public MyProductExpandableAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sectionSpacing = context.getResources().getDimensionPixelOffset(
				R.dimen.d_3);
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
	public View getChildView(final int groupPosition,
			final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder childViewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_product_list, parent, false);
			childViewHolder = new ChildViewHolder();
			childViewHolder.productName = (TextView) convertView
					.findViewById(R.id.tv_product_name);
			childViewHolder.expiryText = (TextView) convertView
					.findViewById(R.id.tv_product_expiry);
			// Keeps the card's own LayoutParams object, so the setMargins calls below change it in
			// place on every bind.
			childViewHolder.cardLayoutParams = (LinearLayout.LayoutParams) ((CardView) convertView
					.findViewById(R.id.cardview_item)).getLayoutParams();
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		childViewHolder.expiryText.setText("");
		childViewHolder.productName.setText("");

		// The cast requires every entry of a section's products list to be a ModelMyProductItem.
		ModelMyProductItem child = (ModelMyProductItem) sections.get(
				groupPosition).getProducts().get(childPosition);
		childViewHolder.expiryText.setText(formatValidUntil(child.getExpiryDate()));
		childViewHolder.productName.setText(child.getName());

		// Only the last card of a section gets the bottom spacing
		if (sections.get(groupPosition).getProducts().size() - 1 == childPosition) {
			// Example: in a section of 3 products, child 2 gets sectionSpacing below it and
			// children 0 and 1 get 0; the else branch matters because a recycled card may have
			// been last in another section.
			childViewHolder.cardLayoutParams.setMargins(
					childViewHolder.cardLayoutParams.leftMargin,
					childViewHolder.cardLayoutParams.topMargin,
					childViewHolder.cardLayoutParams.rightMargin,
					sectionSpacing);
		} else {
			childViewHolder.cardLayoutParams.setMargins(
					childViewHolder.cardLayoutParams.leftMargin,
					childViewHolder.cardLayoutParams.topMargin,
					childViewHolder.cardLayoutParams.rightMargin, 0);
		}
		return convertView;
	}

	/**
	 * Parses text of the form yyyy-MM-dd'T'HH:mm:ssZ, where Z is a numeric offset such as +0800,
	 * and renders the instant in the calendar's default time zone. Returns "" for null or
	 * unparseable input, so the expiry line is blank.
	 */
	private String formatValidUntil(String validateUntil) {
		if (months == null) {
			months = context.getResources().getStringArray(
					R.array.months_name_array);
		}

		if (dateFormat == null) {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ",
					Locale.ENGLISH);
		}
		if (calendar == null) {
			calendar = Calendar.getInstance(Locale.ENGLISH);
		}
		String format = "";
		if (validateUntil != null) {
			try {
				Date date = dateFormat.parse(validateUntil);
				calendar.setTime(date);
				Calendar c = calendar;
				if (AppPrefs.getLanguage(context) != null
						&& AppPrefs.getLanguage(context).equals("cn")) {
					// Chinese layout: label, year followed by the year suffix, month name, then
					// day followed by the day suffix.
					format = String.format(Locale.getDefault(),
							"%s %s%s %s %s%s",
							context.getResources().getString(
									R.string.valid_until),
							c.get(Calendar.YEAR), context.getResources()
									.getString(R.string.year_cn_title),
							months[(c.get(Calendar.MONTH))],
							c.get(Calendar.DAY_OF_MONTH), context.getResources()
									.getString(R.string.day_cn_title));

				} else {
					// Other languages: label, day of month without zero padding, month name, year.
					format = String.format(Locale.getDefault(),
							"%s %s %s %s",
							context.getResources().getString(
									R.string.valid_until),
							c.get(Calendar.DAY_OF_MONTH),
							months[(c.get(Calendar.MONTH))], c.get(Calendar.YEAR));
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return format;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// An out-of-range group or a section whose product list is null yields 0 children instead
		// of throwing.
		if (sections != null && groupPosition < sections.size()){
			if (sections.get(groupPosition).getProducts() != null)
				return sections.get(groupPosition).getProducts().size();
		}
		return 0;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public int getGroupCount() {
		if(sections!=null)
			return sections.size();
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_my_product_list_title, parent, false);
			groupViewHolder = new GroupViewHolder();
			groupViewHolder.locationText = (TextView) convertView
					.findViewById(R.id.tv_product_location);
			groupViewHolder.sectionCard = convertView
					.findViewById(R.id.cardview_product_segment);
			// The state drawable is built only when a row is inflated, so each recycled row keeps
			// its own instance.
			ImageView icon = ((ImageView) convertView.findViewById(R.id.iv_expend));
			// Minus icon when the section is selected, plus icon otherwise
			StateListDrawable sld = new StateListDrawable();

			// mutate() gives this row its own drawable state, so the color filter does not spread
			// to other users of the same resource.
			Drawable d1 = ContextCompat.getDrawable(context, R.drawable.ic_minus).mutate();
			d1.setColorFilter(0xFF000000, PorterDuff.Mode.SRC_ATOP);
			// StateListDrawable picks the first matching entry, so the catch-all empty state for
			// the plus icon must be added after the selected entry or it would always win.
			sld.addState(new int[] { android.R.attr.state_selected }, d1);

			Drawable d2 = ContextCompat.getDrawable(context, R.drawable.ic_plus).mutate();
			d2.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
			sld.addState(new int[] {}, d2);

			icon.setImageDrawable(sld);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}

		groupViewHolder.locationText.setText("");
		// A null section leaves the title blank and the selected state as it was on the recycled
		// view.
		if (sections.get(groupPosition)!=null) {
			groupViewHolder.locationText.setText(sections.get(groupPosition).getSectionTitle());
			// Only the value 1 marks a section selected; any other value clears the selection.
			groupViewHolder.sectionCard.setSelected(sections.get(groupPosition)
					.getIsSelected() == 1 ? true : false);
		}
		return convertView;
	}

	final class GroupViewHolder {
		TextView locationText;
		View sectionCard;
	}

	final class ChildViewHolder {
		TextView productName, expiryText;
		LinearLayout.LayoutParams cardLayoutParams;
	}
}
