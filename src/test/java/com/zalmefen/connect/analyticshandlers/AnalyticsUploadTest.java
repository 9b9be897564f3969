package com.zalmefen.connect.analyticshandlers;

import static org.junit.Assert.assertEquals;
import static standin.AppServer.await;

import android.app.Application;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.j256.ormlite.table.TableUtils;
import com.zalmefen.connect.models.AnalyticsEventDataModel;
import com.zalmefen.connect.models.AnalyticsSessionDataModel;
import com.zalmefen.connect.models.EventSequanceInfoModel;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.ConfigPrefs;
import com.zalmefen.fmlentertainer.ActivityLanding;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
    }

    @Test
    public void firstActivityOpensSessionAndEventsAreUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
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
        Robolectric.buildActivity(ActivityLanding.class).setup();
        await(() -> AnalyticsDatabaseHandler.getEventsEntriesCounts(AnalyticsSessionDataModel.class) == 1
                && "3".equals(ConfigPrefs.getConfigString(app, "config_countries_v")));
        int sequence = EventSequanceInfoModel.getSequence_no();
        AnalyticsEventJsonHandler.logEvent(app, "Login", "login_success", false);
        // The sequence number moves on once the event is stored.
        await(() -> EventSequanceInfoModel.getSequence_no() > sequence);

        AnalyticsEventHandler.syncEvents(true);
        JsonArray uploads = server.data.getAsJsonArray("analytics_uploads");
        await(() -> uploads.size() > 0);
        JsonObject upload = uploads.get(0).getAsJsonObject();
        assertEquals("android", upload.getAsJsonObject("header").get("device_os").getAsString());
        JsonObject event = upload.getAsJsonArray("events").get(0).getAsJsonObject();
        assertEquals("login_success", event.get("action").getAsString());
        // The sent session and its events leave the database.
        await(() -> AnalyticsDatabaseHandler.getEventsEntriesCounts(AnalyticsEventDataModel.class) == 0);
    }
}
