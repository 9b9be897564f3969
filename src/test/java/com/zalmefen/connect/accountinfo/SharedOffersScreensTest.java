package com.zalmefen.connect.accountinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalmefen.connect.common.StoredLogin;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.models.ModelLocationItem;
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
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SharedOffersScreensTest {
    private AppClass app;
    private ApiServer server;

    @After
    public void stop() {
        server.stop();
        StoredLogin.clear(app);
    }

    @Test
    public void receivedOffersShowTheSenderAndSharedOffersTheRecipient() throws Exception {
        HomeFragmentActivity activity = signedIn("1001", "token-sara-1");

        ListView received = open(activity, new ReceivedOffersFragment());
        assertEquals(1, received.getCount());
        View row = received.getAdapter().getView(0, null, received);
        assertEquals("Buy one main course, get one free", text(row, R.id.textview_offer_name));
        assertEquals("The Grill House", text(row, R.id.textview_merchent_name));
        assertEquals("Shared by Omar Nasser", text(row, R.id.textview_offers_redeem_date_time));
        assertEquals("01/12/2026", text(row, R.id.tv_date_time));

        ListView shared = open(activity, new SharedOffersFragment());
        assertEquals(1, shared.getCount());
        row = shared.getAdapter().getView(0, null, shared);
        assertEquals("Two day passes for one", text(row, R.id.textview_offer_name));
        assertEquals("Shared with Omar Nasser", text(row, R.id.textview_offers_redeem_date_time));
    }

    @Test
    public void aMemberWithoutSharedOffersSeesTheEmptyView() throws Exception {
        HomeFragmentActivity activity = signedIn("1003", "token-lina-1");
        ReceivedOffersFragment fragment = new ReceivedOffersFragment();
        ListView list = open(activity, fragment);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
        assertTrue(!fragment.swipeRefresh.isRefreshing());
    }

    private HomeFragmentActivity signedIn(String userId, String token) throws Exception {
        app = (AppClass) RuntimeEnvironment.getApplication();
        AppPrefs.initPrefs(app);
        UserPrefs.initLoginPrefs(app);
        SettingsPrefs.initPrefs();
        SettingsPrefs.setInt("location_permission_dlg", 1);
        SettingsPrefs.setInt("home_location_tutorial", 1);
        AppPrefs.putString(app, "is_user_rated", "true");
        EntertainerDatabaseHandler.init(app);
        EntertainerDatabaseHandler.clearTable(ModelLocationItem.class);
        server = AppServer.start(app);
        UserPrefs.loginPrefs.edit().putString("user_id", userId).putString("user_session_key", token)
                .putString("is_demographics_updated", "1").putString("location_" + userId, "1").putString("loc_name_" + userId, "Dubai").commit();
        ActivityLanding landing = Robolectric.buildActivity(ActivityLanding.class).setup().get();
        landing.findViewById(R.id.btn_skip).performClick();
        Intent next = shadowOf(landing).getNextStartedActivity();
        return Robolectric.buildActivity(HomeFragmentActivity.class, next).setup().get();
    }

    /** Opens the screen over home and waits for its answer. */
    private ListView open(HomeFragmentActivity activity, Fragment fragment) throws InterruptedException {
        activity.addFragment(fragment, fragment.getClass().getName(), false);
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) fragment.requireView().findViewById(R.id.swipeRefresh)).isRefreshing());
        return fragment.requireView().findViewById(R.id.lvSharedOffers);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
