/*
 * One Robolectric test of the app's own link scheme: the package manager must resolve it to
 * HomeFragmentActivity, a checkout link must open the cart page, and a getaways link must open the
 * page the server names. Each link arrives as the home activity's intent, first at setup and then
 * through newIntent. shownPage reads the address loaded in the web page dialog on top, and an
 * After method stops the server the test started.
 */
package com.zalmefen.connect.homecontrolers;

import static com.zalmefen.connect.homecontrolers.HomeTestSupport.chooseLocation;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.quietApp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.zalmefen.connect.dialogs.BackgroundTask;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** The address of the web page dialog on top, or null. */
    private static String shownPage() {
        // The result is null when there is no dialog, when the top dialog is not a BackgroundTask,
        // or when it has been dismissed.
        if (!(ShadowDialog.getLatestDialog() instanceof BackgroundTask) || !ShadowDialog.getLatestDialog().isShowing()) {
            return null;
        }
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.webview_kaligo);
        // This is the last address handed to the web view, as Robolectric records it; no page is
        // actually fetched.
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void checkoutAndGetawayLinksOpenTheirPages() throws Exception {
        AppClass app = quietApp();
        server = AppServer.start(app);
        chooseLocation(app, "1", "Dubai");
        AppPrefs.putString(app, "key_cart_link", "https://shop.stand-in.invalid/cart");

        // The app's scheme leads to the home screen.
        Intent checkout = new Intent(Intent.ACTION_VIEW, Uri.parse("fmlentertainer://checkout/777/SAVE10"));
        // The manifest's intent filters decide which activity the scheme reaches.
        ResolveInfo target = app.getPackageManager().resolveActivity(checkout, 0);
        assertEquals(HomeFragmentActivity.class.getName(), target.activityInfo.name);

        // checkout/<product>/<coupon>: the cart page of that product with that coupon.
        ActivityController<HomeFragmentActivity> controller = Robolectric.buildActivity(HomeFragmentActivity.class, checkout).setup();
        Uri cart = Uri.parse(shownPage());
        assertEquals("shop.stand-in.invalid", cart.getHost());
        // The path segments 777 and SAVE10 must come back as the product_id and coupon_code query
        // parameters.
        assertEquals("777", cart.getQueryParameter("product_id"));
        assertEquals("SAVE10", cart.getQueryParameter("coupon_code"));

        // getaways?id=: the getaway the server names for it.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("fmlentertainer://getaways?id=g1")));
        // The getaway address comes from a server call, so the test waits until the dialog shows
        // it.
        await(() -> "https://getaways.stand-in.invalid/g1".equals(shownPage()));
    }
}
