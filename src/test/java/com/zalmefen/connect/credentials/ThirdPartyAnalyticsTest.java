package com.zalmefen.connect.credentials;

import static com.zalmefen.connect.credentials.Screens.awaitStarted;
import static com.zalmefen.connect.credentials.Screens.click;
import static com.zalmefen.connect.credentials.Screens.credentials;
import static com.zalmefen.connect.credentials.Screens.landing;
import static com.zalmefen.connect.credentials.Screens.page;
import static com.zalmefen.connect.credentials.Screens.type;
import static org.junit.Assert.assertEquals;
import static standin.AppServer.await;

import android.content.SharedPreferences;

import com.appsflyer.AppsFlyerProperties;
import com.zalmefen.fmlentertainer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * AppsFlyer runs as a real library here (its key the c_game stand-in's) and keeps what it tracked in
 * its own preferences; Adjust (the app's placeholder token), Firebase analytics (no google_app_id) and
 * Braze (FeatureFlags.isEnabledAppboy is off) send nothing in this build.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyAnalyticsTest extends SignedOutFixture {
    @Test
    public void signInIsTrackedWithAppsFlyerUnderTheCustomer() throws Exception {
        // The launcher screen starts AppsFlyer.
        LoginFragment login = page(credentials(landing(), R.id.btn_sign_in), LoginFragment.class);
        type(login, R.id.et_email, "sara@example.com");
        type(login, R.id.et_password, "Secret#123");
        click(login, R.id.btn_login);
        awaitStarted();

        assertEquals("1001", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
        SharedPreferences appsFlyer = app.getSharedPreferences("appsflyer-data", 0);
        await(() -> "login_success".equals(appsFlyer.getString("prev_event_name", null)));
        assertEquals("1001", new JSONObject(appsFlyer.getString("prev_event_value", "{}")).getString("userId"));
    }
}
