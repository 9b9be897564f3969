/*
 * Tests the profile tab host: switching pages from the tab bar and from the pager, and changing
 * the profile picture. The picture flow opens the picker dialog, chooses the gallery, and answers
 * the pick intent with a PNG generated on the fly. After the upload, the test checks the progress
 * dialog, the server's stored image URL, the saved preference and the toast or error dialog.
 * NATIVE graphics mode lets Bitmap drawing and PNG compression produce real pixel data.
 */
package com.zalmefen.connect.userprofile;

import static com.zalmefen.connect.account.ProfileScreens.click;
import static com.zalmefen.connect.account.ProfileScreens.latest;
import static com.zalmefen.connect.account.ProfileScreens.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.zalmefen.connect.account.AccountFragment;
import com.zalmefen.connect.account.ProfileScreens;
import com.zalmefen.connect.account.SignedInFixture;
import com.zalmefen.connect.accountinfo.RedemptionFragment;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.fmlentertainer.R;
import com.zalmefen.connect.common.StoredLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserProfileTabsTest extends SignedInFixture {
    /** The account section's "My profile" entry. */
    private static UserProfileTabsFragment openProfileTabs() {
        // Opens the account section, taps "My profile", and finds the tab host by its class-name
        // tag. The cast returns null if no fragment with that tag was added.
        AccountFragment account = ProfileScreens.openAccount();
        click(account, R.id.tv_account_my_profile);
        HomeFragmentActivity home = (HomeFragmentActivity) account.getActivity();
        return (UserProfileTabsFragment) home.findFragmentByTag(UserProfileTabsFragment.class.getName());
    }

    /**
     * Taps the picture, chooses the gallery, and answers the gallery's request with a picked PNG. The upload
     * starts at once; the main looper isn't run after, so its answer waits for the caller's next idle.
     */
    private void pickPicture(UserProfileTabsFragment tabs) throws Exception {
        tabs.getView().findViewById(R.id.iv_profile_image).performClick();
        latest().findViewById(R.id.btn_picker_gallery).performClick();
        ShadowActivity home = shadowOf(tabs.getActivity());
        // Takes the next activity started for a result; the test fails here if the gallery tap
        // started none.
        ShadowActivity.IntentForResult pick = home.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // A 40×30 solid blue bitmap is written as a PNG to the cache directory, so the pick result
        // points to a real, readable file URI.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the file's URI to the activity as the RESULT_OK answer to the pick intent.
        home.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private String storedPicture() {
        synchronized (server) {
            // Returns user 1001's profile_image. It returns "" both when the user has no image and
            // when the user is missing, so the two cases look alike.
            return server.data.getAsJsonArray("users").asList().stream()
                    .filter(user -> user.getAsJsonObject().get("user_id").getAsString().equals("1001"))
                    .map(user -> user.getAsJsonObject().has("profile_image") ? user.getAsJsonObject().get("profile_image").getAsString() : "")
                    .findFirst().orElse("");
        }
    }

    @Test
    public void tabsSwitchAndAPickedPictureBecomesTheProfilePicture() throws Exception {
        UserProfileTabsFragment tabs = openProfileTabs();
        assertEquals(0, tabs.viewPager.getCurrentItem());

        tabs.tabLayout.getTabAt(1).select();
        // Idling runs the pending page change before the pager is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabs.viewPager.getCurrentItem());
        assertTrue(tabs.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof RedemptionFragment));
        // Checks the opposite direction: moving the pager must update the selected tab.
        tabs.viewPager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tabs.tabLayout.getSelectedTabPosition());

        pickPicture(tabs);
        // The upload's answer waits for the next looper idle, so the progress dialog is still
        // showing here.
        assertTrue(tabs.progressDialog.isShowing());
        await(() -> !tabs.progressDialog.isShowing());
        // The expected URL is built from the server's base URL and the user id.
        String url = server.url() + "/images/profile_1001.png";
        assertEquals(url, storedPicture());
        assertEquals(url, UserPrefs.getProfileImage(app));
        assertEquals("Your profile picture is updated.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedUploadShowsTheServersMessageAndKeepsThePicture() throws Exception {
        // Clears the saved picture, so the checks below can confirm that the refusal left it
        // empty.
        UserPrefs.setProfileImage(app, "");
        // Signs in with a token that this test expects the server to refuse.
        StoredLogin.signIn(app, "1001", "token-ended");
        UserProfileTabsFragment tabs = openProfileTabs();

        pickPicture(tabs);
        await(() -> !tabs.progressDialog.isShowing());
        assertTrue(latest() instanceof CommonErrorDialog);
        assertEquals("Please sign in first.", message(latest()));
        assertEquals("", UserPrefs.getProfileImage(app));
        assertEquals("", storedPicture());
    }
}
