/*
 * Shows a success message whose OK view, drawn on a blue shape, only closes the dialog.
 */
package com.zalmefen.connect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalmefen.fmlentertainer.R;

/**
 * Displays success message.
 */

public final class CommonSuccessDialog extends Dialog implements View.OnClickListener {
	private TextView okButton;
	
	public CommonSuccessDialog(Context context, String message) {
		super(context, R.style.dialog_style_simple);
		
		setContentView(R.layout.dialog_common_success);
		
		TextView tvMessage = (TextView) findViewById(R.id.textview_error_message);
		tvMessage.setText(message);
		
		okButton = (TextView) findViewById(R.id.textview_popup_ok);
		// This drawable replaces the OK background that the shared success layout defines.
		okButton.setBackgroundResource(R.drawable.shape_blue_message_dialog);
		okButton.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view) {
		if (view == okButton) {
			cancel();			
		}
	}
}
