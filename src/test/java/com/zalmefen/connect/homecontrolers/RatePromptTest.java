/*
 * Checks home's first-visit dialogs in order: the coach mark on the first resume, the rating
 * prompt on the next one, and nothing new once the prompt is put off. The test undoes two of
 * quietApp's settings (coach mark shown, user rated) and backdates last_date_time so a rating is
 * due. Calling pause().resume() on the same controller stands for a later visit.
 * ShadowDialog.getLatestDialog tells which dialog, if any, was created last.
 */
package com.zalmefen.connect.homecontrolers;

import static com.zalmefen.connect.homecontrolers.HomeTestSupport.awaitHome;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.chooseLocation;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.quietApp;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.zalmefen.connect.dialogs.RateEntertainerDialog;
import com.zalmefen.connect.tutorials.TutorialGuideDialog;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.SettingsPrefs;
import com.zalmefen.fmlentertainer.ActivityLanding;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {
    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theCoachMarkComesOnceThenADueRatingPromptUntilPutOff() throws Exception {
        AppClass app = quietApp();
        server = AppServer.start(app);
        chooseLocation(app, "1", "Dubai");
        SettingsPrefs.setInt(HomeFragmentActivity.PREF_COACH_MARK_SHOWN, 0);
        AppPrefs.putString(app, "is_user_rated", null);
        // 86400000L is one day in milliseconds, so this sets last_date_time to 259,200,000 ms
        // (three days) before now.
        AppPrefs.putString(app, "last_date_time", String.valueOf(System.currentTimeMillis() - 3 * 86400000L));

        // Home is built by hand rather than through skipToHome, so that its controller stays
        // available for pause and resume.
        ActivityLanding landing = Robolectric.buildActivity(ActivityLanding.class).setup().get();
        landing.findViewById(R.id.btn_skip).performClick();
        Intent home = shadowOf(landing).getNextStartedActivity();
        ActivityController<HomeFragmentActivity> controller = Robolectric.buildActivity(HomeFragmentActivity.class, home).setup();
        HomeFragmentActivity activity = controller.get();
        awaitHome(activity);

        // First the coach mark, whose button opens the location picker it points at.
        Dialog coachMark = ShadowDialog.getLatestDialog();
        assertTrue(coachMark instanceof TutorialGuideDialog);
        coachMark.findViewById(R.id.btn_next_ok).performClick();
        assertTrue(activity.homeFragment.isLocationPanelOpen());

        // The next visit asks for a rating, two days after the first one.
        controller.pause().resume();
        // After this resume the latest dialog must be a new, showing RateEntertainerDialog.
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof RateEntertainerDialog && rating.isShowing());
        // Clicking remind-me-later must dismiss the prompt.
        rating.findViewById(R.id.textview_rate_remind_latter).performClick();
        assertFalse(rating.isShowing());

        // Put off: the visit after that asks nothing, and the coach mark doesn't come again.
        controller.pause().resume();
        // The latest dialog is still the same object, so this resume created no dialog at all.
        assertSame(rating, ShadowDialog.getLatestDialog());
    }
}
