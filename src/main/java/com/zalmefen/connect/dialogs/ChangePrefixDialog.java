/*
 * Lets the user edit four service base addresses and saves them as string preferences under
 * "prefix", "prefix_analytics", "prefix_redemption" and "prefix_messaging". The fields are
 * prefilled from ApiUrls. The messaging field is prefilled from its stored preference or from the
 * library's production value. Submit writes all four values exactly as typed, empty text included,
 * and then closes.
 */
package com.zalmefen.connect.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmefen.connect.common.ApiUrls;
import com.zalmefen.connect.common.AppFlags;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.CLibController;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

/**
 * Change base URL.
 */

public final class ChangePrefixDialog extends Dialog implements View.OnClickListener{
	private EditText prefixField;
	private EditText analyticsPrefixField;
	private EditText messagingPrefixField;
	private EditText redemptionPrefixField;
	private TextView submitButton;
	private final Activity activity;

	public ChangePrefixDialog(Activity context) {
		super(context, R.style.dialog_style_simple);
		// Resize mode shrinks the window when the keyboard opens, which keeps the lower fields and
		// the submit view reachable.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		setContentView(R.layout.dialog_change_prefix);

		this.activity = context;
		
		submitButton = (TextView) findViewById(R.id.tv_submit);
		submitButton.setOnClickListener(this);
		
		prefixField = (EditText) findViewById(R.id.et_prefix);
		analyticsPrefixField = (EditText) findViewById(R.id.et_prefix_analytics);
		redemptionPrefixField = (EditText) findViewById(R.id.et_prefix_redemption);
		messagingPrefixField = (EditText) findViewById(R.id.et_prefix_messaging);
		prefixField.setText(ApiUrls.getBaseUrl());
		analyticsPrefixField.setText(ApiUrls.getAnalyticsUrl2());
		redemptionPrefixField.setText(ApiUrls.getRedemptionUrl());

		// This reads the same key that onClick writes, so a messaging value saved earlier comes
		// back here.
		final String messagingUrl = AppPrefs.getStringPref(AppClass.getAppContext(), "prefix_messaging");

		// The stored messaging value is shown only when ALLOW_UAT_MESSENGER is on and the stored
		// string is non-empty. Otherwise the library's "production" messaging address fills the
		// field.
		messagingPrefixField.setText(AppFlags.ALLOW_UAT_MESSENGER && !TextUtils.isEmpty(messagingUrl) ? messagingUrl :
				CLibController.getInstance().getMessagingUrl("production"));
	}
	
	@Override
	public void onClick(View v) {
		if (v == submitButton) {
			// Each field goes to its own key through the application context, not the dialog's
			// activity.
			AppPrefs.putString(AppClass.getAppContext(), "prefix", prefixField.getText().toString());
			
			AppPrefs.putString(AppClass.getAppContext(), "prefix_analytics", analyticsPrefixField.getText().toString());

			AppPrefs.putString(AppClass.getAppContext(), "prefix_redemption", redemptionPrefixField.getText().toString());

			AppPrefs.putString(AppClass.getAppContext(), "prefix_messaging", messagingPrefixField.getText().toString());
			
			// The dialog closes only after all four writes have been issued.
			cancel();
		}
	}
	
}
