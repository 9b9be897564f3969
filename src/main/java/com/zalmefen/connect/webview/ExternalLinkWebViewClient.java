/*
 * Web view client for WebViewFragment that hides the fragment's progress view when a page
 * finishes. It sends every link the page tries to follow to another app through a view intent.
 * Error and SSL callbacks keep WebViewClient's default handling.
 */
package com.zalmefen.connect.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ExternalLinkWebViewClient extends WebViewClient {
    final WebViewFragment fragment;

    ExternalLinkWebViewClient(WebViewFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onPageFinished(WebView webview, String s) {
        // The progress view may be null, and then nothing is hidden.
        if (this.fragment.progressView != null) {
            this.fragment.progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onReceivedError(WebView webview, int i, String s, String s1) {
        super.onReceivedError(webview, i, s, s1);
    }

    @Override
    public final void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler, SslError sslerror) {
        // Default WebViewClient handling cancels a load that has an SSL error.
        super.onReceivedSslError(webview, sslerrorhandler, sslerror);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
        // Links are opened outside the web view
        try {
            // A view intent for the link's URI lets the system choose an app to open it.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(s));
            this.fragment.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // Returning true stops the web view from loading the URL itself, so it never follows links
        // inside the page.
        return true;
    }
}
