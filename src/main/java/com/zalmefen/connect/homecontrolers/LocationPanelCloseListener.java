/*
 * Collapses the home fragment's sliding panel when clicked and reports the change to an optional
 * listener.
 */
package com.zalmefen.connect.homecontrolers;

import android.view.View;

import com.zalmefen.connect.customviews.SlidingUpPanelLayout;

final class LocationPanelCloseListener implements View.OnClickListener {
    final HomeFragment fragment;

    LocationPanelCloseListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        // The panel listener may be null, in which case no notice is sent. Otherwise it gets false
        // to report the collapsed state.
        if (this.fragment.panelListener != null) {
            this.fragment.panelListener.onPanelStateChanged(false);
        }
    }
}
