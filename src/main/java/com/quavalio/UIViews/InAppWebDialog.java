/*
 * Shows a campaign page in a dialog card; each subclass fixes the card's placement and height
 * through the constructor. The constructor lays out the window, wires the close button and link
 * handling, starts loading the page and shows the dialog, so creating an instance is enough to
 * display it. LinkClient intercepts each link the page follows. On the close host it dismisses;
 * otherwise it opens the URL outside the app and reports it to EventTracker.
 */
package com.quavalio.UIViews;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavalio.AppResources;
import com.quavalio.callbacks.ResponseCallback;
import com.quavalio.network.EventTracker;

/**
 * An in-app message: the campaign's web page in a card placed by gravity and height (its share of the
 * screen height; 1 fills the screen). Links open outside the app and are reported as
 * "clicked"; the page closes the dialog by loading closeme.quavalio.com. Shown at once.
 */
abstract class InAppWebDialog extends Dialog {
    final WebView webView;
    private final boolean autoDismiss;

    InAppWebDialog(Activity activity, String url, boolean autoDismiss, int gravity, float heightShare) {
        super(activity, AppResources.StyleRes.dialog_theme);
        this.autoDismiss = autoDismiss;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.LayoutRes.top_web_dialog);
        ViewGroup.LayoutParams cardParams = findViewById(AppResources.IdRes.card_view).getLayoutParams();
        // Example: heightShare 1/3 on a 2400 px screen gives an 800 px card. A share of 1 or more
        // gives MATCH_PARENT instead of a computed size.
        cardParams.height = heightShare >= 1 ? ViewGroup.LayoutParams.MATCH_PARENT
                : (int) (com.quavalio.utils.ScreenUtils.getScreenHeight(activity) * heightShare);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Below a full share the window wraps the card, so the gravity decides where the card
        // sits.
        attributes.height = heightShare >= 1 ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = gravity;
        window.setAttributes(attributes);
        window.setWindowAnimations(AppResources.StyleRes.dialog_animation);

        findViewById(AppResources.IdRes.close_button).setOnClickListener(view -> dismiss());
        webView = findViewById(AppResources.IdRes.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new LinkClient());
        if (url != null) {
            webView.loadUrl(url);
        }
        // Called last, so the page is already loading and every listener is set when the dialog
        // appears.
        show();
    }

    private final class LinkClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            if ("closeme.quavalio.com".equals(uri.getHost())) {
                dismiss();
                return true;
            }
            // With autoDismiss the dialog closes before the link opens. Because true is returned,
            // the WebView never navigates itself.
            if (autoDismiss) {
                dismiss();
            }
            try {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            // Reported after the attempt to open the link, even when no app could handle it.
            EventTracker.getInstance().trackEvent("clicked", url, new ResponseCallback() {
            });
            return true;
        }
    }
}
