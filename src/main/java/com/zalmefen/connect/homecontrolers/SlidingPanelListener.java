/*
 * Panel listener built with a HomeFragment that its own callbacks never read. Its empty methods
 * let it stand wherever a PanelListener is required without changing anything.
 */
package com.zalmefen.connect.homecontrolers;

import com.zalmefen.connect.customviews.SlidingUpPanelLayout;

/**
 * Listener that ignores both panel collapse and expand events.
 */
final class SlidingPanelListener implements SlidingUpPanelLayout.PanelListener {
    final HomeFragment fragment;

    SlidingPanelListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPanelCollapsed() {
    }

    @Override
    public final void onPanelExpanded() {
    }
}
