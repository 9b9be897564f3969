package com.zalmefen.connect.homecontrolers;

import com.zalmefen.connect.common.ActionCallback;

/**
 * Callback whose cancel and confirm actions both do nothing.
 */
final class HomeFragment$2 implements ActionCallback {
    final HomeFragment fragment;

    HomeFragment$2(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClose() {
    }

    @Override
    public final void onSuccess() {
    }
}
