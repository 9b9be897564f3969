/*
 * Shows one tutorial page whose image comes from a URL and moves up and down with the page offset.
 * newInstance stores the URL in the arguments under "URL". onViewCreated reads it back, passes it
 * with the image view to AppUtils.displayImage, and keeps the image's layout params. setOffset
 * then rewrites the top margin of those params, so it moves the image only after onViewCreated has
 * run.
 */
package com.zalmefen.connect.tutorials;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.BaseFragment;
import com.zalmefen.fmlentertainer.R;

/**
 * Delivery Tutorial Fragment
 *
 *
 */
public class DeliveryTutorialFragment extends BaseFragment {

    /**
     * ImageView imageView
     */
    private ImageView imageView;

    /**
     * LayoutParams layoutParams
     */
    private RelativeLayout.LayoutParams layoutParams;

    /**
     * Constructor
     */
    public DeliveryTutorialFragment() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        View mainView = inflater.inflate(
                R.layout.fragment_delivery_tutorial_screen, container, false);

        return mainView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        view.findViewById(R.id.tv_slide_title);
        view.findViewById(R.id.tv_slide_desc);
        // The cast requires the image's parent in this layout to be a RelativeLayout. The params
        // object is kept so that setOffset can change it in place.
        imageView = (ImageView) view.findViewById(R.id.imageView_slide);
        layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Needs the arguments set by newInstance. A fragment built with the bare constructor has
        // none, so getArguments() returns null here.
        String url = getArguments().getString("URL");

        AppUtils.displayImage(imageView, url);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Creates a fragment that shows the image at the given URL.
     */
    public static Fragment newInstance(final String parallaxImageId) {

        Fragment f = new DeliveryTutorialFragment();

        Bundle args = new Bundle();

        args.putString("URL", parallaxImageId);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public final void setOffset(final float xOffset) {

        int offsetValue;
        // Non-negative offsets are scaled directly, and negative ones are shifted up by one first.
        // So 0.4 gives 200 and -0.4 gives 300, and the int cast truncates 0.0031 to 1.
        if (xOffset >= 0) {
            offsetValue = (int) (xOffset * 500);
        } else {
            offsetValue = (int) ((xOffset + 1) * 500);
        }

        // Before onViewCreated both fields are still null; the exception is caught and printed
        // rather than thrown.
        try {
            layoutParams.setMargins(0, offsetValue, 0, 0);
            imageView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
