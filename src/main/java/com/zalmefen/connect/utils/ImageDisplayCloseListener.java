/*
 * Finishes the Activity360ImageDisplay it was built with whenever the view it is attached to is
 * clicked.
 */
package com.zalmefen.connect.utils;

import android.view.View;

final class ImageDisplayCloseListener implements View.OnClickListener {
    final Activity360ImageDisplay display;

    ImageDisplayCloseListener(Activity360ImageDisplay display) {
        this.display = display;
    }

    @Override
    public final void onClick(View view) {
        this.display.finish();
    }
}
