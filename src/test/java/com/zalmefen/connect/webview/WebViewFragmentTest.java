/*
 * Tests the web page fragment inside the home activity. The page loads the given URL and shows
 * progress until the client reports it finished. Links are handed to an external VIEW intent
 * instead of loading in place. The back button steps through history before it hides the page.
 * Page events are driven by calling the shadow web view's client directly, since no real page
 * loads here.
 */
package com.zalmefen.connect.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zalmefen.connect.account.ProfileScreens;
import com.zalmefen.connect.common.StoredLogin;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.fmlentertainer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {
    private static final String PAGE = "https://www.offers-portal.example/ACME-FAQs";

    @After
    public void clearLogin() {
        StoredLogin.clear(RuntimeEnvironment.getApplication());
    }

    private static WebViewFragment openPage(HomeFragmentActivity home) {
        // Adds the fragment under its class-name tag and idles so the transaction commits before
        // the lookup.
        home.addFragment(WebViewFragment.newInstance(PAGE), WebViewFragment.class.getName(), false);
        shadowOf(Looper.getMainLooper()).idle();
        return (WebViewFragment) home.findFragmentByTag(WebViewFragment.class.getName());
    }

    @Test
    public void loadsThePageAndOpensItsLinksOutside() {
        ProfileScreens.signedInApp();
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        WebViewFragment page = openPage(home);
        assertEquals(PAGE, shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.progressView.getVisibility());

        // Calls the client's finish callback by hand, since no real page load ever ends here.
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, PAGE);
        assertEquals(View.GONE, page.progressView.getVisibility());

        String link = "https://www.offers-portal.example/ACME-rules-of-use";
        // Returning true means the web view does not load the link itself. The intent started on
        // the activity carries it instead, and the last loaded URL stays PAGE.
        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, link));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
        assertEquals(PAGE, shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void backStepsThroughTheHistoryThenHidesThePage() {
        ProfileScreens.signedInApp();
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        WebViewFragment page = openPage(home);
        // Pushes three history entries, so the back button has history to step through.
        shadowOf(page.webView).pushEntryToHistory(PAGE + "#first");
        shadowOf(page.webView).pushEntryToHistory(PAGE + "#second");
        shadowOf(page.webView).pushEntryToHistory(PAGE + "#third");
        View back = page.getView().findViewById(R.id.btn_web_view_back);

        // The first tap is expected to step back in history and keep the page shown; the second
        // tap hides the root view.
        back.performClick();
        assertEquals(View.VISIBLE, page.rootView.getVisibility());
        back.performClick();
        assertEquals(View.GONE, page.rootView.getVisibility());
    }
}
