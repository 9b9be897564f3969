/*
 * Shows a two-option male/female picker with a caller-supplied title and reports the choice
 * through GenderSelectionListener when Done is tapped. Tapping an option stores two values in
 * fields, its on-screen label and a code read from string resources, and updates the highlighting
 * and checkmark icons. Done hands both fields to the listener, and Cancel only dismisses.
 */
package com.zalmefen.connect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalmefen.fmlentertainer.R;

public final class GenderSelectionDialog extends Dialog implements OnClickListener {

	private TextView femaleView;
	private ImageView femaleIcon;

	private TextView maleView;
	private ImageView maleIcon;

	private GenderSelectionListener listener;

	private Context context;

	private String title;
	private String genderCode;
	private String genderLabel;

	/**
	 * The context is kept because onClick reads colors and strings from it after construction.
	 */
	public GenderSelectionDialog(Context context, String title, GenderSelectionListener listener) {
		super(context, R.style.dialog_style_animation);

		setContentView(R.layout.dialog_gender_selection);

		this.title = title;
		this.context = context;
		this.listener = listener;

		TextView textView = (TextView) findViewById(R.id.tv_title);
		textView.setText(this.title);

		// Both checkmark icons start hidden, so no option looks selected until one is tapped.
		femaleIcon = (ImageView) findViewById(R.id.iv_female);
		femaleIcon.setVisibility(View.GONE);

		maleIcon = (ImageView) findViewById(R.id.iv_male);
		maleIcon.setVisibility(View.GONE);

		findViewById(R.id.tv_male).setOnClickListener(this);
		femaleView = (TextView) findViewById(R.id.tv_female);
		femaleView.setOnClickListener(this);
		maleView = (TextView) findViewById(R.id.tv_male);
		findViewById(R.id.tv_done).setOnClickListener(this);
		maleView.setOnClickListener(this);

		findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each option branch highlights its own row, sets the other to transparent and shows only
		// its own icon, so at most one option looks selected at a time.
		if (v.getId() == R.id.tv_male) {
			maleView.setBackgroundColor(0xFFCCCCCC);
			femaleView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
			// The label is the visible row text, while genderCode is read from a separate string
			// resource, so the two values can differ.
			genderLabel = maleView.getText().toString().trim();
			genderCode = context.getString(R.string.male_en);
			maleIcon.setVisibility(View.VISIBLE);
			femaleIcon.setVisibility(View.GONE);
		} else if (v.getId() == R.id.tv_female) {
			femaleView.setBackgroundColor(0xFFCCCCCC);
			maleView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
			genderLabel = femaleView.getText().toString().trim();
			genderCode = context.getString(R.string.female_en);
			maleIcon.setVisibility(View.GONE);
			femaleIcon.setVisibility(View.VISIBLE);

		} else if (v.getId() == R.id.tv_done) {
			// If Done is tapped before any option, both values passed to the listener are still
			// null.
			if (listener != null) {
				listener.onGenderSelected(genderLabel, genderCode);
				this.dismiss();
			}
		} else if (v.getId() == R.id.tv_cancel) {
			this.dismiss();
		}
	}

	public interface GenderSelectionListener {
		void onGenderSelected(String selectedGenderLabel, String selectedGenderCode);

	}

}
