/*
 * Checks that analytics events recorded while a member signs in and browses are sent to the
 * analytics address when the app is left. Each test points the analytics prefix at the test
 * server, turns in-house analytics on in the config, and empties both analytics tables first. The
 * first test checks the upload's header and events and that the database is emptied afterwards.
 * The second makes the upload fail, checks the events stay stored, then repoints the address and
 * leaves the app again so the stored events go up.
 */
package com.zalmefen.connect.analyticshandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static standin.AppServer.await;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.j256.ormlite.table.TableUtils;
import com.zalmefen.connect.account.ProfileScreens;
import com.zalmefen.connect.credentials.SignedOutFixture;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.homecontrolers.HomeTestSupport;
import com.zalmefen.connect.models.AnalyticsEventDataModel;
import com.zalmefen.connect.models.AnalyticsSessionDataModel;
import com.zalmefen.connect.utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest extends SignedOutFixture {

    @Test
    public void theEventsOfTheMembersSignInAndBrowsingAreUploadedWithHerWhenSheLeavesTheApp() throws Exception {
        // Sends analytics uploads to the server's /analytics path, where they collect in
        // "analytics_uploads".
        AppPrefs.putString(app, "prefix_analytics", server.url() + "/analytics");
        // The config the landing screen fetches switches in-house analytics on.
        server.data.getAsJsonObject("config").addProperty("log_analytics", "true");
        // Sessions other tests left in the process-wide database would be sent first.
        TableUtils.clearTable(AnalyticsDatabaseHandler.getInstance(app).getConnectionSource(), AnalyticsSessionDataModel.class);
        // Events are cleared as well as sessions, because the final count in each test is of
        // events.
        TableUtils.clearTable(AnalyticsDatabaseHandler.getInstance(app).getConnectionSource(), AnalyticsEventDataModel.class);

        // Signs in through the real screens, so the login events are recorded the way the app
        // records them.
        HomeFragmentActivity home = HomeTestSupport.signInThroughApp("sara@example.com", "Secret#123", "Dubai");
        ProfileScreens.openAccount(home);
        // Leaving the app is what triggers the upload.
        HomeTestSupport.leaveApp();

        JsonArray uploads = server.data.getAsJsonArray("analytics_uploads");
        await(() -> uploads.size() > 0);
        // The first upload, which belongs to this sign-in because the tables were emptied
        // beforehand.
        JsonObject upload = uploads.get(0).getAsJsonObject();
        assertEquals("android", upload.getAsJsonObject("header").get("device_os").getAsString());
        assertEquals("1001", upload.getAsJsonObject("header").get("customer_id").getAsString());
        assertTrue(upload.getAsJsonArray("events").asList().stream()
                .anyMatch(event -> "login_success".equals(event.getAsJsonObject().get("action").getAsString())));
        // The sent session and its events leave the database.
        await(() -> AnalyticsDatabaseHandler.getEventsEntriesCounts(AnalyticsEventDataModel.class) == 0);
    }

    @Test
    public void eventsWhoseUploadIsRefusedStayStoredAndGoUpWhenSheLeavesTheAppAgain() throws Exception {
        // The analytics sink is down: its address answers 404.
        AppPrefs.putString(app, "prefix_analytics", server.url() + "/analytics-down");
        // Analytics is switched on through the same config as in the first test.
        server.data.getAsJsonObject("config").addProperty("log_analytics", "true");
        TableUtils.clearTable(AnalyticsDatabaseHandler.getInstance(app).getConnectionSource(), AnalyticsSessionDataModel.class);
        TableUtils.clearTable(AnalyticsDatabaseHandler.getInstance(app).getConnectionSource(), AnalyticsEventDataModel.class);

        HomeTestSupport.signInThroughApp("sara@example.com", "Secret#123", "Dubai");
        HomeTestSupport.leaveApp();
        // The app has tried the down address at least once.
        await(() -> server.count("/analytics-down") > 0);
        // Time for the 404 to come back.
        long end = System.currentTimeMillis() + 500;
        // Waits half a second of real time so the refused answer is handled before the database is
        // checked.
        await(() -> System.currentTimeMillis() > end);
        // A refused upload leaves its events in the database.
        assertNotEquals(0L, AnalyticsDatabaseHandler.getEventsEntriesCounts(AnalyticsEventDataModel.class));

        AppPrefs.putString(app, "prefix_analytics", server.url() + "/analytics");
        // Taking a new home screen through pause and stop leaves the app again, which sends the
        // stored events to the working address.
        Robolectric.buildActivity(HomeFragmentActivity.class).setup().pause().stop();
        JsonArray uploads = server.data.getAsJsonArray("analytics_uploads");
        await(() -> uploads.size() > 0);
        // The event kept from the first, refused attempt is in the upload that succeeds.
        assertTrue(uploads.get(0).getAsJsonObject().getAsJsonArray("events").asList().stream()
                .anyMatch(event -> "login_success".equals(event.getAsJsonObject().get("action").getAsString())));
    }
}
