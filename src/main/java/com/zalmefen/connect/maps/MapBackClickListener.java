/*
 * Click listener that sends a click on the map screen's back control to the activity's back
 * handling.
 */
package com.zalmefen.connect.maps;

import android.view.View;

final class MapBackClickListener implements View.OnClickListener {
    final ActivityOutletMap activity;

    MapBackClickListener(ActivityOutletMap activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
