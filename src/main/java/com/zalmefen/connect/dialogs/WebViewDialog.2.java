package com.zalmefen.connect.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zalmefen.connect.common.AppFlags;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import java.util.Locale;

/**
 * Web page dialog that closes only through a yes/no confirmation.
 */
public final class WebViewDialog extends Dialog implements OnClickListener {

	private final String url;
	private final Context context;
	private ProgressBar progressBar;
	private WebView webView;

	public WebViewDialog(Context context, String url) {
		super(context, R.style.dialog_style_animation);
		setContentView(R.layout.dialog_webview_kaligo_site);
		this.context = context;
		this.url = url;
		// Outside touches and back never close it directly; back goes through confirmClose.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		findViewById(R.id.tv_close).setOnClickListener(this);
		progressBar = findViewById(R.id.progressbar_loading_page);
		webView = findViewById(R.id.webview_kaligo);
		WebSettings settings = webView.getSettings();
		settings.setGeolocationEnabled(true);
		settings.setDomStorageEnabled(true);
		// A failure setting up JavaScript or cookies is only logged, and the page still loads.
		try {
			settings.setJavaScriptEnabled(true);
			webView.addJavascriptInterface(new JsBridge(), "JSInterface");
			CookieSyncManager.createInstance(webView.getContext());
			CookieSyncManager.getInstance().sync();
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
		if (webView != null) {
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
			Uri.Builder builder = Uri.parse(url).buildUpon();
			builder.appendQueryParameter("__dummy", "__dummy");
			// Preferences are set up on demand so the read below never hits a null preferences
			// object.
			if (UserPrefs.preferences == null) {
				UserPrefs.init(AppClass.getAppContext());
			}
			final String uriString = String.format(Locale.ENGLISH, "%s&%s", builder.toString(),
					UserPrefs.preferences.getString("kaligo_encrypted_string", null));
			AppFlags.DEBUG.booleanValue();
			webView.loadUrl(uriString);

			webView.setWebViewClient(new WebViewClient() {
				public void onFormResubmission(WebView view, Message dontResend, Message resend) {
					super.onFormResubmission(view, dontResend, resend);
				}

				public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
					super.onReceivedLoginRequest(view, realm, account, args);
				}

				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}

				// The bar is shown only once, before the first load, so later pages load without
				// it.
				public void onPageFinished(WebView view, String url) {
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
				}

				public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
					super.onReceivedError(view, request, error);
				}

				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// http and https pages stay in the WebView. Any other scheme is handed to an
					// external app, and returning true stops the WebView from loading it even when
					// no app handles it.
					if (url.startsWith("http:") || url.startsWith("https:")) {
						return super.shouldOverrideUrlLoading(view, url);
					} else {
						try {
							Intent launchBrowser = new Intent("android.intent.action.VIEW");
							launchBrowser.setData(Uri.parse(url));
							getContext().startActivity(launchBrowser);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
						return true;
					}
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
		if (v.getId() == R.id.tv_close) {
			confirmClose();
		}
	}

	@Override
	public void onBackPressed() {
		confirmClose();
	}

	private void confirmClose() {
		// dismiss is passed to the confirmation dialog as its callback, so this dialog stays open
		// unless the user confirms.
		new YesNoDialog(context, context.getResources().getString(R.string.close_get_away_message), this::dismiss).show();
	}

	final class JsBridge {
		@JavascriptInterface
		public void redirectUrl(String productDetailUrl) {

		}
	}

}
