/*
 * Exercises phone-number sign-in from the landing screen through the OTP activity's navigation
 * graph, against a local API server. openPhoneSignIn clears stored sessions and waits for the
 * landing's config fetch to offer AE and EG. It then taps mobile sign-in, builds the OTP activity
 * from the started intent, and waits for +971 to show. Tests type a national number, and the
 * server picks the branch: a new number gets an SMS code and ends at registration, while a linked
 * number goes to the password page and then home. SMS delivery is simulated by broadcasting the
 * server's logged message the way SMS Retriever would. signOut is public and static so other test
 * classes reset the same UserPrefs statics.
 */
package com.zalmefen.connect.credentials.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.credentials.CredentialsFragmentActivity;
import com.zalmefen.connect.credentials.OTPFragmentActivity;
import com.zalmefen.connect.credentials.otp.views.CountryCodeDialog;
import com.zalmefen.connect.dialogs.CommonSuccessCallbackDialog;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.fmlentertainer.ActivityLanding;
import com.zalmefen.fmlentertainer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.ApiServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneSignInTest {
    private Application app;
    private ApiServer server;
    /**
     * The controller is kept so a test can recreate the activity and get the rebuilt instance.
     */
    private ActivityController<OTPFragmentActivity> screen;
    private OTPFragmentActivity activity;

    @Before
    public void openPhoneSignIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppServer.start(app);
        signOut();
        // Emptied first, so the await below only passes once the landing has fetched the config
        // again in this test.
        AppPrefs.putString(app, "otp_enabled_country_codes", null);
        ActivityLanding landing = Robolectric.buildActivity(ActivityLanding.class).setup().get();
        // The landing fetches the config, which lists the countries the number picker offers.
        await(() -> "AE,EG".equals(AppPrefs.getStringPref(app, "otp_enabled_country_codes")));
        landing.findViewById(R.id.btn_sign_in_mobile).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so later checks only
        // see activities started after this one.
        Intent next = shadowOf(landing).getNextStartedActivity();
        screen = Robolectric.buildActivity(OTPFragmentActivity.class, next).setup();
        activity = screen.get();
        // Waiting for +971 guarantees the country list has loaded, so numbers typed afterwards are
        // read as UAE national digits.
        await(() -> "+971".equals(text(R.id.tvCCS)));
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        signOut();
    }

    /** A session outlives its test in UserPrefs' statics; without them each test opens its own files. */
    public static void signOut() throws Exception {
        // commonPrefs is not assignable from here, so reflection sets it to null. loginPrefs is a
        // public static and is nulled directly. With both null, the next access opens the current
        // application's files again.
        Field commonPrefs = UserPrefs.class.getDeclaredField("commonPrefs");
        commonPrefs.setAccessible(true);
        commonPrefs.set(null, null);
        UserPrefs.loginPrefs = null;
    }

    @Test
    public void newNumberIsVerifiedBySmsCodeAndGoesOnToRegister() throws Exception {
        // 509876543 under +971 becomes 971509876543, the recipient recorded in the server's sms
        // log.
        sendCode("509876543");
        await(() -> current() instanceof OTPFragment);

        // The code arrives as an SMS, which the SMS Retriever hands to the screen.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        sms.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, lastSms("971509876543"));
        app.sendBroadcast(sms, SmsRetriever.SEND_PERMISSION);

        // peekNextStartedActivity leaves the intent queued, so the poll doesn't consume the one
        // read on the next line.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals(CredentialsFragmentActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("+971509876543", register.getStringExtra("phone"));
        // The server records verified numbers without the plus; the registration screen receives
        // them with it.
        assertTrue(server.data.getAsJsonArray("verified_phones").toString().contains("971509876543"));
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndTheRightOneStillWorks() throws Exception {
        sendCode("509876543");
        await(() -> current() instanceof OTPFragment);
        // The real code is read from the SMS, and the wrong one is chosen to differ from it: 00000
        // unless the real code is 00000, then 11111.
        String code = codeIn(lastSms("971509876543"));
        String wrong = code.equals("00000") ? "11111" : "00000";

        typeCode(wrong);
        await(() -> text(R.id.tvPinError).length() > 0 && current().requireView().findViewById(R.id.tvPinError).isShown());
        assertEquals("The code you entered is incorrect. Please try again.", text(R.id.tvPinError));
        // After a rejected code the first box is empty again, ready for a new entry.
        assertEquals("", text(R.id.etTxtFirst));

        typeCode(code);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CredentialsFragmentActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linkedNumberSignsInWithItsPasswordAndGoesHome() throws Exception {
        sendCode("501234567");
        await(() -> current() instanceof PasswordFragment);
        // A linked number goes straight to the password page, so the server sent no SMS.
        assertEquals(0, server.data.getAsJsonArray("sms").size());

        ((EditText) view(R.id.etPassword)).setText("Secret#123");
        view(R.id.btnLogin).performClick();

        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeFragmentActivity.class.getName(), home.getComponent().getClassName());
        // Home is started as a new task, the user id 1001 is stored, and the OTP screen finishes
        // so Back doesn't return to it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("1001", UserPrefs.getUserId(app));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forgotPasswordMarksABadAddressThenSendsTheReminder() throws Exception {
        sendCode("501234567");
        await(() -> current() instanceof PasswordFragment);
        view(R.id.tvForgotPassword).performClick();
        await(() -> current() instanceof ForgetPasswordFragment);

        ((EditText) view(R.id.etEmail)).setText("sara.example.com");
        view(R.id.btnSubmit).performClick();
        // Checked without waiting: an address with no @ is refused on the device, with no request
        // sent.
        assertTrue(view(R.id.tvInvalidEmail).isShown());

        ((EditText) view(R.id.etEmail)).setText("sara@example.com");
        view(R.id.btnSubmit).performClick();
        // Both the dialog type and isShowing are polled, since an earlier dialog may still be the
        // latest one.
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonSuccessCallbackDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.textview_error_message);
        assertEquals("We have sent a password reminder to sara@example.com.", message.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_popup_ok).performClick();
        // The reminder dialog's OK button returns to the password page rather than closing the
        // flow.
        await(() -> current() instanceof PasswordFragment);
    }

    @Test
    public void theCountryListOpenWhileTheScreenIsRebuiltClosesAndTheNumberStillGoesOut() throws Exception {
        view(R.id.tvCCS).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling lets the fragment transaction that adds the country dialog run before the manager
        // is searched.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CountryCodeDialog));

        // recreate returns the same controller with a new activity, so activity has to be
        // reassigned or the helpers would read the destroyed one.
        activity = screen.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The country dialog is not restored with the rebuilt screen. The send below proves the
        // new instance still works.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof CountryCodeDialog));
        sendCode("501234567");
        await(() -> current() instanceof PasswordFragment);
    }

    /**
     * Doesn't wait for the response; callers await the page they expect next.
     */
    private void sendCode(String number) {
        ((EditText) view(R.id.etPhoneNo)).setText(number);
        view(R.id.btnSend).performClick();
    }

    private void typeCode(String code) {
        // One box per digit, so the code needs at least five characters, or charAt throws.
        int[] fields = {R.id.etTxtFirst, R.id.etTxtSec, R.id.etTxtThird, R.id.etTxtFourth, R.id.etTxtFivth};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) view(fields[i])).setText(String.valueOf(code.charAt(i)));
        }
    }

    /** The last text the server sent to the number, as the phone receives it. */
    private String lastSms(String number) {
        // Keeps overwriting on each match, so the last message to the number wins. Returns null
        // when the number has none.
        String message = null;
        for (JsonElement entry : server.data.getAsJsonArray("sms")) {
            JsonObject sms = entry.getAsJsonObject();
            if (sms.get("to").getAsString().equals(number)) {
                message = sms.get("message").getAsString();
            }
        }
        return message;
    }

    private static String codeIn(String sms) {
        // Word boundaries take a standalone five-digit run only: in "Your code is 48213." it
        // yields 48213, while digits inside a longer number such as 971509876543 never match. If
        // nothing matches, the assertion fails.
        Matcher matcher = Pattern.compile("\\b(\\d{5})\\b").matcher(sms);
        assertTrue(matcher.find());
        return matcher.group(1);
    }

    private Fragment current() {
        // Same lookup as the other screens' tests: the primary navigation fragment of the
        // NavHostFragment is the page now shown.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private View view(int id) {
        return current().requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }
}
