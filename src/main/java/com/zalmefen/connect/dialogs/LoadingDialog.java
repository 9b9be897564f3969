package com.zalmefen.connect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.zalmefen.fmlentertainer.R;

/**
 * Spinner shown while a request runs. Back and outside taps do not close it; the caller cancels
 * or dismisses it when the request ends.
 */
public final class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.dialog_style_simple);
		setContentView(new ProgressBar(context));
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}
}
