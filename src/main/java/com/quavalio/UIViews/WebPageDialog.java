/*
 * Shows a web page in a top-anchored dialog whose card takes a third of the screen height, and
 * shows it only once the page has finished loading. The constructor does all the work: it sets up
 * the window, the WebView and its client, then starts the load. The client's onPageFinished shows
 * the dialog. Its shouldOverrideUrlLoading turns each link tap into either a close or an external
 * view intent followed by a "clicked" tracking event. Callers only construct it; no separate show
 * call is needed.
 */
package com.quavalio.UIViews;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.quavalio.AppResources;
import com.quavalio.callbacks.ResponseCallback;
import com.quavalio.network.EventTracker;

import org.json.JSONObject;

public final class WebPageDialog extends Dialog {
    private Context context;
    private WebView webView;
    /**
     * When true, a tapped link closes the dialog before the external view opens; when false, the
     * dialog stays open behind the launched app.
     */
    private boolean autoDismiss = true;

    public WebPageDialog(Activity context, String url, boolean autoDismiss) {
        super(context, AppResources.StyleRes.dialog_theme);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.autoDismiss = autoDismiss;
        // Back presses and outside taps are ignored, so the dialog closes only through the close
        // button, a close-prefix link or a link tap with autoDismiss set.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(AppResources.LayoutRes.top_web_dialog);
        CardView relativeLayout = findViewById(AppResources.IdRes.card_view);
        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        // The reported screen height is integer-divided by 3, so 2400 px gives an 800 px card; the
        // returned params object is edited directly, without a setLayoutParams call.
        layoutParams.height = com.quavalio.utils.ScreenUtils.getScreenHeight(context) / 3;
        this.context = context;


        try {
            Window window = this.getWindow();
            WindowManager.LayoutParams attr;
            // Not-touch-modal together with not-focusable lets outside taps and key input reach
            // the activity underneath, so the app stays usable while the banner is up. A failure
            // in this block is only logged, and the page still loads.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            attr = window.getAttributes();
            attr.width =  WindowManager.LayoutParams.MATCH_PARENT;
            attr.gravity = Gravity.TOP;
            this.getWindow().setWindowAnimations(AppResources.StyleRes.dialog_animation);
        } catch (Exception e) {
            e.printStackTrace();
        }


        webView = findViewById(AppResources.IdRes.web_view);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);

        ImageView cbutton = findViewById(AppResources.IdRes.close_button);
        cbutton.setOnClickListener(view -> dismiss());

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Inside this client, context is the Activity constructor parameter, not the
                // Context field, which is why isFinishing and isDestroyed can be called. Showing a
                // dialog over a finishing or destroyed activity can throw a window token error, so
                // the result is dropped instead.
                if (context.isFinishing() || context.isDestroyed()) {
                    return;
                }
                show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with the close prefix, over http or https, only dismiss the dialog; they
                // are neither opened nor tracked.
                if (url.startsWith("http://closeme.quavalio.com") || url.startsWith("https://closeme.quavalio.com")) {
                    dismiss();
                } else {
                    try {
                        // With autoDismiss the dialog goes away first. In both branches the link
                        // is handed to whichever app handles ACTION_VIEW, and a missing handler is
                        // only logged.
                        if (autoDismiss) {
                            dismiss();

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            getContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            getContext().startActivity(intent);
                        }
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    // report click via api
                    EventTracker.getInstance().trackEvent("clicked", url, new ResponseCallback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {

                        }

                        @Override
                        public void onFailure(String error) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
                // Returning true stops the WebView from navigating by itself, so the loaded page
                // stays in place.
                return true;
            }
        });
        // With a null url nothing is loaded, onPageFinished does not run, and nothing in this
        // class shows the dialog.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
