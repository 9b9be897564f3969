/*
 * Shows one tutorial page whose image is a drawable resource and moves it up and down with the
 * page offset. newInstance puts the resource id in the arguments under "current_tut_image".
 * onViewCreated sets that id on the image view and keeps the view's layout params for setOffset.
 * The constructor builds image loader display options with no disk or memory cache, unscaled
 * RGB_565 decoding and a 100 ms fade-in. The dialog click callback does nothing.
 */
package com.zalmefen.connect.tutorials;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zalmefen.connect.common.BaseFragment;
import com.zalmefen.fmlentertainer.R;

/**
 * Tutorial page with a parallax image.
 *
 */
public class TutorialFragment extends BaseFragment implements
        DialogInterface.OnClickListener {

    /**
     * ImageLoader imageLoader
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * DisplayImageOptions displayOptions
     */
    private DisplayImageOptions displayOptions;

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
    public TutorialFragment() {
        // Every call below configures this one builder, and build() then fixes the options object
        // kept for the fragment's lifetime.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.delayBeforeLoading(0);
        builder = builder.cacheOnDisk(false);
        builder.cacheInMemory(false);
        builder.imageScaleType(ImageScaleType.NONE);
        // RGB_565 stores two bytes per pixel and has no alpha channel, which halves memory against
        // ARGB_8888.
        builder = builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.considerExifParams(true);
        // The fade-in lasts 100 ms each time a loaded bitmap is shown.
        builder.displayer(new FadeInBitmapDisplayer(100));
        displayOptions = builder.build();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_tutorial_screen,
                container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        view.findViewById(R.id.tv_slide_title);
        view.findViewById(R.id.tv_slide_note);
        imageView = (ImageView) view.findViewById(R.id.imageView_slide);
        // setOffset moves the image by changing the top margin of these params. The layout is
        // TutorialItemFragment's too, where the image sits in a RelativeLayout.
        layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

        // Requires the arguments from newInstance. getInt returns 0 when the key is missing.
        imageView.setImageResource(getArguments().getInt("current_tut_image"));

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Creates a fragment for the given tutorial image id.
     */
    public static Fragment newInstance(final int imageId) {

        Fragment f = new TutorialFragment();

        Bundle args = new Bundle();

        args.putInt("current_tut_image", imageId);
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
        // The mapping matches the other parallax pages: 1.0 gives 500, -0.2 gives 400 and -1.0
        // gives 0.
        if (xOffset >= 0) {
            offsetValue = (int) (xOffset * 500);
        } else {
            offsetValue = (int) ((xOffset + 1) * 500);
        }

        // If this runs before onViewCreated, the null params throw; the exception is caught and
        // its stack trace printed.
        try {
            layoutParams.setMargins(0, offsetValue, 0, 0);
            imageView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
