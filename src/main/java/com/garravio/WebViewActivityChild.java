/*
 * Shows one web page below a close label, using WebViewActivityBase.pageView to set up the
 * WebView. When the page asks for the location, an OK/Cancel dialog appears, and its listeners
 * grant or refuse for that origin. Back steps through the page history before it leaves the
 * screen.
 */
package com.garravio;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmefen.fmlentertainer.R;

/**
 * A further page of the partner, opened on its own screen: the intent's data is the page's URL.
 * A close label above the page finishes the screen.
 */
public class WebViewActivityChild extends AppCompatActivity {
    /**
     * Set to this activity in onCreate. The location dialog and the allow listener use it as their
     * context.
     */
    Context hostContext;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostContext = this;
        String url = getIntent().getDataString();
        // With no data URI there is nothing to load, so the screen closes before any view is
        // built. webView then stays null, and onBackPressed checks for that.
        if (url == null) {
            finish();
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView close = new TextView(this);
        close.setText(R.string.close);
        close.setOnClickListener(new ChildPageCloseClickListener(this));
        root.addView(close);
        webView = WebViewActivityBase.pageView(this, new GeolocationClient());
        // Height 0 with weight 1 lets the page take all the vertical space left under the close
        // label.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /** Asks the user before the page may read the location. */
    final class GeolocationClient extends WebChromeClient {
        /**
         * The dialog shows the requesting origin as its message. OK grants access and opens the
         * location settings; Cancel refuses.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            new AlertDialog.Builder(hostContext)
                    .setMessage(origin)
                    .setPositiveButton(android.R.string.ok, new ChildPageLocationAllowListener(WebViewActivityChild.this, callback, origin))
                    .setNegativeButton(android.R.string.cancel, new ChildPageLocationDenyListener(WebViewActivityChild.this, callback, origin))
                    .show();
        }
    }
}
