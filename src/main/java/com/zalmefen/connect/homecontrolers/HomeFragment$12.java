package com.zalmefen.connect.homecontrolers;

import android.view.View;

/**
 * Focus changes on the search view are received but ignored.
 */
final class HomeFragment$12 implements View.OnFocusChangeListener {
    final HomeFragment fragment;

    HomeFragment$12(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean flag) {
    }
}
