/*
 * Shows one tutorial page built from a TutorialApiItem: a title, a note and an image downloaded by
 * URL that moves with the page offset. newInstance stores the item in the arguments as a
 * Serializable under "current_tut_data". onViewCreated reads it back, fills each non-empty field
 * and starts the download through utilLoadImage. A progress bar from the same layout is shown
 * while the image loads and hidden when loading completes or fails. setOffset changes the top
 * margin of the image's RelativeLayout params kept in onViewCreated.
 */
package com.zalmefen.connect.tutorials;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalmefen.connect.common.BaseFragment;
import com.zalmefen.connect.models.TutorialApiItem;
import com.zalmefen.fmlentertainer.R;

/**
 * Tutorial page showing the title, description and image of a
 * tutorial item.
 *
 */
public class TutorialItemFragment extends BaseFragment {

    /**
     * ImageLoader imageLoader
     */
    private ImageLoader imageLoader = ImageLoader
            .getInstance();

    /**
     * DisplayImageOptions displayOptions
     */
    private DisplayImageOptions displayOptions;

    /**
     * ImageView imageView
     */
    private ImageView imageView;

    /**
     * ProgressBar progressBar
     */
    private ProgressBar progressBar;

    /**
     * LayoutParams layoutParams
     */
    private RelativeLayout.LayoutParams layoutParams;

    /**
     * Constructor
     */
    public TutorialItemFragment() {
        // Same options as TutorialFragment except that disk and memory caching are on; images are
        // unscaled and decoded as RGB_565.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.delayBeforeLoading(0);
        builder = builder.cacheOnDisk(true);
        builder.cacheInMemory(true);
        builder.imageScaleType(ImageScaleType.NONE);
        builder = builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.considerExifParams(true);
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
        super.onViewCreated(view, savedInstanceState);

        progressBar = (ProgressBar) view
                .findViewById(R.id.progressBar_loading_more);
        TextView titleText = (TextView) view
                .findViewById(R.id.tv_slide_title);
        TextView noteText = (TextView) view.findViewById(R.id.tv_slide_note);
        imageView = (ImageView) view.findViewById(R.id.imageView_slide);

        layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

        // The item is null when the arguments hold nothing under this key, and then every view
        // keeps its layout defaults. Without any arguments Bundle, getArguments() itself returns
        // null and this call fails.
        TutorialApiItem tutorialApiItem = (TutorialApiItem) getArguments()
                .getSerializable("current_tut_data");

        // Each value is applied only when it is non-null and not empty. An item with only an image
        // URL therefore keeps the layout's default title and note text.
        if (tutorialApiItem != null) {
            if (tutorialApiItem.getTitle() != null
                    && !tutorialApiItem.getTitle().equals("")) {
                titleText.setText(tutorialApiItem.getTitle());
            }

            if (tutorialApiItem.getDescription() != null
                    && !tutorialApiItem.getDescription().equals("")) {
                noteText.setText(tutorialApiItem.getDescription());
            }

            if (tutorialApiItem.getImage_url() != null
                    && !tutorialApiItem.getImage_url().equals("")) {
                // Passes the same image view whose params setOffset moves, together with the bar
                // found above.
                utilLoadImage(imageView, progressBar, tutorialApiItem.getImage_url());
            }
        }

    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Creates a fragment for the given tutorial item.
     */
    public static Fragment newInstance(final TutorialApiItem tutorialApiItem) {
        Fragment fragment = new TutorialItemFragment();

        Bundle args = new Bundle();

        args.putSerializable("current_tut_data", tutorialApiItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    @Override
    public final void setOffset(final float xOffset) {
        int offsetValue;
        if (xOffset >= 0) {
            // Non-negative offsets are scaled directly and negative ones are shifted by one first:
            // 0.25 gives 125 and -0.25 gives 375.
            offsetValue = (int) (xOffset * 500);
        } else {
            offsetValue = (int) ((xOffset + 1) * 500);
        }

        // If this runs before onViewCreated, the null params throw; the exception is caught and
        // printed.
        try {
            layoutParams.setMargins(0, offsetValue, 0, 0);
            imageView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Loads image in the imageView, shows the progress bar until the image is
     * ready and hides it when loading completes or fails.
     *
     * @param imageView
     * @param progressBar
     * @param imagename
     */
    private void utilLoadImage(final ImageView imageView,
                               final ProgressBar progressBar, final String imagename) {

        // Repeats the caller's empty check so that any caller gets the same guard.
        // equalsIgnoreCase against an empty string matches only an empty string.
        if (imagename == null || imagename.equalsIgnoreCase("")) {
            return;
        }

        // The call is asynchronous: it returns at once, and the listener below reports progress.
        // The ImageLoader singleton must already be initialised with a configuration, or
        // displayImage throws.
        imageLoader.displayImage(imagename, imageView, displayOptions, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, final View view) {

                // Makes the image view visible and blanks it with resource 0, so an earlier
                // picture does not stay on screen while the new one loads.
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    ((ImageView) view).setImageResource(0);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, final View view,
                                            final FailReason failReason) {
                // Hides the bar on failure too, so a broken URL leaves an empty image instead of a
                // bar that never goes away.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onLoadingComplete(String imageUri, final View view,
                                             final Bitmap loadedImage) {

                // The loader's displayer puts the bitmap into the view with the fade-in; this
                // callback only hides the bar.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }


}
