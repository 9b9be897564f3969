/*
 * Back control for WebViewFragment: each click steps back once in the web view's history, and the
 * fragment's root view is hidden once no earlier page remains.
 */
package com.zalmefen.connect.webview;

import android.view.View;

final class WebBackClickListener implements View.OnClickListener {
    final WebViewFragment fragment;

    WebBackClickListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (this.fragment.webView != null && this.fragment.webView.canGoBack()) {
            this.fragment.webView.goBack();
            // With two pages in history, one click goes back to the first page. canGoBack is then
            // false, so the root view is hidden in the same click.
            if (this.fragment.webView.canGoBack()) {
                return;
            }
        }
        // This line is also reached when the web view is null or has no history.
        this.fragment.rootView.setVisibility(View.GONE);
    }
}
