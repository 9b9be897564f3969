/*
 * Shows a success message with an OK view, in four constructor forms that combine an optional
 * title and an optional listener. Each form inflates the same layout. The title forms show the
 * title only when it has non-whitespace text. When a listener is present, OK calls it before
 * closing.
 */
package com.zalmefen.connect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalmefen.fmlentertainer.R;

/**
 * Displays success message with an optional callback.
 */

public final class CommonSuccessCallbackDialog extends Dialog implements View.OnClickListener {
	private TextView okButton;

	/**
	 * This is null for the forms without a listener, in which case OK only closes.
	 */
	private SuccessOkListener listener;

	public interface SuccessOkListener {
		void onOk();
	}
	
	public CommonSuccessCallbackDialog(Context context, String message) {
		super(context, R.style.dialog_style_simple);
		
		setContentView(R.layout.dialog_common_success);
		
		TextView tvMessage = (TextView) findViewById(R.id.textview_error_message);
		tvMessage.setText(message);
		
		okButton = (TextView) findViewById(R.id.textview_popup_ok);
		okButton.setOnClickListener(this);
	}

	public CommonSuccessCallbackDialog(Context context, String message, SuccessOkListener listener) {
		super(context, R.style.dialog_style_simple);
		
		setContentView(R.layout.dialog_common_success);
		
		TextView tvMessage = (TextView) findViewById(R.id.textview_error_message);
		tvMessage.setText(message);
		
		okButton = (TextView) findViewById(R.id.textview_popup_ok);
		okButton.setOnClickListener(this);

		this.listener = listener;
	}

	public CommonSuccessCallbackDialog(Context context, String message,String title, SuccessOkListener listener) {
		super(context, R.style.dialog_style_simple);

		setContentView(R.layout.dialog_common_success);

		TextView tvMessage = (TextView) findViewById(R.id.textview_error_message);
		tvMessage.setText(message);

		okButton = (TextView) findViewById(R.id.textview_popup_ok);
		okButton.setOnClickListener(this);

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		// The title is made visible first and then hidden again if it turns out blank, so the
		// visible state holds only for a real title.
		tvTitle.setVisibility(View.VISIBLE);
		// A null, empty or whitespace-only title hides the view. For example, "  " trims to "" and
		// the view becomes GONE.
		if(title!=null && !title.trim().equalsIgnoreCase(""))
		{
			tvTitle.setText(title);
		}
		else
			tvTitle.setVisibility(View.GONE);

		this.listener = listener;
	}
	public CommonSuccessCallbackDialog(Context context, String message,String title) {
		super(context, R.style.dialog_style_simple);

		setContentView(R.layout.dialog_common_success);

		TextView tvMessage = (TextView) findViewById(R.id.textview_error_message);
		tvMessage.setText(message);

		okButton = (TextView) findViewById(R.id.textview_popup_ok);
		okButton.setOnClickListener(this);

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setVisibility(View.VISIBLE);
		// The same blank-title rule as the listener form applies here.
		if(title!=null && !title.trim().equalsIgnoreCase(""))
		{
			tvTitle.setText(title);
		}
		else
			tvTitle.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View view) {
		// OK is the only wired view, and it always ends in cancel(), after the listener when one
		// was given.
		if (view == okButton) {
			if (listener != null) {
				listener.onOk();
			}
			cancel();			
		}
	}
}
