package com.zalmefen.connect.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmefen.fmlentertainer.R;

/**
 * Shows a web page inside the app under a header with a title. Back walks the page history first
 * and closes the dialog only at the first page.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    private final TextView titleView;
    private final ProgressBar progressBar;
    private final WebView webView;

    public ShareDialog(Context context) {
        super(context, R.style.dialog_style_animation);
        setContentView(R.layout.dialog_webview_access_site);

        findViewById(R.id.iv_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.textview_header_title);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_loading_page);

        webView = (WebView) findViewById(R.id.webview_kaligo);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new PageClient());
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Starts loading url; the spinner shows until the page has finished.
     */
    public void setUrl(String url) {
        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            dismiss();
        }
    }

    private final class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        // http and https pages stay in the dialog; any other scheme is handed to the app that
        // handles it, and dropped when there is none.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http:") || url.startsWith("https:")) {
                return false;
            }
            try {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
    }
}
