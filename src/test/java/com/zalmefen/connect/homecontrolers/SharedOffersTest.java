/*
 * Robolectric test of answering offers that other members shared with user 1001. It adds a second
 * pending share to the server's `shared_offers`, signs the user in and installs an
 * `EngagementManager`. It then opens the landing screen, whose config fetch brings up an
 * `AcceptOffersDialog` for the pending shares, one at a time. Declining the first share records it
 * on the server as declined, and the same dialog moves on to the next share. Accepting that one
 * records it, closes the dialog and shows a confirmation toast.
 */
package com.zalmefen.connect.homecontrolers;

import static com.zalmefen.connect.homecontrolers.HomeTestSupport.quietApp;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static standin.AppServer.await;

import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavalio.EngagementManager;
import com.zalmefen.connect.dialogs.AcceptOffersDialog;
import com.zalmefen.fmlentertainer.ActivityLanding;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SharedOffersTest {
    private ApiServer server;

    @After
    public void stopServer() {
        // `EngagementManager.instance` is static, so it is reset here and the next test starts
        // without an engagement client bound to this test's stopped server.
        EngagementManager.instance = null;
        server.stop();
    }

    /**
     * Scans `shared_offers` for the entry with this `entry_id` and returns its `status`, or null
     * if there is none; the loop runs inside a lock on the server object, so it does not
     * interleave with other code that synchronizes on that object.
     */
    private String status(String entryId) {
        synchronized (server) {
            for (int i = 0; i < server.data.getAsJsonArray("shared_offers").size(); i++) {
                JsonObject entry = server.data.getAsJsonArray("shared_offers").get(i).getAsJsonObject();
                if (entry.get("entry_id").getAsString().equals(entryId)) {
                    return entry.get("status").getAsString();
                }
            }
        }
        return null;
    }

    @Test
    public void pendingSharedOffersAreDeclinedAndAcceptedOneByOne() throws Exception {
        AppClass app = quietApp();
        server = AppServer.start(app);
        // A second pending share to user 1001 with two offer ids, which is why the dialog later
        // reads "2 offers"; it follows the share `s1` that the test declines first.
        server.data.getAsJsonArray("shared_offers").add(JsonParser.parseString("{\"entry_id\":\"s2\",\"recipient_id\":\"1001\","
                + "\"userName\":\"Lina Saleh\",\"offerId\":[\"9001\",\"9002\"],\"status\":\"pending\",\"location_id\":\"1\"}"));
        signIn(app, "1001", "token-sara-1");
        // The popup goes to the engagement client's current screen: a build with engagement on.
        EngagementManager.instance = new EngagementManager(app, server.url());

        // The config fetch of the first screen brings the offers waiting for an answer.
        Robolectric.buildActivity(ActivityLanding.class).setup();
        // The config fetch runs asynchronously, so the test polls until the dialog is the latest
        // one shown.
        await(() -> ShadowDialog.getLatestDialog() instanceof AcceptOffersDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView from = dialog.findViewById(R.id.tv_offers_sel_desc);
        assertEquals("Omar Nasser has sent you 1 offer", from.getText().toString());

        dialog.findViewById(R.id.btn_no).performClick();
        // The test waits on both conditions: the server recording the decline of s1, and the
        // dialog's text switching to the next sender. Checking only the status could read the text
        // before the dialog has advanced.
        await(() -> "declined".equals(status("s1")) && from.getText().toString().startsWith("Lina"));
        assertEquals("Lina Saleh has sent you 2 offers", from.getText().toString());

        dialog.findViewById(R.id.btn_yes).performClick();
        // Accepting the last pending share both records it on the server and dismisses the dialog,
        // so both are awaited before the toast is inspected.
        await(() -> "accepted".equals(status("s2")) && !dialog.isShowing());
        // The toast uses a custom layout, so its message is read from `tv_toast` inside the
        // toast's view.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
        assertEquals("Offer accepted successfully", toast.getText().toString());
        assertFalse(dialog.isShowing());
    }
}
