/*
 * Checks the app's use of the engagement library against the test server: registering a user and
 * push token at sign-in, then updating the profile, tracking a screen, and fetching templates.
 * Before each test the library's singleton is replaced by one pointed at the server's /engagement
 * path, and afterwards it and the shadowed push token are cleared. Server lists are read as copies
 * taken under the server's lock. Steps that the app schedules with a delay are reached by moving
 * the main looper's clock forward rather than waiting in real time.
 */
package com.zalmefen.connect.credentials;

import static com.zalmefen.connect.credentials.Screens.awaitStarted;
import static com.zalmefen.connect.credentials.Screens.click;
import static com.zalmefen.connect.credentials.Screens.credentials;
import static com.zalmefen.connect.credentials.Screens.landing;
import static com.zalmefen.connect.credentials.Screens.page;
import static com.zalmefen.connect.credentials.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.os.Looper;

import com.google.firebase.iid.ShadowFirebaseInstanceId;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavalio.EngagementManager;
import com.quavalio.callbacks.ResponseCallback;
import com.quavalio.network.TemplateRequester;
import com.quavalio.utils.PreferenceStore;
import com.zalmefen.connect.account.ProfileScreens;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.utils.CLibController;
import com.zalmefen.fmlentertainer.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The shadow lets a test choose the push token the app reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFirebaseInstanceId.class, instrumentedPackages = "com.google.firebase.iid.FirebaseInstanceId")
public class EngagementUserTest extends SignedOutFixture {
    /**
     * Replaces the library's singleton before the app can use it.
     */
    @Before
    public void startEngagement() {
        // As AppClass does when the engagement feature is on, with the stand-in as the messaging server.
        EngagementManager.instance = new EngagementManager(app, server.url() + "/engagement");
    }

    @After
    public void stopEngagement() {
        ShadowFirebaseInstanceId.token = null;
        EngagementManager.instance = null;
    }

    private JsonArray list(String name) {
        synchronized (server) {
            // A deep copy lets the caller read the list without the lock while the server keeps
            // changing its own; a missing list reads as empty.
            return server.data.has(name) ? server.data.getAsJsonArray(name).deepCopy() : new JsonArray();
        }
    }

    /**
     * Returns the first registered user with this id, or null when there is none yet.
     */
    private JsonObject engagementUser(String userId) {
        for (JsonElement user : list("engagement_users")) {
            if (userId.equals(user.getAsJsonObject().get("user_id").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static void waitFor(long seconds) {
        // Moves the main looper's clock forward, running the tasks that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Lets the app's clock run on until the condition holds; fails after 20 s. */
    private static void awaitLater(BooleanSupplier condition) throws InterruptedException {
        // The 20 s deadline is real time; each round moves the app's clock forward 1 s and sleeps
        // 20 ms so background requests can finish.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            waitFor(1);
            Thread.sleep(20);
        }
    }

    @Test
    public void signInRegistersTheUserAndItsPushTokenThenUpdatesIt() throws Exception {
        // Set before sign-in so the device registration finds a token.
        ShadowFirebaseInstanceId.token = "fcm-token-9";
        LoginFragment login = page(credentials(landing(), R.id.btn_sign_in), LoginFragment.class);
        type(login, R.id.et_email, "sara@example.com");
        type(login, R.id.et_password, "Secret#123");
        click(login, R.id.btn_login);
        // Waits until the next activity after sign-in has started.
        awaitStarted();
        // The first name is stored once the sign-in answer has been handled.
        await(() -> "Sara".equals(UserPrefs.getFirstName(app)));

        // Two seconds after sign-in the user goes to the engagement server, under the app's company key.
        waitFor(2);
        // The library stores authToken once the user has been registered.
        await(() -> PreferenceStore.get("authToken", null) != null);
        JsonObject user = engagementUser("1001");
        assertEquals("Sara", user.get("firstname").getAsString());
        assertEquals("SaraHaddad-1001", user.getAsJsonObject("extra_params").getAsJsonObject("user_data").get("username").getAsString());
        // The company key is the production key that the app's native controller gives.
        assertEquals(CLibController.getInstance().getHermezKey("production"), user.get("company_key").getAsString());
        // The library keeps the user token the server issued.
        assertEquals(user.get("user_token").getAsString(), PreferenceStore.get("authToken", null));
        assertEquals("1001", PreferenceStore.get("user_id", null));
        // Then the push token, under the user.
        await(() -> list("engagement_devices").size() == 1);
        JsonObject device = list("engagement_devices").get(0).getAsJsonObject();
        assertEquals("fcm-token-9", device.get("device_token").getAsString());
        assertEquals("1001", device.get("user_id").getAsString());

        // The stored profile follows as an update.
        awaitLater(() -> engagementUser("1001").getAsJsonObject("extra_params").getAsJsonObject("user_data").has("wlcompany"));
        assertEquals("sara@example.com",
                engagementUser("1001").getAsJsonObject("extra_params").getAsJsonObject("user_data").get("email").getAsString());
    }

    @Test
    public void openingMyInformationIsTrackedAsAScreen() throws Exception {
        ProfileScreens.signedInApp();
        // No sign-in registration happens here, so the library is given user 1001 directly.
        PreferenceStore.put("user_id", "1001");

        ProfileScreens.click(ProfileScreens.openAccount(), R.id.tv_account_my_information);

        // The screen event is posted in the background.
        await(() -> list("engagement_events").size() > 0);
        JsonObject event = list("engagement_events").get(0).getAsJsonObject();
        assertEquals("action", event.get("type").getAsString());
        assertEquals("CUSTOMER_PROFILE", event.getAsJsonObject("data").get("code").getAsString());
        assertEquals("1001", event.get("user_id").getAsString());
    }

    @Test
    public void templateIsFilledForTheUserAndAnUnknownOneReportsTheServersMessage() throws Exception {
        // Puts one user and one template on the server under its lock, replacing any lists already
        // there.
        synchronized (server) {
            JsonObject user = new JsonObject();
            user.addProperty("user_id", "1001");
            user.addProperty("firstname", "Sara");
            JsonArray users = new JsonArray();
            users.add(user);
            server.data.add("engagement_users", users);
            JsonObject template = new JsonObject();
            template.addProperty("name", "welcome");
            template.addProperty("content", "Hello {first_name}");
            JsonArray templates = new JsonArray();
            templates.add(template);
            server.data.add("engagement_templates", templates);
        }
        PreferenceStore.put("user_id", "1001");
        // Slot 0 gets a successful template's content and slot 1 an error message; an array lets
        // the callback write them.
        String[] outcome = new String[2];
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                outcome[0] = response.optJSONObject("data").optString("content");
            }

            @Override
            public void onError(String error) {
                outcome[1] = error;
            }
        };

        // The first name fills {first_name}, which gives "Hello Sara".
        TemplateRequester.getInstance().requestTemplate("welcome", "25.2048", "55.2708", callback);
        await(() -> outcome[0] != null);
        assertEquals("Hello Sara", outcome[0]);

        // A template name the server doesn't have, and no location.
        TemplateRequester.getInstance().requestTemplate("farewell", null, null, callback);
        await(() -> outcome[1] != null);
        // The error callback receives the server's own message text.
        assertEquals("No template farewell", outcome[1]);
    }
}
