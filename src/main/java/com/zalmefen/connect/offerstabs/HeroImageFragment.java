/*
 * Shows one image of the hero gallery: newInstance stores the URL in the arguments, and
 * onViewCreated finds the progress bar and hands the URL, the image view and an
 * ImageLoadingVisibilityListener built on this fragment to the shared ImageLoader.
 */
package com.zalmefen.connect.offerstabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.zalmefen.fmlentertainer.R;

/**
 * One full-screen page of the hero image gallery; the progress bar shows while the image loads.
 */
public class HeroImageFragment extends Fragment {
    /**
     * Package-visible and assigned in onViewCreated, so it is null until the view exists.
     */
    ProgressBar progressBar;

    public static HeroImageFragment newInstance(String url) {
        HeroImageFragment fragment = new HeroImageFragment();
        Bundle args = new Bundle();
        // Kept in the arguments rather than a field, so the URL survives the fragment being
        // recreated by the system.
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hero_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progressbar_loading);
        ImageView imageView = view.findViewById(R.id.imageView_slide);
        // getArguments is non-null here because the fragment is built through newInstance.
        ImageLoader.getInstance().displayImage(getArguments().getString("url"), imageView,
                new ImageLoadingVisibilityListener(this));
    }
}
