/*
 * Exercises the sign-in page of the credentials screen against the test server. It covers plain
 * e-mail sign-in, the forgotten-password dialog, the register button with the long-press server
 * override, repeated wrong passwords, an unknown address, and accounts that are signed in
 * elsewhere or have an unconfirmed address. Each test starts at the landing screen, reaches the
 * pager through one of its buttons, and drives the page with the shared Screens helpers. Results
 * are read from the started intents, the dialogs shown, the app's stored prefs and the server's
 * recorded calls and data.
 */
package com.zalmefen.connect.credentials;

import static com.zalmefen.connect.credentials.Screens.awaitDialog;
import static com.zalmefen.connect.credentials.Screens.awaitStarted;
import static com.zalmefen.connect.credentials.Screens.click;
import static com.zalmefen.connect.credentials.Screens.clickOk;
import static com.zalmefen.connect.credentials.Screens.credentials;
import static com.zalmefen.connect.credentials.Screens.landing;
import static com.zalmefen.connect.credentials.Screens.lastCall;
import static com.zalmefen.connect.credentials.Screens.message;
import static com.zalmefen.connect.credentials.Screens.page;
import static com.zalmefen.connect.credentials.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.AppServer.await;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.fmlentertainer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends SignedOutFixture {
    private LoginFragment signInPage() throws InterruptedException {
        CredentialsFragmentActivity screen = credentials(landing(), R.id.btn_sign_in);
        // Page 0 of the pager is the sign-in page and page 1 the register page, as the register
        // and redirect tests also check.
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.vp_credentials)).getCurrentItem());
        return page(screen, LoginFragment.class);
    }

    private void signIn(LoginFragment login, String email, String password) {
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
    }

    @Test
    public void emailSignInOpensHome() throws Exception {
        signIn(signInPage(), "sara@example.com", "Secret#123");

        Intent home = awaitStarted();
        assertEquals(HomeFragmentActivity.class.getName(), home.getComponent().getClassName());
        // The bitwise test passes whatever other flags the home intent carries, as long as
        // FLAG_ACTIVITY_NEW_TASK is among them.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("1001", UserPrefs.getUserId(app));
        // The session the server opened is what the app sends from now on.
        String token = (String) UserPrefs.getAllPrefs(app).get("session_token");
        // The server's sessions object maps each token to a user id, so looking up the stored
        // token must give the signed-in user.
        assertEquals("1001", server.data.getAsJsonObject("sessions").get(token).getAsString());
        // The profile sync that follows reaches the server with that session.
        await(() -> "Sara".equals(UserPrefs.getFirstName(app)));
    }

    @Test
    public void forgotPasswordChecksTheAddressThenSendsReminder() throws Exception {
        LoginFragment login = signInPage();
        click(login, R.id.tv_forgot_password);
        // The forgot-password dialog is held in the fragment's progressDialog field.
        Dialog forgot = login.progressDialog;
        EditText email = forgot.findViewById(R.id.et_forgot_email);

        email.setText("sara");
        forgot.findViewById(R.id.btn_send).performClick();
        // The incomplete address is flagged in red when send is pressed.
        assertEquals(Color.RED, email.getCurrentTextColor());

        email.setText("sara@example.com");
        // Editing the text resets the colour to gray before send is pressed again.
        assertEquals(Color.GRAY, email.getCurrentTextColor());
        forgot.findViewById(R.id.btn_send).performClick();
        // awaitDialog skips the forgot dialog itself, so this returns the reply that replaced it.
        Dialog answer = awaitDialog(forgot);
        assertEquals("We have sent a password reminder to sara@example.com.", message(answer));
        // Index 0 is checked, so this must be the first mail the server has queued in this test.
        assertEquals("sara@example.com", server.data.getAsJsonArray("outbox").get(0).getAsJsonObject().get("to").getAsString());
        assertEquals("sara@example.com", lastCall(server, "/passwords").params.get("email"));
    }

    @Test
    public void registerOpensRegisterPageAndLongPressOpensServerOverride() throws Exception {
        CredentialsFragmentActivity screen = credentials(landing(), R.id.btn_register);
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.vp_credentials)).getCurrentItem());

        // A long press on the logo opens a dialog prefilled with the API prefix in use, here the
        // test server's URL.
        screen.findViewById(R.id.iv_logo).performLongClick();
        Dialog prefix = ShadowDialog.getLatestDialog();
        EditText api = prefix.findViewById(R.id.et_prefix);
        assertEquals(server.url(), api.getText().toString());
        api.setText("http://127.0.0.1:1/api");
        prefix.findViewById(R.id.tv_submit).performClick();
        assertEquals("http://127.0.0.1:1/api", AppPrefs.getStringPref(app, "prefix"));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndThirdOffersReset() throws Exception {
        LoginFragment login = signInPage();
        Dialog shown = null;
        for (int attempt = 1; attempt <= 2; attempt++) {
            signIn(login, "sara@example.com", "wrong");
            // Passing the previous dialog makes each attempt wait for a new dialog instance rather
            // than the one already shown.
            shown = awaitDialog(shown);
            assertEquals("The password is incorrect. Please try again.", message(shown));
            clickOk(shown);
        }
        signIn(login, "sara@example.com", "wrong");
        // The third failure shows a reset offer instead of the plain message, and no user id is
        // stored after any of the failures.
        Dialog reset = awaitDialog(shown);
        assertEquals("Forgot your password?", ((TextView) reset.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Send reminder", ((TextView) reset.findViewById(R.id.btn_reset_pass)).getText().toString());
        assertEquals(null, UserPrefs.getUserId(app));
    }

    @Test
    public void unknownEmailLeadsToRegisterPageWithIt() throws Exception {
        LoginFragment login = signInPage();
        signIn(login, "nour@example.com", "Nour#2024");

        Dialog dialog = awaitDialog(null);
        assertEquals("No account uses nour@example.com yet. Please register.", message(dialog));
        // Confirming the message moves the pager to the register page and passes the address to
        // its e-mail field.
        clickOk(dialog);
        CredentialsFragmentActivity screen = (CredentialsFragmentActivity) login.requireActivity();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.vp_credentials)).getCurrentItem());
        RegistrationFragment registration = page(screen, RegistrationFragment.class);
        assertEquals("nour@example.com", registration.emailInput.getText().toString());
    }

    @Test
    public void signedInElsewhereRetriesWithForceLoginAndUnconfirmedEmailResends() throws Exception {
        LoginFragment login = signInPage();
        signIn(login, "lina@example.com", "Lina#2024");
        Dialog elsewhere = awaitDialog(null);
        assertEquals("Sign in here", ((TextView) elsewhere.findViewById(R.id.btn_reset_pass)).getText().toString());
        // That button retries the sign-in with force_login set, and the server answers by ending
        // the other session.
        elsewhere.findViewById(R.id.btn_reset_pass).performClick();
        assertEquals(HomeFragmentActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("1", lastCall(server, "/sessions").params.get("force_login"));
        // The session on the other device ended.
        assertFalse(server.data.getAsJsonObject("sessions").has("token-lina-1"));

        // A fresh landing screen and sign-in page are built, since the first screen has already
        // gone on to home.
        LoginFragment again = signInPage();
        signIn(again, "karim@example.com", "Karim#2024");
        Dialog invite = awaitDialog(elsewhere);
        assertEquals("Please confirm your e-mail address first. Shall we send the confirmation e-mail again?", message(invite));
        // Accepting the offer makes the app ask for the confirmation e-mail to be sent again.
        clickOk(invite);
        Dialog sent = awaitDialog(invite);
        assertEquals("We have sent the confirmation e-mail to karim@example.com again.", message(sent));
        assertEquals("karim@example.com", server.data.getAsJsonArray("outbox").get(0).getAsJsonObject().get("to").getAsString());
    }
}
