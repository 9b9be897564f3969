/*
 * Moves the profile pager to the page of the tab the user selects; together with
 * ProfilePageChangeListener, tabs and pages follow each other in both directions.
 */
package com.zalmefen.connect.userprofile;

import com.google.android.material.tabs.TabLayout;

final class ProfileTabSelectedListener implements TabLayout.OnTabSelectedListener {
    final UserProfileTabsFragment fragment;

    ProfileTabSelectedListener(UserProfileTabsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        this.fragment.viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }
}
