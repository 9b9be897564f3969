/*
 * Backs a fragment pager with one image fragment for each URL in the public imageUrls list. That
 * list must be set before the pager asks for pages; while it is null the pager has no pages.
 */
package com.zalmefen.connect.adapters;

import androidx.fragment.app.Fragment;

import com.zalmefen.connect.offerstabs.HeroImageFragment;

import java.util.ArrayList;

public final class HeroImagesFragmentAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    public ArrayList<String> imageUrls;

    public HeroImagesFragmentAdapter(androidx.fragment.app.FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public final int getCount() {
        return imageUrls != null ? imageUrls.size() : 0;
    }

    @Override
    public final Fragment getItem(int position) {
        return HeroImageFragment.newInstance(imageUrls.get(position));
    }
}
