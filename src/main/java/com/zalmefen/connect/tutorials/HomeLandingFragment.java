/*
 * Shows the landing page logo and lifts it with the page offset. onViewCreated keeps the logo's
 * LinearLayout params. setOffset sets their bottom margin to the offset times 700 and reapplies
 * them, so it has an effect only once the view exists.
 */
package com.zalmefen.connect.tutorials;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalmefen.connect.common.BaseFragment;
import com.zalmefen.fmlentertainer.R;

/**
 * Home Landing Fragment
 * 
 * 
 */
public class HomeLandingFragment extends BaseFragment {

	/**
	 * ImageView logoImage
	 */
	private ImageView logoImage;

	/**
	 * LayoutParams logoLayoutParams
	 */
	private LinearLayout.LayoutParams logoLayoutParams;

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup parent, final Bundle savedInstanceState) {

		View mainView = inflater.inflate(R.layout.fragment_landing_home,
				parent, false);

		return mainView;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {

		logoImage = (ImageView) view.findViewById(R.id.iv_logo_smile);

		logoLayoutParams = (LinearLayout.LayoutParams) logoImage.getLayoutParams();

		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onAttach(final Activity activity) {

		super.onAttach(activity);
	}

	@Override
	public final void setOffset(final float xOffset) {

		// Any exception, such as the null fields before onViewCreated, is dropped without logging.
		try {
			// The product is truncated: 0.5 gives a bottom margin of 350 pixels and -0.5 gives
			// -350. There is no shift for negative offsets here.
			int offsetValue = (int) (xOffset * 700);
			logoLayoutParams.setMargins(0, 0, 0, offsetValue);
			logoImage.setLayoutParams(logoLayoutParams);
		} catch (Exception e) {

		}
	}

}
