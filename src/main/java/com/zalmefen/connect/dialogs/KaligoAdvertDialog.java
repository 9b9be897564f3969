/*
 * Advertises travel getaway offers over a fixed background image, with a close icon and two
 * actions. View Offers hands the constructor's category to the public listener field, which the
 * caller sets after construction. Start Booking opens the constructor's url in a new
 * WebViewDialog. Both actions log a getaways analytics event and then cancel the dialog.
 */
package com.zalmefen.connect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

public final class KaligoAdvertDialog extends Dialog implements OnClickListener {

	public KaligoAdvertListener listener;
	private final String category;
	private final String url;
	private Context context;

	public KaligoAdvertDialog(Context context, String category, String url) {
		super(context, R.style.dialog_style_animation);

		setContentView(R.layout.dialog_kaligo_advert);
		this.context = context;
		this.url = url;
		this.category = category;

		setCanceledOnTouchOutside(true);
		findViewById(R.id.iv_close_dialog).setOnClickListener(this);
		findViewById(R.id.btn_view_offers).setOnClickListener(this);
		findViewById(R.id.btn_start_booking).setOnClickListener(this);

		// Members whose stored type is "2", compared ignoring case, do not see the member message
		// view.
		if(UserPrefs.getMemberType(AppClass.getAppContext()).equalsIgnoreCase("2"))
			findViewById(R.id.tv_kaligo_member_message).setVisibility(View.GONE);
		AppUtils.displayImage(findViewById(R.id.iv_bg), "assets://backgrounds/travel_getways_bg.png");
		// When getaways are enabled, the layout's title and description are replaced with the
		// getaway-member strings.
		if (AppUtils.isGetawaysEnabled()){
			TextView title = findViewById(R.id.title);
			TextView description = findViewById(R.id.tv_description);
			UserPrefs.getMemberType(context);
			title.setText(getContext().getResources().getString(R.string.gate_way_member_title));
			description.setText(getContext().getResources().getString(R.string.gate_way_member_description));
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_close_dialog) {
			this.cancel();
		}
		else if (v.getId() == R.id.btn_view_offers) {
			// The analytics event and cancel still happen when no listener is set.
			if (listener != null) {
				listener.onViewOffers(category);
			}
			AnalyticsEventJsonHandler
					.logEvent(AppClass.getAppContext(), "getaways",
							"click_view_offers",
							true, AppUtils.getLocalizedText("Travel"));
			this.cancel();
		}
		else if (v.getId() == R.id.btn_start_booking) {
			// The web dialog is built from getContext() and shown before this dialog is canceled.
			new WebViewDialog(getContext(), url).show();
			AnalyticsEventJsonHandler
					.logEvent(AppClass.getAppContext(), "getaways",
							"click_start_booking",
							true, AppUtils.getLocalizedText("Travel"));
			this.cancel();
		}
	}

	public interface KaligoAdvertListener {
		void onViewOffers(String selectedCategory);
	}
}
