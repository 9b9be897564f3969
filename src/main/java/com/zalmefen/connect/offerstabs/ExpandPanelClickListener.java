/*
 * Hides the soft keyboard and then fully expands the panel's sliding-up layout when its trigger
 * view is tapped. The panel's navigator is read into a local but is not used to change the panel's
 * state.
 */
package com.zalmefen.connect.offerstabs;

import android.view.View;

import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.customviews.SlidingUpPanelLayout;
import com.zalmefen.connect.listeners.FragmentNavigator;

final class ExpandPanelClickListener implements View.OnClickListener {
    final OfferSearchPanel panel;

    ExpandPanelClickListener(OfferSearchPanel offerSearchPanel) {
        this.panel = offerSearchPanel;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.hideKeyboard(panel.getContext());
        FragmentNavigator navigator = panel.navigator;
        SlidingUpPanelLayout layout = panel.slidingPanel;
        SlidingUpPanelLayout.PanelState panelState = SlidingUpPanelLayout.PanelState.EXPANDED;
        // Setting EXPANDED opens the sliding panel all the way, whatever state it was in before.
        layout.setPanelState(panelState);
    }
}
