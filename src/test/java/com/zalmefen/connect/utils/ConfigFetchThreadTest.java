/*
 * Starts the test server, signs in user 1001, and launches the landing activity. It waits until
 * the profile's first name is saved, then checks the config versions, OTP country list, cart link
 * and mobile number that the landing flow stored.
 */
package com.zalmefen.connect.utils;

import static org.junit.Assert.assertEquals;
import static standin.AppServer.await;

import android.app.Application;

import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.fmlentertainer.ActivityLanding;
import com.zalmefen.connect.common.StoredLogin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigFetchThreadTest {
    private ApiServer server;

    @After
    public void stopServer() {
        // Runs after each test; the server field is set inside the test.
        server.stop();
    }

    @Test
    public void landingFetchesConfigAndSignedInProfile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = AppServer.start(app);
        UserPrefs.initLoginPrefs(app);
        StoredLogin.signIn(app, "1001", "token-sara-1");

        Robolectric.buildActivity(ActivityLanding.class).setup();
        // The saved first name is the signal that the signed-in profile arrived. The other
        // preferences are read only after it appears.
        await(() -> "Sara".equals(UserPrefs.getFirstName(app)));

        // Every version in the config is kept, not only the first one present.
        assertEquals("3", ConfigPrefs.getConfigString(app, "config_countries_v"));
        assertEquals("2", ConfigPrefs.getConfigString(app, "confiq_currencies_v"));
        assertEquals("en_4", ConfigPrefs.getConfigString(app, "config_locations_v"));
        assertEquals("5", ConfigPrefs.getConfigString(app, "config_filters_v"));
        assertEquals("AE,EG", AppPrefs.getStringPref(app, "otp_enabled_country_codes"));
        // The expected cart link is the server URL with "/api" replaced by "/cart".
        assertEquals(server.url().replace("/api", "/cart"), AppPrefs.getStringPref(app, "key_cart_link"));
        assertEquals("971501234567", UserPrefs.getMobileNo(app));
    }
}
