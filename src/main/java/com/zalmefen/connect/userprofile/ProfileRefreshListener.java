/*
 * Forwards each swipe-to-refresh gesture on the profile screen to the fragment's refreshProfile.
 */
package com.zalmefen.connect.userprofile;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

final class ProfileRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final UserProfileFragment fragment;

    ProfileRefreshListener(UserProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.refreshProfile();
    }
}
