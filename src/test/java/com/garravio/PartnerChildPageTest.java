/*
 * Robolectric test of WebViewActivityChild from opening to closing. The page loads the URL given
 * as the intent's data. A location request from the page waits on a confirmation dialog, and its
 * positive button answers the WebView callback. Tapping the first view beside the web view
 * finishes the activity.
 */
package com.garravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PartnerChildPageTest {

    @Test
    public void childPageAsksBeforeLocationAndClosesFromItsBar() {
        // The page URL travels as the intent's data, and the same string must come back as the web
        // view's last loaded URL.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivityChild.class)
                .setData(Uri.parse("https://partner.stand-in.invalid/deals/7"));
        WebViewActivityChild page = Robolectric.buildActivity(WebViewActivityChild.class, open).setup().get();
        assertEquals("https://partner.stand-in.invalid/deals/7", shadowOf(page.webView).getLastLoadedUrl());

        // Holds origin, allow and retain as the callback receives them, so they can be checked
        // after the dialog is answered.
        Object[] decision = new Object[3];
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> {
            decision[0] = origin;
            decision[1] = allow;
            decision[2] = retain;
        };
        // Called on the chrome client the activity installed, as the web view would call it when
        // the page asks for location. Nothing reaches the callback until the dialog is answered.
        shadowOf(page.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://partner.stand-in.invalid", callback);
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work, so anything the button's handler posted has happened
        // before the captured values are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://partner.stand-in.invalid", decision[0]);
        assertEquals(true, decision[1]);
        // Retain false means the grant covers this request only and is not remembered for the
        // origin.
        assertEquals(false, decision[2]);
        // Allowing also opens the location settings, so location can be switched on.
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(page).getNextStartedActivity().getAction());

        ((ViewGroup) page.webView.getParent()).getChildAt(0).performClick();
        // The first child of the web view's parent is the bar's close control, and tapping it must
        // finish the activity.
        assertTrue(page.isFinishing());
    }
}
