package com.zalmefen.connect.webview;

import android.view.View;

final class WebViewFragment$1 implements View.OnClickListener {
    final WebViewFragment fragment;

    WebViewFragment$1(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Steps back once; the view is hidden when there is no web view or no history left after
        // that step.
        if (this.fragment.webView != null && this.fragment.webView.canGoBack()) {
            this.fragment.webView.goBack();
            if (this.fragment.webView.canGoBack()) {
                return;
            }
        }
        this.fragment.rootView.setVisibility(View.GONE);
    }
}
