/*
 * Exercises the register page against the test server: sign-up with and without the captcha step,
 * the welcome screen that follows, sign-up for a phone number the server already verified, the
 * missing birth date check, and an address already in use. register fills every field as a
 * customer would, waits for the country and nationality lists to load, picks entries from them and
 * submits. Each test then checks the started screen, the dialogs shown, the parameters of the
 * server's last calls and the user record the server stored. Tests that need a config value set it
 * on the server before the landing screen loads it.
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
import static com.zalmefen.connect.credentials.Screens.nextStarted;
import static com.zalmefen.connect.credentials.Screens.open;
import static com.zalmefen.connect.credentials.Screens.page;
import static com.zalmefen.connect.credentials.Screens.pickCountry;
import static com.zalmefen.connect.credentials.Screens.type;
import static com.zalmefen.connect.credentials.Screens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.AppServer.await;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.utils.ReCaptchaManager;
import com.zalmefen.fmlentertainer.ActivityLanding;
import com.zalmefen.fmlentertainer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationFlowTest extends SignedOutFixture {
    private RegistrationFragment registerPage() throws InterruptedException {
        CredentialsFragmentActivity screen = credentials(landing(), R.id.btn_register);
        return page(screen, RegistrationFragment.class);
    }

    /** Fills the register page as a new customer does, then presses Register. */
    private void register(RegistrationFragment registration, String email) throws InterruptedException {
        type(registration, R.id.et_first_name, "Nour");
        type(registration, R.id.et_last_name, "Khalil");
        type(registration, R.id.et_email, email);
        type(registration, R.id.et_password, "Nour#2024");
        type(registration, R.id.et_confirm_password, "Nour#2024");
        click(registration, R.id.tv_dob);
        // Confirming the date picker is what sets the birth date; the dismissed-picker test
        // presses the other button instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_popup_yes).performClick();
        // pickCountry locates an entry by its index in these lists, so both must be loaded before
        // it runs.
        await(() -> !registration.countries.isEmpty() && !registration.nationalities.isEmpty());
        pickCountry(registration.residenceView, registration.countries, "AE");
        pickCountry(registration.nationalityView, registration.nationalities, "EG");
        click(registration, R.id.btn_register);
    }

    /** What the captcha page's script posts back: the token the stand-in page issued. */
    private String captchaPageToken() throws Exception {
        // The captcha page is served beside the API: the API base path in the server URL is
        // replaced by /captcha, and the page's HTML is read as UTF-8.
        try (InputStream in = new URL(server.url().replace(ApiServer.BASE_PATH, "/captcha")).openStream()) {
            // The pattern takes the single-quoted argument of the first postMessage call, so a
            // page containing postMessage('abc') yields abc.
            Matcher token = Pattern.compile("postMessage\\('([^']+)'\\)").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(token.find());
            return token.group(1);
        }
    }

    @Test
    public void registrationWithCaptchaSignsUpAndOpensNewUserScreen() throws Exception {
        // The flag is set before landing() runs, because the landing screen stores the config it
        // loads and landing() returns only once the captcha setting is stored.
        server.data.getAsJsonObject("config").addProperty("is_captcha_verification", "1");
        RegistrationFragment registration = registerPage();
        register(registration, "nour@example.com");

        // The captcha page is being asked for a token; its script hands it to the WebView's bridge.
        assertTrue(registration.loadingDialog.isShowing());
        String token = captchaPageToken();
        // The bridge is called directly with the page's token, as the WebView's script would call
        // it, and this lets the registration continue.
        new ReCaptchaManager.JsBridge(registration.requireActivity(), ReCaptchaManager.INSTANCE.viewLifecycleScope(registration)).postMessage(token);

        Intent next = awaitStarted();
        assertEquals(ActivityNewUser.class.getName(), next.getComponent().getClassName());
        // The token travels in the __gct parameter of the sign-up call.
        assertEquals(token, lastCall(server, "/users").params.get("__gct"));
        JsonObject user = user(server, "nour@example.com");
        assertEquals("AE", user.get("country_of_residence").getAsString());
        assertEquals("EG", user.get("nationality").getAsString());
        // The stored user keeps the picked residence and nationality and has the currency expected
        // for that residence.
        assertEquals("AED", user.get("currency").getAsString());
        assertEquals(user.get("user_id").getAsString(), UserPrefs.getUserId(app));
    }

    @Test
    public void newUserScreenWelcomesThenSkippingTheOfferGoesHome() throws Exception {
        // Without the captcha flag set, registration reaches the new-user screen with no bridge
        // call.
        register(registerPage(), "nour@example.com");
        ActivityNewUser welcome = open(ActivityNewUser.class, awaitStarted());

        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("Welcome to FML Entertainer, Nour! Your account is ready.", message(success));
        clickOk(success);
        // OK on the welcome dialog opens the offer dialog, which becomes the latest one shown.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Continue with the offer for new members?", ((TextView) offer.findViewById(R.id.tv_confirm_message)).getText().toString());
        offer.findViewById(R.id.tv_confirm_negative).performClick();

        // Declining the offer starts home and finishes the new-user screen.
        assertEquals(HomeFragmentActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void verifiedNumberSignsStraightIn() throws Exception {
        // The OTP flow checked the number's code, then opens the register page for it.
        server.data.getAsJsonArray("verified_phones").add("971509998887");
        ActivityLanding landing = landing();
        // Starting the credentials screen with a phone number opens it on the register page.
        CredentialsFragmentActivity.start(landing, "971509998887");
        CredentialsFragmentActivity screen = open(CredentialsFragmentActivity.class, nextStarted());
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.vp_credentials)).getCurrentItem());
        register(page(screen, RegistrationFragment.class), "nour@example.com");

        // With a verified number, the sign-up call carries the number and is followed by a
        // sign-in, so home opens instead of the new-user screen.
        assertEquals(HomeFragmentActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("971509998887", lastCall(server, "/users").params.get("mobile_phone"));
        assertEquals("nour@example.com", lastCall(server, "/sessions").params.get("email"));
        assertEquals(user(server, "nour@example.com").get("user_id").getAsString(), UserPrefs.getUserId(app));
    }

    @Test
    public void dismissedBirthDatePickerLeavesTheBirthDateRequired() throws Exception {
        RegistrationFragment registration = registerPage();
        click(registration, R.id.tv_dob);
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_popup_no).performClick();
        type(registration, R.id.et_first_name, "Nour");
        type(registration, R.id.et_last_name, "Khalil");
        type(registration, R.id.et_email, "nour@example.com");
        type(registration, R.id.et_password, "Nour#2024");
        type(registration, R.id.et_confirm_password, "Nour#2024");
        await(() -> !registration.countries.isEmpty() && !registration.nationalities.isEmpty());
        pickCountry(registration.residenceView, registration.countries, "AE");
        pickCountry(registration.nationalityView, registration.nationalities, "EG");
        click(registration, R.id.btn_register);

        // The check runs on the click itself, so the error dialog is read at once without waiting.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(CommonErrorDialog.class, shown.getClass());
        assertEquals("Please fill in all required fields.", message(shown));
        // No sign-up call reached the server, so the form was stopped before any request.
        assertNull(lastCall(server, "/users"));
    }

    @Test
    public void registeredEmailLeadsToSignInPageWithIt() throws Exception {
        RegistrationFragment registration = registerPage();
        register(registration, "sara@example.com");

        Dialog exists = awaitDialog(null);
        assertEquals("An account already uses sara@example.com. Please sign in.", message(exists));
        // Confirming moves the pager to the sign-in page and fills its e-mail field with the
        // address.
        clickOk(exists);
        CredentialsFragmentActivity screen = (CredentialsFragmentActivity) registration.requireActivity();
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.vp_credentials)).getCurrentItem());
        assertEquals("sara@example.com", page(screen, LoginFragment.class).emailField.getText().toString());
    }
}
