/*
 * Tests the profile's savings screen: the player card after the first load, a pull-to-refresh that
 * picks up a new redemption, and a refused profile load. Before each test, one redemption (offer
 * 9001, quantity 2) is added to the server's data, and further redemptions go through redeemed().
 * page() and text() locate a child fragment by type and read its TextViews; SmilesTest also uses
 * page(). The refresh gesture is simulated by setting the layout to refreshing and calling its
 * listener directly.
 */
package com.zalmefen.connect.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.zalmefen.connect.account.SignedInFixture;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.fmlentertainer.R;
import com.zalmefen.connect.common.StoredLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest extends SignedInFixture {
    @Before
    public void oneRedemption() {
        redeemed("9001", 2, LocalDateTime.now());
    }

    /**
     * Builds a redemption row for user 1001 with quantity as a string, a code of "R-" plus the
     * offer id, and the time formatted as "yyyy-MM-dd HH:mm:ss". It appends the row under the
     * server's lock.
     */
    private void redeemed(String offer, int quantity, LocalDateTime time) {
        JsonObject redemption = new JsonObject();
        redemption.addProperty("user_id", "1001");
        redemption.addProperty("offer_id", offer);
        redemption.addProperty("merchant_id", "501");
        redemption.addProperty("outlet_id", "601");
        redemption.addProperty("quantity", String.valueOf(quantity));
        redemption.addProperty("redemption_code", "R-" + offer);
        redemption.addProperty("redemption_time", time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        synchronized (server) {
            server.data.getAsJsonArray("redemptions").add(redemption);
        }
    }


    /** The profile's savings tab stacked over home. */
    private static UserProfileFragment openProfile() {
        // Builds the home activity, adds the profile fragment under its class-name tag, and idles
        // the main looper so the fragment transaction commits before the lookup.
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        home.addFragment(UserProfileFragment.newInstance(), UserProfileFragment.class.getName(), false);
        shadowOf(Looper.getMainLooper()).idle();
        return (UserProfileFragment) home.findFragmentByTag(UserProfileFragment.class.getName());
    }

    static <T extends Fragment> T page(Fragment parent, Class<T> type) {
        // Idles first so pending child-fragment transactions are committed. It returns the first
        // child of the requested type, or throws AssertionError if there is none.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private static void pullToRefresh(UserProfileFragment profile) {
        // SwipeRefreshLayout has no public getter for its listener, so the private mListener is
        // read by reflection. The indicator is turned on before onRefresh, as a real swipe would
        // do.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(profile.swipeRefresh, "mListener");
        profile.swipeRefresh.setRefreshing(true);
        listener.onRefresh();
    }

    @Test
    public void showsThePlayerAndPullToRefreshLoadsItAgain() throws Exception {
        UserProfileFragment profile = openProfile();
        // Waits for the player data and for the indicator to stop, so the card shows loaded
        // values.
        await(() -> profile.player != null && !profile.swipeRefresh.isRefreshing());
        PlayerProfileFragment card = page(profile, PlayerProfileFragment.class);
        assertEquals("Sara Haddad", text(card, R.id.tv_player_name));
        assertEquals("1", text(card, R.id.tv_player_redemptions));
        assertEquals("AED 240", text(card, R.id.tv_player_savings));

        // Adds a second redemption with quantity 5; after the reload the count is expected to rise
        // from 1 to 2.
        redeemed("9002", 5, LocalDateTime.now());
        pullToRefresh(profile);
        await(() -> !profile.swipeRefresh.isRefreshing());
        // The card is looked up again, so the assertions read whichever card is shown after the
        // reload.
        PlayerProfileFragment reloaded = page(profile, PlayerProfileFragment.class);
        assertEquals("2", text(reloaded, R.id.tv_player_redemptions));
        assertEquals("AED 1,740", text(reloaded, R.id.tv_player_savings));
    }

    @Test
    public void aRefusedProfileStopsTheIndicatorAndKeepsTheDefaultPage() throws Exception {
        StoredLogin.signIn(app, "1001", "token-ended");
        UserProfileFragment profile = openProfile();
        // The indicator may already be off before the load starts, so the test also waits until at
        // least one profile request has reached the server.
        await(() -> server.count("/get_user/profile") > 0 && !profile.swipeRefresh.isRefreshing());
        assertEquals(null, profile.player);
        ProfileDefaultFragment page = page(profile, ProfileDefaultFragment.class);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.tv_profile_not_loaded).getVisibility());
        assertFalse(profile.swipeRefresh.isRefreshing());
        // The refused load must leave the stored login's user id in place.
        assertTrue("1001".equals(UserPrefs.getUserId(app)));
    }
}
