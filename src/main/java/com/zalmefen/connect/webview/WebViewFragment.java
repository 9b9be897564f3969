package com.zalmefen.connect.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.zalmefen.fmlentertainer.R;

/**
 * A web page over the current screen, with a progress view until it has loaded. Its links open
 * outside the app; the back button steps back through the page's history, then hides the page.
 */
public class WebViewFragment extends Fragment {
    WebView webView;
    View rootView;
    View progressView;

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_web_view, container, false);
        progressView = rootView.findViewById(R.id.progress_web_view);
        webView = rootView.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ExternalLinkWebViewClient(this));
        rootView.findViewById(R.id.btn_web_view_back).setOnClickListener(new WebBackClickListener(this));
        if (getArguments() != null && getArguments().getString("url") != null) {
            webView.loadUrl(getArguments().getString("url"));
        }
        return rootView;
    }
}
