package com.zalmefen.connect.homecontrolers;

import static com.zalmefen.connect.homecontrolers.HomeTestSupport.chooseLocation;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.quietApp;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalmefen.connect.accountinfo.VipKeyDialog;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dialogs.CommonSuccessCallbackDialog;
import com.zalmefen.connect.offerstabs.OffersTabFragment;
import com.zalmefen.fmlentertainer.ActivityLanding;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.ApiServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class VipKeyTest {
    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds a VIEW intent for the VIP key link and runs the activity through `setup()`, so the
     * link has been handled by the time it returns; with an empty key the dialog still opens, with
     * no text filled in.
     */
    private static HomeFragmentActivity openKeyLink(String key) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fmlentertainer://vipkey?key=" + key));
        return Robolectric.buildActivity(HomeFragmentActivity.class, link).setup().get();
    }


    @Test
    public void aKeyLinkSubmitsTheKeyAndTheMembershipRefreshesHome() throws Exception {
        AppClass app = quietApp();
        server = AppServer.start(app);
        signIn(app, "1001", "token-sara-1");
        chooseLocation(app, "1", "Dubai");

        HomeFragmentActivity activity = openKeyLink("VIPK-EYFM-L002");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is already showing right after `setup()`, before the main looper is advanced.
        assertTrue(dialog instanceof VipKeyDialog && dialog.isShowing());
        assertEquals("VIPK-EYFM-L002", ((EditText) dialog.findViewById(R.id.edittext_vip_key)).getText().toString());

        // The key is sent on its own a moment later; the member's new membership is kept.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // After the 1.6 s idle lets the delayed submit go out, the test polls until the server's
        // reply has produced the success dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonSuccessCallbackDialog);
        // The member type in `UserPrefs` is now the one the server returned, here "3".
        assertEquals("3", UserPrefs.getMemberType(app));
        Dialog cheers = ShadowDialog.getLatestDialog();
        assertEquals("Your VIP membership is active.", ((TextView) cheers.findViewById(R.id.textview_error_message)).getText().toString());

        // `/home` loads are counted before OK is tapped, so the wait below detects a fresh reload
        // that OK caused rather than the first load.
        int loadsBefore = server.count("/home");
        cheers.findViewById(R.id.textview_popup_ok).performClick();
        // `getNextStartedActivity` takes the intent that the OK tap started.
        Intent allOffers = shadowOf(activity).getNextStartedActivity();
        assertEquals("fmlentertainer://alloffers", allOffers.getDataString());
        await(() -> server.count("/home") > loadsBefore);
        // The link opens the offers of every category on their all-offers tab.
        Fragment offers = Robolectric.buildActivity(HomeFragmentActivity.class, allOffers).setup().get().findFragmentByTag(OffersTabFragment.class.getName());
        // The all-offers link opens `OffersTabFragment` with "All" as its category and "alloffers"
        // as its selected tab.
        assertEquals("All", offers.requireArguments().getString("category"));
        assertEquals("alloffers", offers.requireArguments().getString("selected_tab_category"));
    }

    @Test
    public void aWrongKeyShowsTheServersMessage() throws Exception {
        AppClass app = quietApp();
        server = AppServer.start(app);
        signIn(app, "1001", "token-sara-1");
        chooseLocation(app, "1", "Dubai");

        // An empty key opens the dialog without a key, so the test types its own.
        openKeyLink("");
        VipKeyDialog dialog = (VipKeyDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext_vip_key)).setText("NOPE-NOPE-NOPE");
        // Taps the dialog's OK to submit the typed key.
        dialog.findViewById(R.id.textview_popup_ok).performClick();

        TextView error = dialog.findViewById(R.id.textview_message_error);
        // The server's refusal is shown in the dialog's own error text rather than in a separate
        // dialog, and it is polled because the reply is asynchronous.
        await(() -> "The VIP key is not valid.".equals(error.getText().toString()));
    }

    @Test
    public void aGuestsKeyWaitsForTheSignIn() throws Exception {
        AppClass app = quietApp();
        server = AppServer.start(app);
        chooseLocation(app, "1", "Dubai");

        // No sign-in in this test, so the link arrives for a guest.
        HomeFragmentActivity activity = openKeyLink("WELC-OMEF-ML01");

        // The key is kept in `UserPrefs` for after sign-in.
        assertEquals("WELC-OMEF-ML01", UserPrefs.getString(app, "DEEPLINK_VIP_KEY"));
        // The guest is sent to `ActivityLanding` to sign in.
        assertEquals(ActivityLanding.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
