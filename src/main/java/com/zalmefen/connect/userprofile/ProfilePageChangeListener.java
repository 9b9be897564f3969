/*
 * Keeps the tab strip matched to the profile pager: when a page is selected, the tab at that index
 * is selected and the change is logged through the fragment.
 */
package com.zalmefen.connect.userprofile;

import androidx.viewpager.widget.ViewPager;

final class ProfilePageChangeListener implements ViewPager.OnPageChangeListener {
    final UserProfileTabsFragment fragment;

    ProfilePageChangeListener(UserProfileTabsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageScrollStateChanged(int statuse) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Skips the tab update when the layout is unset or has no tab at this index, but still
        // logs.
        if (!(this.fragment.tabLayout == null || this.fragment.tabLayout.getTabAt(position) == null)) {
            this.fragment.tabLayout.getTabAt(position).select();
        }
        UserProfileTabsFragment.logTabSelected(this.fragment, position);
    }
}
