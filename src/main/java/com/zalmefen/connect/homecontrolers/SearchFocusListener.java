/*
 * Focus-change listener for the home fragment that ignores focus both gained and lost.
 */
package com.zalmefen.connect.homecontrolers;

import android.view.View;

final class SearchFocusListener implements View.OnFocusChangeListener {
    final HomeFragment fragment;

    SearchFocusListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean flag) {
    }
}
