/*
 * Drives the mobile-number update screen in its verify mode under Robolectric, against a local API
 * server started for each test. Every test first calls openVerifyScreen, which signs user 1002 in
 * with an unlinked stored number and lets AppUtils.requireMobileNumber launch the screen for a
 * result. The view, text, current and lastSms helpers need that call to have run first. Assertions
 * read both the screen and the server's JSON data: its users and sms arrays. Teardown stops the
 * server and clears UserPrefs' static prefs, so a signed-in session doesn't carry into the next
 * test.
 */
package com.zalmefen.connect.credentials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.app.Activity;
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
import com.google.gson.JsonObject;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.credentials.otp.PhoneSignInTest;
import com.zalmefen.connect.credentials.otp.views.fragments.UpdateMobileOTPFragment;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.fmlentertainer.R;
import com.zalmefen.connect.common.StoredLogin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


import standin.ApiServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateMobileActivityTest {
    private Application app;
    private ApiServer server;
    private UpdateMobileActivity activity;

    @After
    public void stopServer() throws Exception {
        // server is non-null here only because every test calls openVerifyScreen; a test that
        // skipped it would fail in teardown with a NullPointerException.
        server.stop();
        PhoneSignInTest.signOut();
    }

    @Test
    public void unlinkedNumberIsVerifiedByItsCodeStoredAndLinked() throws Exception {
        // The stored 201001234567 gives the screen its country. Typing the national part
        // 1001234567 is later saved as +201001234567.
        openVerifyScreen("201001234567");
        assertEquals("Verify phone number", text(R.id.textview_header_title));
        // In verify mode the back arrow stays in the layout but isn't drawn.
        assertEquals(View.INVISIBLE, view(R.id.iv_back).getVisibility());
        // Verifying can't be skipped: Back stays on the screen.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(activity.isFinishing());

        ((EditText) view(R.id.etPhoneNo)).setText("1001234567");
        view(R.id.btnNext).performClick();
        // Sending the number is a server round trip, so the test polls until navigation reaches
        // the code fragment.
        await(() -> current() instanceof UpdateMobileOTPFragment);

        // The code arrives as an SMS, which the SMS Retriever hands to the screen; it submits itself.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        sms.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, lastSms());
        // Sent with SmsRetriever.SEND_PERMISSION, as Play services would send it, so a receiver
        // registered with that permission accepts it.
        app.sendBroadcast(sms, SmsRetriever.SEND_PERMISSION);

        // No button is tapped after the broadcast: the dialog only appears once the screen has
        // taken the code from the SMS and the server has accepted it.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Your mobile number has been updated.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();

        // Tapping OK ends the screen with RESULT_OK for the caller that started it for a result.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("+201001234567", UserPrefs.getMobileNo(app));
        assertTrue(UserPrefs.loginPrefs.getBoolean("is_user_mobile_no_linked", false));
        // The test reads the second entry of the server's users array as the signed-in user's
        // record and checks that the server stored the number without the plus and marked it
        // linked.
        JsonObject omar = server.data.getAsJsonArray("users").get(1).getAsJsonObject();
        assertEquals("201001234567", omar.get("mobile_phone").getAsString());
        assertTrue(omar.get("is_number_linked").getAsBoolean());
    }

    @Test
    public void numberLinkedToAnotherAccountIsRefusedWithoutACode() throws Exception {
        // The number typed next, 501234567 under the stored number's +971 country, belongs to
        // another account, so the server refuses it before any code is sent.
        openVerifyScreen("971500000000");
        ((EditText) view(R.id.etPhoneNo)).setText("501234567");
        view(R.id.btnNext).performClick();

        await(() -> view(R.id.tvInvalidNo).isShown() && text(R.id.tvInvalidNo).length() > 0);
        assertEquals("This number is already linked to an account. Please enter another number.", text(R.id.tvInvalidNo));
        // An empty sms log shows that no code went out, not merely that it was never shown.
        assertEquals(0, server.data.getAsJsonArray("sms").size());
        assertFalse(current() instanceof UpdateMobileOTPFragment);
    }

    @Test
    public void symbolsAsLongAsANumberAreShownInvalid() throws Exception {
        openVerifyScreen("201001234567");
        ((EditText) view(R.id.etPhoneNo)).setText("*#*#*#*#*#");
        // Runs the main thread's queued work so validation of the typed text has happened before
        // the warning's visibility is read. Ten symbols match the length of the ten-digit
        // 1001234567, so only the characters make it invalid.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, view(R.id.tvInvalidNo).getVisibility());
    }

    /**
     * Omar, signed in without a linked number, on a screen that requires one: the app opens the
     * update screen in its verify mode.
     */
    private void openVerifyScreen(String storedNumber) throws Exception {
        // The server has to be running before anything below reads prefs or makes requests.
        app = RuntimeEnvironment.getApplication();
        server = AppServer.start(app);
        // As the server's config says (data.json): no captcha.
        AppPrefs.putString(app, "is_captcha_verification_enable", "0");
        // Maps the session token to user id 1002 on the server, so requests signed with it are
        // accepted.
        server.data.getAsJsonObject("sessions").addProperty("token-omar-1", "1002");
        UserPrefs.initLoginPrefs(app);
        // Clears any earlier login prefs and writes the number with the linked flag off. That flag
        // is what makes requireMobileNumber open the update screen. commit is synchronous, so the
        // values are on disk before the screen reads them.
        UserPrefs.loginPrefs.edit().clear().putString("user_mobile_no", storedNumber).putBoolean("is_user_mobile_no_linked", false).commit();
        StoredLogin.signIn(app, "1002", "token-omar-1");

        // A plain Activity acts as the caller, so the test can read back the intent and request
        // code that requireMobileNumber starts.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.requireMobileNumber(screen);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(UpdateMobileActivity.REQUEST_CODE, started.requestCode);
        // Built from the captured intent, so whatever puts the screen into verify mode arrives
        // with it.
        activity = Robolectric.buildActivity(UpdateMobileActivity.class, started.intent).setup().get();
        // The stored number's country is found in the picker's list.
        await(() -> ((EditText) view(R.id.etPhoneNo)).getHint() != null);
    }

    private String lastSms() {
        // Takes the last entry, which is the code sent for this test. With an empty log, get(-1)
        // throws.
        int count = server.data.getAsJsonArray("sms").size();
        return server.data.getAsJsonArray("sms").get(count - 1).getAsJsonObject().get("message").getAsString();
    }

    /**
     * The NavHostFragment's primary navigation fragment is the destination now on screen, so after
     * navigation the helpers below read the new page.
     */
    private Fragment current() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * requireView throws if the current destination has no view yet, which is why navigation is
     * awaited before views are read.
     */
    private View view(int id) {
        return current().requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }
}
