package com.zalmefen.connect.maps;

import android.view.View;

final class ActivityOutletMap$1 implements View.OnClickListener {
    final ActivityOutletMap activity;

    ActivityOutletMap$1(ActivityOutletMap activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The back control behaves like the system back button.
        this.activity.onBackPressed();
    }
}
