/*
 * Checks that a Firebase token reaches the engagement service. The token event must resolve to
 * FirebaseInstanceIDService, and starting that service registers the token under the user id kept
 * in PreferenceStore. Starting HomeFragmentActivity then registers a newer token again. Token
 * values come from ShadowFirebaseInstanceId.token, and registrations are read from the server's
 * engagement_devices array. startServer points EngagementManager.instance at the server's
 * engagement path, and stopServer clears it and the token, because both are static and would carry
 * into the next test.
 */
package com.zalmefen.connect.homecontrolers;

import static org.junit.Assert.assertEquals;
import static standin.AppServer.await;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.iid.ShadowFirebaseInstanceId;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavalio.EngagementManager;
import com.quavalio.utils.PreferenceStore;
import com.zalmefen.fmlentertainer.FirebaseInstanceIDService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.ApiServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFirebaseInstanceId.class, instrumentedPackages = "com.google.firebase.iid.FirebaseInstanceId")
public class PushTokenTest {
    private Application app;
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppServer.start(app);
        // As AppClass does when the engagement feature is on, with the stand-in as the messaging server.
        EngagementManager.instance = new EngagementManager(app, server.url() + "/engagement");
    }

    @After
    public void stopServer() {
        server.stop();
        ShadowFirebaseInstanceId.token = null;
        EngagementManager.instance = null;
    }

    /**
     * Finds a registered device by token under the server's lock. It returns null while the array
     * is absent or lacks that token, which is what the awaits poll for.
     */
    private JsonObject device(String token) {
        synchronized (server) {
            if (server.data.has("engagement_devices")) {
                for (JsonElement device : server.data.getAsJsonArray("engagement_devices")) {
                    if (token.equals(device.getAsJsonObject().get("device_token").getAsString())) {
                        return device.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void newTokenIsRegisteredUnderTheUserAndAgainFromHomesBackgroundStep() throws Exception {
        PreferenceStore.put("user_id", "1001");
        ShadowFirebaseInstanceId.token = "fcm-token-1";
        // setPackage limits the lookup to this app's own services.
        Intent refresh = new Intent(FirebaseInstanceIdService.ACTION).setPackage(app.getPackageName());
        // The manifest hands Firebase's token event to the app's service.
        ResolveInfo service = app.getPackageManager().resolveService(refresh, 0);
        // The manifest mapping is checked by class name before the service is run directly.
        assertEquals(FirebaseInstanceIDService.class.getName(), service.serviceInfo.name);

        // Robolectric does not start services itself. create followed by startCommand, with flags
        // 0 and start id 1, drives the service the way the system would.
        Robolectric.buildService(FirebaseInstanceIDService.class, refresh).create().startCommand(0, 1);
        await(() -> device("fcm-token-1") != null);
        // user_id is the value put into PreferenceStore at the start of the test.
        assertEquals("1001", device("fcm-token-1").get("user_id").getAsString());
        assertEquals("android", device("fcm-token-1").get("platform").getAsString());

        // The token rotated; home's background step registers the current one.
        ShadowFirebaseInstanceId.token = "fcm-token-2";
        // quietApp prepares the preferences so home starts without its first-visit prompts; the
        // activity is then built with no intent.
        HomeTestSupport.quietApp();
        Robolectric.buildActivity(HomeFragmentActivity.class).setup();
        await(() -> device("fcm-token-2") != null);
        assertEquals("1001", device("fcm-token-2").get("user_id").getAsString());
    }
}
