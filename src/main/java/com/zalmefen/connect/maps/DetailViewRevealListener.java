/*
 * Animator listener that holds the outlet map activity and reacts only to the end of the map's
 * fade-in. The inherited adapter methods cover all other events.
 */
package com.zalmefen.connect.maps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class DetailViewRevealListener extends AnimatorListenerAdapter {
    final ActivityOutletMap activity;

    DetailViewRevealListener(ActivityOutletMap activity) {
        super();
        this.activity = activity;
    }

    /**
     * Android also calls onAnimationEnd after a cancel, so the panel shows even when the fade is
     * cut short.
     */
    @Override
    public final void onAnimationEnd(Animator animator) {
        // The detail view appears only once the animation has finished.
        this.activity.detailView.setVisibility(View.VISIBLE);
    }
}
