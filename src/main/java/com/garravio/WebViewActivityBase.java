package com.garravio;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Map;

/**
 * The partner web view, opened with a ParcelableInfo under "cuckooViewController": thumbnail is the
 * partner's base URL, url its API key, label the country, extras the page's query parameters; a
 * pinned bar shows the logo (count) and the close label (image) in the colours title/subtitle.
 */
public class WebViewActivityBase extends AppCompatActivity {
    Context context;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ParcelableInfo info = getIntent().getParcelableExtra("cuckooViewController");
        if (info == null || info.thumbnail == null) {
            finish();
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (info.pinned) {
            LinearLayout bar = new LinearLayout(this);
            bar.setBackgroundColor(Color.parseColor(info.title));
            if (info.count != 0) {
                ImageView logo = new ImageView(this);
                logo.setImageResource(info.count);
                bar.addView(logo, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            TextView close = new TextView(this);
            close.setText(info.image);
            close.setTextColor(Color.parseColor(info.subtitle));
            close.setOnClickListener(new PartnerPageCloseClickListener(this));
            bar.addView(close);
            root.addView(bar);
        }
        webView = pageView(this, new GeolocationClient());
        webView.addJavascriptInterface(new PageBridge(), "Android");
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        webView.loadUrl(pageUrl(info));
    }

    /** A page view with scripts, storage and location on, its links kept inside it. */
    static WebView pageView(Context context, WebChromeClient chromeClient) {
        WebView webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(chromeClient);
        return webView;
    }

    /** The partner's page: its base URL with the API key, the country and the extras as query. */
    static String pageUrl(ParcelableInfo info) {
        Uri.Builder builder = Uri.parse(info.thumbnail).buildUpon()
                .appendQueryParameter("api_key", info.url);
        if (info.label != null) {
            builder.appendQueryParameter("country", info.label);
        }
        if (info.extras != null) {
            for (Map.Entry<String, String> extra : info.extras.entrySet()) {
                builder.appendQueryParameter(extra.getKey(), extra.getValue());
            }
        }
        return builder.build().toString();
    }

    /** The page asked to close: runs on the UI thread (posted by PartnerPageCloseRunnable). */
    void performUiTask() {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /** Called by the page's script on a WebView thread. */
    final class PageBridge {
        @JavascriptInterface
        public void close() {
            new PartnerPageCloseRunnable(WebViewActivityBase.this).run();
        }
    }

    /** Asks the user before the page may read the location. */
    final class GeolocationClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            new AlertDialog.Builder(context)
                    .setMessage(origin)
                    .setPositiveButton(android.R.string.ok, new PartnerPageLocationAllowListener(WebViewActivityBase.this, callback, origin))
                    .setNegativeButton(android.R.string.cancel, new PartnerPageLocationDenyListener(WebViewActivityBase.this, callback, origin))
                    .show();
        }
    }
}
