package com.zalmefen.connect.gamification.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalmefen.connect.account.ProfileScreens;
import com.zalmefen.connect.account.SignedInFixture;
import com.zalmefen.connect.gamification.GamificationScreens;
import com.zalmefen.connect.gamification.activity.FragmentActivityBadges;
import com.zalmefen.connect.gamification.activity.FragmentActivityLevel;
import com.zalmefen.connect.gamification.controller.dialog.DialogManager;
import com.zalmefen.connect.gamification.utils.CircleProgressBar;
import com.zalmefen.connect.homecontrolers.HomeTestSupport;
import com.zalmefen.connect.userprofile.UserProfileTabsFragment;
import com.zalmefen.fmlentertainer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BadgesAndLevelsTest extends SignedInFixture {
    /**
     * The cast is unchecked; the type of the caller's variable decides T, and a mismatch throws
     * ClassCastException at that assignment.
     */
    private static <T> T page(FragmentActivity activity) {
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.fl_gamification_container);
    }

    /** Lays the screen out and taps the grid's row at position. */
    private static void tap(Activity activity, int gridId, int position) {
        // Grid children exist only after layout; without it getChildAt would return null and the
        // click would have no view.
        HomeTestSupport.layout(activity);
        GridView grid = activity.findViewById(gridId);
        // The position is passed as the row id as well.
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileOpensTheBadgesAndAnUnlockedBadgeOpensItsDialog() throws Exception {
        UserProfileTabsFragment tabs = GamificationScreens.openProfileTabs();
        // The profile's row shows the current level and the last badge unlocked.
        View savings = GamificationScreens.savingsTab(tabs);
        assertEquals("Silver", text(savings, R.id.tv_level_name));
        assertEquals("Explorer", text(savings, R.id.tv_badge_name));
        FragmentActivityBadges activity = GamificationScreens.open(tabs, FragmentActivityBadges.class, R.id.tv_view_all_badge);
        BadgeFragment badges = page(activity);
        // Loading is asynchronous: the test waits for all three badges and for the refresh spinner
        // to stop before reading the list.
        await(() -> badges.badges.size() == 3 && !badges.swipeRefresh.isRefreshing());
        // 420 points: the badges of 50 and 300 points are unlocked and come first; 800 is locked.
        assertEquals("First Step", badges.badges.get(0).badgeName);
        assertFalse(badges.badges.get(1).isLocked);
        assertTrue(badges.badges.get(2).isLocked);

        tap(activity, R.id.gv_badges, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog on screen must be the one held by the DialogManager singleton.
        assertSame(DialogManager.getInstance().dialog, dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Explorer", text(dialog.getWindow().getDecorView(), R.id.tvDialogBadgeName));
        // The description gives the points that earned the badge, here 300.
        assertEquals("Earned with 300 points.", text(dialog.getWindow().getDecorView(), R.id.tvDialogBadgeDescriptions));
        dialog.findViewById(R.id.ivDialogClose).performClick();
        assertFalse(dialog.isShowing());

        // A locked badge opens nothing.
        tap(activity, R.id.gv_badges, 2);
        // The latest dialog is still the closed one from the earlier tap, which shows the locked
        // badge created no dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theProfileOpensTheLevelsWithTheirProgressAndAFullLevelOpensItsDialog() throws Exception {
        FragmentActivityLevel activity = GamificationScreens.openFromProfile(FragmentActivityLevel.class, R.id.tv_view_all_level);
        LevelFragment levels = page(activity);
        await(() -> levels.levels.size() == 4 && !levels.swipeRefresh.isRefreshing());
        // 420 points fill Bronze (100) and Silver (250); 70 go to Gold (500).
        assertEquals("250", levels.levels.get(1).levelEarnedPoints);
        assertEquals(1, levels.levels.get(1).isLatestLevelEarn);
        HomeTestSupport.layout(activity);
        // Gold is the grid's child at position 2, read after the layout call above so that the
        // child exists.
        View gold = ((GridView) activity.findViewById(R.id.gv_levels)).getChildAt(2);
        assertEquals("70/500", text(gold, R.id.tv_level_item_points));
        CircleProgressBar progress = gold.findViewById(R.id.cpb_level);
        // The progress bar uses the level's own size as its maximum, so 70 of 500 shows as 70 out
        // of 500; the zero delta demands an exact value.
        assertEquals(500, progress.getMax());
        assertEquals(70f, progress.getProgress(), 0f);

        tap(activity, R.id.gv_levels, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Levels reuse the badge dialog's layout, so the level name appears in the view with the
        // badge-name id.
        assertEquals("Silver", text(dialog.getWindow().getDecorView(), R.id.tvDialogBadgeName));
        // The code ends the share button INVISIBLE.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.btnShare).getVisibility());
        dialog.findViewById(R.id.ivDialogClose).performClick();

        // Gold isn't full: its tap opens nothing.
        tap(activity, R.id.gv_levels, 2);
        // The closed Silver dialog is still the latest, which shows the Gold tap created no
        // dialog.
        assertFalse(dialog.isShowing());
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRefusedReloadKeepsTheBadgesAndSaysItFailed() throws Exception {
        FragmentActivityBadges activity = GamificationScreens.openFromProfile(FragmentActivityBadges.class, R.id.tv_view_all_badge);
        BadgeFragment badges = page(activity);
        await(() -> badges.badges.size() == 3 && !badges.swipeRefresh.isRefreshing());

        // The session ended elsewhere: the gamification server refuses its token.
        synchronized (server) {
            // Removing the session's token from the server data, under the server lock, makes the
            // next gamification request fail.
            server.data.getAsJsonObject("sessions").remove("token-sara-1");
        }
        // The fragment's refresh listener is called directly through the layout's private field
        // instead of simulating a swipe; calling it this way does not start the spinner, so the
        // assertion that follows checks that the fragment's own listener starts it.
        ReflectionHelpers.<androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener>getField(badges.swipeRefresh, "mListener").onRefresh();
        assertTrue(badges.swipeRefresh.isRefreshing());
        await(() -> !badges.swipeRefresh.isRefreshing());
        assertEquals(app.getString(R.string.process_failed), ProfileScreens.message(ShadowDialog.getLatestDialog()));
        // A failed reload must leave the three badges loaded earlier in the list.
        assertEquals(3, badges.badges.size());
    }

    @Test
    public void levelsOutOfReachShowTheFailure() throws Exception {
        // A server that has been started and then stopped gives an address with nothing listening,
        // and pointAt aims the gamification setting at that address.
        ApiServer gone = ApiServer.start();
        gone.stop();
        GamificationScreens.pointAt(app, gone);
        FragmentActivityLevel activity = Robolectric.buildActivity(FragmentActivityLevel.class).setup().get();
        LevelFragment levels = page(activity);
        await(() -> !levels.swipeRefresh.isRefreshing());
        // With no answer, the levels list stays empty and the same failure message shows.
        assertTrue(levels.levels.isEmpty());
        assertEquals(app.getString(R.string.process_failed), ProfileScreens.message(ShadowDialog.getLatestDialog()));
    }
}
