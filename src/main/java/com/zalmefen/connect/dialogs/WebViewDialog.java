/*
 * Hosts a WebView in a dialog that outside taps cannot close, with onBackPressed overridden. Back
 * actions step through the web history and, once none is left, ask through a YesNoDialog before
 * dismissing. The two constructors use different layouts: one has a back icon and header title,
 * and the other has a close text and adds a stored encrypted string to the address's query. Both
 * call loadPage, which turns on JavaScript, DOM storage and geolocation, registers a script
 * bridge, shows the progress bar until a page finishes, and sends non-web schemes to other apps.
 */
package com.zalmefen.connect.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.fmlentertainer.AppClass;

import com.zalmefen.fmlentertainer.R;
import java.util.Locale;

/**
 * Displays 3rd party web view site as a dialog.
 */

public final class WebViewDialog extends Dialog implements View.OnClickListener {
    private final Context context;
    private final String url;
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * When non-empty, this replaces the default close prompt in showCloseConfirmation.
     */
    private String confirmMessage;
    private PageListener listener;
    private String title;

    /**
     * 3rd party web page listener
     */
    public interface PageListener {
    }

    public WebViewDialog(Context context, String url, PageListener listener) {
        super(context, R.style.dialog_style_animation);
        setContentView(R.layout.dialog_webview_access_site);

        this.context = context;
        this.url = url;
        this.listener = listener;

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Only this layout has the back icon. The other constructor wires tv_close instead.
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.textview_header_title);
        // An empty title makes the header fall back to the getaway string resource.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setText(context.getResources().getString(R.string.entertainer_getaway));
        }

        // The progress bar must be found before loadPage, which shows it as loading starts.
        progressBar = (ProgressBar) findViewById(R.id.progressbar_loading_page);
        loadPage(url);
    }

    /**
     * The Kaligo form: the page gets the stored "kaligo_encrypted_string" appended to its query,
     * and the header's close asks before it closes.
     */
    public WebViewDialog(Context context, String url) {
        super(context, R.style.dialog_style_animation);
        setContentView(R.layout.dialog_webview_kaligo_site);
        this.context = context;
        this.url = url;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        findViewById(R.id.tv_close).setOnClickListener(this);
        progressBar = findViewById(R.id.progressbar_loading_page);
        // A placeholder parameter guarantees the address has a query, so the stored string can
        // always be joined with "&". An address without a query ends up as "?__dummy=__dummy&"
        // followed by the stored value.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("__dummy", "__dummy");
        // The login preferences are created from the application context on first use, before the
        // read below.
        if (UserPrefs.loginPrefs == null) {
            UserPrefs.initLoginPrefs(AppClass.getAppContext());
        }
        // The stored value is appended as-is, not encoded. If the key is absent, %s writes the
        // text "null".
        final String uriString = String.format(Locale.ENGLISH, "%s&%s", builder.toString(),
                UserPrefs.loginPrefs.getString("kaligo_encrypted_string", null));
        loadPage(uriString);
    }

    private void loadPage(String url) {
        // Both layouts must contain a WebView with this id.
        webView = (WebView) findViewById(R.id.webview_kaligo);
        WebSettings webSettings = webView.getSettings();
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // A failure while enabling scripts, adding the bridge or syncing cookies is printed, and
        // the page still loads below.
        try {
            webSettings.setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new JsBridge(), "JSInterface");

            // The sync manager has to be created before getInstance can be used to sync.
            CookieSyncManager.createInstance(webView.getContext());
            CookieSyncManager.getInstance().sync();

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (webView != null) {
            if(progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                    super.onFormResubmission(view, dontResend, resend);
                }

                @Override
                public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                    super.onReceivedLoginRequest(view, realm, account, args);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if(progressBar != null)
                        progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // http and https addresses stay in the WebView through the default handling.
                    // Other schemes, such as tel or mailto, go to ACTION_VIEW.
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    // Non-web schemes are handed to another app.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Returning true stops the WebView from loading the address itself, even when
                    // no app could open it.
                    return true;
                }
            });
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    @Override
    public void onClick(View v) {
        // The back icon steps back through the web history and asks to close only when no history
        // is left.
        if (v.getId() == R.id.iv_back) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                showCloseConfirmation();
            }
        } else if (v.getId() == R.id.tv_close) {
            showCloseConfirmation();
        }
    }

    /**
     * Registered as "JSInterface", so page scripts can call redirectUrl. The method has an empty
     * body.
     */
    final class JsBridge {
        JsBridge() {
        }

        @JavascriptInterface
        public void redirectUrl(String url) {
        }
    }


    @Override
    public void onBackPressed() {
        // The system back key follows the same rule as the header back icon.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            showCloseConfirmation();
        }
    }

    private void showCloseConfirmation() {
        // Both branches build the same confirmation and differ only in the message. Yes dismisses
        // this web dialog, and no leaves it open.
        if (!TextUtils.isEmpty(confirmMessage)) {
            new YesNoDialog(context, confirmMessage, new YesNoDialog.YesListener() {
                @Override
                public void onYes() {
                    dismiss();
                }
            }).show();
        } else {
            new YesNoDialog(context,
                    context.getResources().getString(R.string.close_get_away_message),
                    new YesNoDialog.YesListener() {
                        @Override
                        public void onYes() {
                            dismiss();
                        }
                    }).show();
        }
    }
}
