package com.zalmefen.connect.maps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ActivityOutletMap$3 extends AnimatorListenerAdapter {
    final ActivityOutletMap activity;

    ActivityOutletMap$3(ActivityOutletMap activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // The detail view appears only once the animation has finished.
        this.activity.detailView.setVisibility(View.VISIBLE);
    }
}
