package com.zalmefen.connect.adapters;

import androidx.fragment.app.Fragment;

import com.zalmefen.connect.offerstabs.HeroImageFragment;

import java.util.ArrayList;

/**
 * One fragment per image URL. imageUrls is assigned from outside, and there are 0 pages while it
 * is null.
 */
public final class HeroImagesFragmentAdapter extends androidx.fragment.app.q {
    public ArrayList<String> imageUrls;

    public HeroImagesFragmentAdapter(androidx.fragment.app.m fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public final int c() {
        return imageUrls != null ? imageUrls.size() : 0;
    }

    @Override
    public final Fragment a(int position) {
        return HeroImageFragment.newInstance(imageUrls.get(position));
    }
}
