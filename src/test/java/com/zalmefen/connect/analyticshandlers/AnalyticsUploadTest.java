package com.zalmefen.connect.analyticshandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.AppServer.await;

import android.app.Application;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.j256.ormlite.table.TableUtils;
import com.zalmefen.connect.account.ProfileScreens;
import com.zalmefen.connect.common.StoredLogin;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.homecontrolers.HomeTestSupport;
import com.zalmefen.connect.models.AnalyticsEventDataModel;
import com.zalmefen.connect.models.AnalyticsSessionDataModel;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.ConfigPrefs;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest {
    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
        StoredLogin.clear(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theEventsOfTheMembersSignInAndBrowsingAreUploadedWithHerWhenSheLeavesTheApp() throws Exception {
        Application app = HomeTestSupport.quietApp();
        server = AppServer.start(app);
        AppPrefs.putString(app, "prefix_analytics", server.url() + "/analytics");
        // The config the landing screen fetches switches in-house analytics on.
        server.data.getAsJsonObject("config").addProperty("log_analytics", "true");
        // Sessions other tests left in the process-wide database would be sent first.
        TableUtils.clearTable(AnalyticsDatabaseHandler.getInstance(app).getConnectionSource(), AnalyticsSessionDataModel.class);
        TableUtils.clearTable(AnalyticsDatabaseHandler.getInstance(app).getConnectionSource(), AnalyticsEventDataModel.class);
        // ConfigPrefs keeps the preferences of an earlier test's app: start from this app's, where analytics are on.
        Field configPrefs = ConfigPrefs.class.getDeclaredField("prefs");
        configPrefs.setAccessible(true);
        configPrefs.set(null, null);

        HomeFragmentActivity home = HomeTestSupport.signInThroughApp("sara@example.com", "Secret#123", "Dubai");
        ProfileScreens.openAccount(home);
        HomeTestSupport.leaveApp();

        JsonArray uploads = server.data.getAsJsonArray("analytics_uploads");
        await(() -> uploads.size() > 0);
        JsonObject upload = uploads.get(0).getAsJsonObject();
        assertEquals("android", upload.getAsJsonObject("header").get("device_os").getAsString());
        assertEquals("1001", upload.getAsJsonObject("header").get("customer_id").getAsString());
        assertTrue(upload.getAsJsonArray("events").asList().stream()
                .anyMatch(event -> "login_success".equals(event.getAsJsonObject().get("action").getAsString())));
        // The sent session and its events leave the database.
        await(() -> AnalyticsDatabaseHandler.getEventsEntriesCounts(AnalyticsEventDataModel.class) == 0);
    }
}
