/*
 * Checks the received and shared offers screens for a signed-in member. Each test stores a
 * sign-in, opens home against a fresh test server, adds the screen over home, and waits until its
 * refresh indicator stops, which is when the answer has arrived. Rows are built straight from the
 * list's adapter. The server is stopped and the stored sign-in cleared after each test.
 */
package com.zalmefen.connect.accountinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalmefen.connect.homecontrolers.HomeTestSupport;
import com.zalmefen.connect.common.StoredLogin;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SharedOffersScreensTest {
    /**
     * Set by signedIn and used again in stop.
     */
    private AppClass app;
    private ApiServer server;

    @After
    public void stop() {
        // Forgetting the stored sign-in keeps the next test from starting signed in.
        server.stop();
        StoredLogin.clear(app);
    }

    @Test
    public void receivedOffersShowTheSenderAndSharedOffersTheRecipient() throws Exception {
        // User 1001 has one offer received and one shared on the server.
        HomeFragmentActivity activity = signedIn("1001", "token-sara-1");

        ListView received = open(activity, new ReceivedOffersFragment());
        assertEquals(1, received.getCount());
        View row = received.getAdapter().getView(0, null, received);
        assertEquals("Buy one main course, get one free", text(row, R.id.textview_offer_name));
        assertEquals("The Grill House", text(row, R.id.textview_merchent_name));
        // A received row names the sender, while a shared row names the recipient.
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
        // User 1003 has no shared offers on the server.
        HomeFragmentActivity activity = signedIn("1003", "token-lina-1");
        ReceivedOffersFragment fragment = new ReceivedOffersFragment();
        ListView list = open(activity, fragment);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
        // An empty answer still ends the refresh.
        assertTrue(!fragment.swipeRefresh.isRefreshing());
    }

    /**
     * The order matters: the server must be running before the sign-in and location are stored,
     * and home is reached last.
     */
    private HomeFragmentActivity signedIn(String userId, String token) throws Exception {
        app = HomeTestSupport.quietApp();
        server = AppServer.start(app);
        HomeTestSupport.signIn(app, userId, token);
        HomeTestSupport.chooseLocation(app, "1", "Dubai");
        return HomeTestSupport.skipToHome();
    }

    /** Opens the screen over home and waits for its answer. */
    private ListView open(HomeFragmentActivity activity, Fragment fragment) throws InterruptedException {
        activity.addFragment(fragment, fragment.getClass().getName(), false);
        // Runs the fragment transaction so its view exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Refreshing stops once the screen's request has been answered, whether the answer has
        // rows or not.
        await(() -> !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) fragment.requireView().findViewById(R.id.swipeRefresh)).isRefreshing());
        return fragment.requireView().findViewById(R.id.lvSharedOffers);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
