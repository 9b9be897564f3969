/*
 * Drives the activation-key screen from the sign-in page against the test server and checks three
 * outcomes: a valid key that is carried into the following sign-in, a used key that only shows an
 * error, and a failed config load that still closes the loading dialog. Each test goes through the
 * landing screen first, so the server's config is already stored when the key screen opens.
 * enterKey then fills in and submits the form, and the tests check the result in both the app's
 * stored prefs and the server's data.
 */
package com.zalmefen.connect.credentials;

import static com.zalmefen.connect.credentials.Screens.awaitDialog;
import static com.zalmefen.connect.credentials.Screens.awaitStarted;
import static com.zalmefen.connect.credentials.Screens.click;
import static com.zalmefen.connect.credentials.Screens.credentials;
import static com.zalmefen.connect.credentials.Screens.landing;
import static com.zalmefen.connect.credentials.Screens.lastCall;
import static com.zalmefen.connect.credentials.Screens.nextStarted;
import static com.zalmefen.connect.credentials.Screens.open;
import static com.zalmefen.connect.credentials.Screens.page;
import static com.zalmefen.connect.credentials.Screens.type;
import static com.zalmefen.connect.credentials.Screens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.AppServer.await;

import android.app.Dialog;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.fmlentertainer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KeyValidationFlowTest extends SignedOutFixture {
    /** Opens the key screen from the sign-in page and enters an e-mail address and a key. */
    private KeyValidationActivity enterKey(String email, String... parts) throws InterruptedException {
        LoginFragment login = page(credentials(landing(), R.id.btn_sign_in), LoginFragment.class);
        click(login, R.id.tv_activation_key);
        KeyValidationActivity keyScreen = open(KeyValidationActivity.class, nextStarted());
        // The key screen builds its boxes after it opens, so typing before all three exist would
        // leave parts unset; a key with fewer parts fills only the first boxes.
        await(() -> keyScreen.keyBoxes.size() == 3);
        keyScreen.keyInput.setText(email);
        for (int i = 0; i < parts.length; i++) {
            keyScreen.keyBoxes.get(i).setText(parts[i]);
        }
        // Callers wait for the outcome with awaitStarted or awaitDialog rather than checking it
        // right after the click.
        keyScreen.findViewById(R.id.btn_validate).performClick();
        return keyScreen;
    }

    @Test
    public void keyOfExistingCustomerLeadsToSignInThatAppliesIt() throws Exception {
        KeyValidationActivity keyScreen = enterKey("omar@example.com", "WELC", "OMEF", "ML01");
        // The screen took its texts from the server's configuration.
        assertEquals("Welcome to FML Entertainer!\nActivate your membership with your key.", keyScreen.welcomeText.getText().toString());

        // A valid key sends the user back to the credentials screen, opened on the sign-in page
        // with the entered address already filled in.
        CredentialsFragmentActivity screen = open(CredentialsFragmentActivity.class, awaitStarted());
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.vp_credentials)).getCurrentItem());
        LoginFragment login = page(screen, LoginFragment.class);
        assertEquals("omar@example.com", login.emailField.getText().toString());
        type(login, R.id.et_password, "Omar#2024");
        click(login, R.id.btn_login);

        assertEquals(HomeFragmentActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // The key saved on the key screen went with the sign-in, and the server gave Omar its membership.
        assertEquals("WELCOMEFML01", lastCall(server, "/sessions").params.get("vip_key"));
        assertEquals("2", user(server, "omar@example.com").get("member_type").getAsString());
        JsonElement key = server.data.getAsJsonArray("keys").get(0);
        assertEquals("1002", key.getAsJsonObject().get("used_by").getAsString());
        // The key stored for the sign-in is cleared once the server has applied it.
        assertNull(UserPrefs.getString(app, "DEEPLINK_VIP_KEY"));
    }

    @Test
    public void usedKeyShowsConfiguredFailureMessage() throws Exception {
        enterKey("nour@example.com", "USED", "KEYF", "ML03");

        Dialog failure = awaitDialog(null);
        assertEquals("This key is not valid or has been used. Please check it and try again.",
                ((TextView) failure.findViewById(R.id.textview_error_message_spanned)).getText().toString());
        // enterKey already took the key screen's intent off the queue, so null here means the
        // failure started no further screen.
        assertEquals(null, nextStarted());
    }

    @Test
    public void unreachableServerClosesTheLoadingDialog() throws Exception {
        LoginFragment login = page(credentials(landing(), R.id.btn_sign_in), LoginFragment.class);
        // The prefix changes after the landing screen has loaded the config but before the key
        // screen opens, so only the key screen's own request goes to an address that is not
        // expected to answer.
        AppPrefs.putString(app, "prefix", "http://127.0.0.1:1/api");
        click(login, R.id.tv_activation_key);
        KeyValidationActivity keyScreen = open(KeyValidationActivity.class, nextStarted());

        await(() -> !keyScreen.progressDialog.isShowing());
        // Checking that the dialog was shown keeps the test from passing merely because the dialog
        // never appeared.
        assertTrue(ShadowDialog.getShownDialogs().contains(keyScreen.progressDialog));
    }
}
