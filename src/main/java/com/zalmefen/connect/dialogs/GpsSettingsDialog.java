/*
 * Asks the user to turn on location, with buttons to cancel, to open the system location-source
 * settings, or to stop showing the prompt. Each button cancels the dialog.
 */
package com.zalmefen.connect.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zalmefen.connect.utils.SettingsPrefs;
import com.zalmefen.fmlentertainer.R;

public final class GpsSettingsDialog extends Dialog implements OnClickListener {
	private TextView cancelView;
	private TextView settingsView;
	private TextView dontShowView;

	public GpsSettingsDialog(Context context) {
		super(context, R.style.dialog_style_simple);
		setContentView(R.layout.layout_popup_gps_setting);

		cancelView = (TextView) findViewById(R.id.textview_popup_cancel);
		cancelView.setOnClickListener(this);

		settingsView = (TextView) findViewById(R.id.textview_popup_setting);
		settingsView.setOnClickListener(this);

		dontShowView = (TextView) findViewById(R.id.tv_popup_not_show);
		dontShowView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by view identity against the stored fields, not by id.
		if (v == cancelView) {
			cancel();
		} else if (v == settingsView) {
			try {
				// The dialog is canceled before the settings screen is launched, so it is already
				// closed even when no activity handles the intent and the exception is only
				// printed.
				cancel();
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		} else if (v == dontShowView) {
			// Remember that the user does not want this dialog again
			SettingsPrefs.setGpsDialogDismissed("1");
			cancel();
		}
	}
}
