/*
 * Drives a signed-in member from the landing Skip to Dubai's home screen and taps the Travel
 * category tile. It then checks that a GetawaysPopupDialog shows its heading and hotel entry.
 * Clicking the Getaways row must dismiss that popup and show a BackgroundTask dialog. That
 * dialog's web view must have loaded a travel URL that carries the member's id and session token
 * as query parameters.
 */
package com.zalmefen.connect.homecontrolers;

import static com.zalmefen.connect.homecontrolers.HomeTestSupport.awaitHome;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.chooseLocation;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.layout;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.quietApp;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.signIn;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.skipToHome;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.zalmefen.connect.dialogs.BackgroundTask;
import com.zalmefen.connect.dialogs.GetawaysPopupDialog;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class GetawaysPopupTest {
    /**
     * Set by the test from AppServer.start; stopServer stops it once the test ends.
     */
    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theTravelTileOffersGetawaysAndStartBookingOpensAccessTravel() throws Exception {
        AppClass app = quietApp();
        server = AppServer.start(app);
        signIn(app, "1001", "token-sara-1");
        chooseLocation(app, "1", "Dubai");
        HomeFragmentActivity activity = skipToHome();
        HomeFragment home = awaitHome(activity);

        // The tile is found through its visible label and then the label's parent. The click goes
        // to the category image inside that parent, not to the label itself.
        View travelTile = (View) text(home.getView(), "Travel").getParent();
        travelTile.findViewById(R.id.iv_home_category).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof GetawaysPopupDialog && popup.isShowing());
        // The popup's window is not under the activity's decor view, so HomeTestSupport.layout
        // never reaches it. Measuring and laying out its recycler view at 1080 by 1920 makes it
        // bind rows, so the texts below can be found.
        popup.findViewById(R.id.recyclerview).measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        popup.findViewById(R.id.recyclerview).layout(0, 0, 1080, 1920);
        // The text search starts from the dialog's own decor view, which covers the heading and
        // the rows just laid out.
        View popupScreen = popup.getWindow().getDecorView();
        assertEquals("Where to next?", text(popupScreen, "Where to next?").getText().toString());
        text(popupScreen, "Hotels worldwide");

        // Start booking: a member goes to the access travel site, signed in.
        ((View) text(popupScreen, "Getaways").getParent().getParent()).performClick();
        // The click must first dismiss the popup; only then does a new dialog become the latest
        // one.
        assertFalse(popup.isShowing());
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof BackgroundTask && page.isShowing());
        // Robolectric's WebView shadow records the last loadUrl call without fetching anything.
        // Parsing that URL lets the host and each query parameter be checked on its own, whatever
        // the parameter order.
        Uri site = Uri.parse(shadowOf((WebView) page.findViewById(R.id.webview_kaligo)).getLastLoadedUrl());
        assertEquals("travel.stand-in.invalid", site.getHost());
        // Both values are the ones handed to signIn above, so the page is expected to carry the
        // stored session unchanged.
        assertEquals("1001", site.getQueryParameter("access_member_id"));
        assertEquals("token-sara-1", site.getQueryParameter("access_token"));
    }
}
