package com.zalmefen.connect.gamification;

import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zalmefen.connect.account.AccountFragment;
import com.zalmefen.connect.account.ProfileScreens;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.homecontrolers.HomeTestSupport;
import com.zalmefen.connect.userprofile.UserProfileFragment;
import com.zalmefen.connect.userprofile.UserProfileTabsFragment;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import org.robolectric.Robolectric;

import standin.ApiServer;

/** Shared steps of the gamification tests: the way from the profile, and the gamification server's setting. */
public final class GamificationScreens {
    private GamificationScreens() {
    }

    /** Points the app's "prefix_gamification" setting at a server's gamification path (AppServer.start does for its own). */
    public static void pointAt(AppClass app, ApiServer server) {
        AppPrefs.putString(app, "prefix_gamification", server.url() + "/gamification");
    }

    /** Account, My profile: the profile's tabs. */
    public static UserProfileTabsFragment openProfileTabs() {
        AccountFragment account = ProfileScreens.openAccount();
        ProfileScreens.click(account, R.id.tv_account_my_profile);
        HomeFragmentActivity home = (HomeFragmentActivity) account.getActivity();
        return (UserProfileTabsFragment) home.findFragmentByTag(UserProfileTabsFragment.class.getName());
    }

    /** The profile's savings tab, laid out once its levels/badges row shows. */
    public static View savingsTab(UserProfileTabsFragment tabs) throws InterruptedException {
        Fragment[] savings = new Fragment[1];
        await(() -> {
            HomeTestSupport.layout(tabs.getActivity());
            savings[0] = tabs.getChildFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof UserProfileFragment).findFirst().orElse(null);
            return savings[0] != null && savings[0].getView() != null && savings[0].getView().findViewById(R.id.tv_view_all_badge) != null;
        });
        return savings[0].getView();
    }

    /** Taps the savings tab's "view all" (viewAllId) and starts what it opens. */
    public static <T extends Activity> T open(UserProfileTabsFragment tabs, Class<T> type, int viewAllId) throws InterruptedException {
        savingsTab(tabs).findViewById(viewAllId).performClick();
        Intent started = shadowOf(tabs.getActivity()).getNextStartedActivity();
        if (!type.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("started " + started.getComponent().getClassName());
        }
        T activity = Robolectric.buildActivity(type, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Account, My profile, and the savings tab's "view all" (viewAllId). */
    public static <T extends Activity> T openFromProfile(Class<T> type, int viewAllId) throws InterruptedException {
        return open(openProfileTabs(), type, viewAllId);
    }
}
