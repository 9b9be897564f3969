/*
 * Robolectric tests of the account section's logout, password reset and activation key entries.
 * They run against SignedOutFixture's local API server with customer 1001 signed in. Each test
 * opens the section through ProfileScreens, taps an entry and answers the dialog. It then uses
 * await to wait until the server or the main looper reaches the expected state, reading
 * server.data only under the server's lock.
 */
package com.zalmefen.connect.account;

import static com.zalmefen.connect.account.ProfileScreens.click;
import static com.zalmefen.connect.account.ProfileScreens.latest;
import static com.zalmefen.connect.account.ProfileScreens.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.firebase.iid.ShadowFirebaseInstanceId;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.dialogs.CommonSuccessCallbackDialog;
import com.zalmefen.connect.dialogs.KeyValidationDialog;
import com.zalmefen.connect.dialogs.YesNoDialog;
import com.zalmefen.fmlentertainer.ActivityLanding;
import com.zalmefen.fmlentertainer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The shadow gives FirebaseInstanceId a token without a FirebaseApp. The class is listed as
 * instrumented so that Robolectric can apply the shadow to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFirebaseInstanceId.class, instrumentedPackages = "com.google.firebase.iid.FirebaseInstanceId")
public class AccountFragmentTest extends SignedInFixture {
    /**
     * True while the server still holds the session for the token the fixture signed in with. The
     * lock keeps the server's threads from changing data during the read.
     */
    private boolean signedInOnServer() {
        synchronized (server) {
            return server.data.getAsJsonObject("sessions").has("token-sara-1");
        }
    }

    /**
     * Each action asks first: the latest dialog must be a YesNoDialog, and Yes is tapped.
     */
    private void confirm() {
        assertTrue(latest() instanceof YesNoDialog);
        latest().findViewById(R.id.textview_popup_yes).performClick();
    }

    private void logoutEndsOnLanding(AccountFragment account) throws InterruptedException {
        // Waits until the loading dialog exists and is hidden again, and the stored user id is no
        // longer 1001. The null check keeps the wait from failing before the dialog exists.
        await(() -> account.loadingDialog != null && !account.loadingDialog.isShowing() && !"1001".equals(com.zalmefen.connect.common.UserPrefs.getUserId(app)));
        // Runs main-looper work that is due within the next two seconds before looking for the
        // started landing screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(account.getActivity()).getNextStartedActivity();
        assertEquals(ActivityLanding.class.getName(), next.getComponent().getClassName());
        // Home itself must be finishing as well.
        assertTrue(account.getActivity().isFinishing());
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLanding() throws Exception {
        AccountFragment account = ProfileScreens.openAccount();
        click(account, R.id.tv_account_logout);
        confirm();
        // The session must disappear from the server before the local result is checked.
        await(() -> !signedInOnServer());
        logoutEndsOnLanding(account);
    }

    @Test
    public void logoutWithoutNetworkStillLogsOutHere() throws Exception {
        AccountFragment account = ProfileScreens.openAccount();
        // With the server stopped the logout request fails, yet the local logout and the return to
        // landing still happen.
        server.stop();
        click(account, R.id.tv_account_logout);
        confirm();
        logoutEndsOnLanding(account);
    }

    @Test
    public void passwordResetSendsAReminderToTheCustomersAddress() throws Exception {
        AccountFragment account = ProfileScreens.openAccount();
        click(account, R.id.tv_account_reset_password);
        // The confirmation names the e-mail address stored at sign-in.
        assertEquals("Send a password reset e-mail to sara@example.com?", message(latest()));
        confirm();
        await(() -> latest() instanceof CommonSuccessCallbackDialog);
        assertEquals("We have sent a password reminder to sara@example.com.", message(latest()));
        // The loading dialog is hidden again once the server has answered.
        assertFalse(account.loadingDialog.isShowing());
    }

    /**
     * Fills the key dialog's boxes in order, one part per EditText, and skips the container's
     * other children. Passing fewer parts than there are boxes throws
     * ArrayIndexOutOfBoundsException.
     */
    private KeyValidationDialog enterKey(AccountFragment account, String... parts) {
        click(account, R.id.tv_account_activation_key);
        KeyValidationDialog dialog = account.keyValidationDialog;
        assertTrue(dialog.isShowing());
        ViewGroup boxes = dialog.findViewById(R.id.ll_boxes_container);
        int part = 0;
        for (int i = 0; i < boxes.getChildCount(); i++) {
            View box = boxes.getChildAt(i);
            if (box instanceof EditText) {
                ((EditText) box).setText(parts[part++]);
            }
        }
        dialog.findViewById(R.id.tv_submit).performClick();
        return dialog;
    }

    @Test
    public void anActivationKeyIsAppliedAndOpensTheOffers() throws Exception {
        AccountFragment account = ProfileScreens.openAccount();
        KeyValidationDialog dialog = enterKey(account, "ACT", "KEY", "FML");
        await(() -> latest() instanceof CommonSuccessCallbackDialog);
        assertEquals("Your key is activated.", message(latest()));
        synchronized (server) {
            // The key entered is the fourth one in the server's keys array (index 3), and it is
            // now marked as used by 1001.
            assertEquals("1001", server.data.getAsJsonArray("keys").get(3).getAsJsonObject().get("used_by").getAsString());
        }
        assertFalse(account.loadingDialog.isShowing());

        // OK on the success dialog starts the all-offers deep link and closes the key dialog.
        latest().findViewById(R.id.textview_popup_ok).performClick();
        assertEquals("fmlentertainer://alloffers", shadowOf(account.getActivity()).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aWrongActivationKeyShowsTheServersMessageAndKeepsTheDialog() throws Exception {
        AccountFragment account = ProfileScreens.openAccount();
        // A key the server rejects. Its error message is shown, and the key dialog stays open for
        // another try.
        KeyValidationDialog dialog = enterKey(account, "NOT", "AKE", "YYY");
        await(() -> latest() instanceof CommonErrorDialog);
        assertEquals("This key is not valid.", message(latest()));
        assertFalse(account.loadingDialog.isShowing());
        assertTrue(dialog.isShowing());
    }
}
