/*
 * Robolectric tests of the travel destinations list. It is reached from home's Travel tile through
 * the getaways popup. They cover countries grouped by region after the ad group, pull-to-refresh,
 * opening a country's offers, the booking advert and booking ad for a member, and a web ad.
 * openTravel drives the taps and waits for a filled, settled list. clickChild and clickRow tap
 * rows of the expandable list, and lastCall gives the newest recorded request for a path. Teardown
 * also clears the login that the second test stores.
 */
package com.zalmefen.connect.offerstabs;

import static com.zalmefen.connect.offerstabs.OfferScreens.find;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.layout;
import static com.zalmefen.connect.offerstabs.OfferScreens.quietApp;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.skipToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.zalmefen.connect.homecontrolers.HomeTestSupport;
import com.zalmefen.connect.common.StoredLogin;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dialogs.KaligoAdvertDialog;
import com.zalmefen.connect.dialogs.WebViewDialog;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.models.ModelTravelCountry;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ApiServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class TravelCountriesTest {
    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
        StoredLogin.clear(RuntimeEnvironment.getApplication());
    }

    /** Home's Travel tile, then Hotels worldwide: the ads, then the countries by region; a country opens its offers. */
    @Test
    public void travelListsCountriesByRegionAndACountryOpensItsOffers() throws Exception {
        AppClass app = quietApp();
        server = AppServer.start(app);
        HomeFragmentActivity home = skipToHome();
        OfferTabsFragment travel = openTravel(home);

        // The country request must carry istravel set to true.
        assertEquals("true", lastCall("/country").params.get("istravel"));
        // Regions in order of first appearance, each sorted by name ignoring case; the inactive
        // country and the expired ad are left out.
        assertEquals(Arrays.asList("add_tag", "Europe", "Asia"), travel.regionNames);
        // The ad group holds two ads, which leaves out the expired one.
        assertEquals(2, travel.countriesByRegion.get("add_tag").size());
        assertEquals(Arrays.asList("austria", "France"), names(travel, "Europe"));
        assertEquals(Arrays.asList("Maldives", "Thailand"), names(travel, "Asia"));

        // Pulling to refresh loads again into the same lists, without doubling them.
        travel.onRefresh();
        // The wait is for a second /country request and an ended refresh. Afterwards the list
        // still has 3 groups and the Europe group, at index 1, still has 2 children.
        await(() -> server.count("/country") == 2 && !travel.refreshLayout.isRefreshing());
        assertEquals(3, travel.adapter.getGroupCount());
        assertEquals(2, travel.adapter.getChildrenCount(1));

        layout(home);
        // find returns the TextView, and its parent is the row view that the list can map to a
        // position.
        clickRow(travel.countriesList, (View) find(travel.countriesList, "France").getParent());
        await(() -> home.findFragmentByTag(OffersTabFragment.class.getName()) != null);
        OffersTabFragment offers = (OffersTabFragment) home.findFragmentByTag(OffersTabFragment.class.getName());
        // Opening the country replaces the travel fragment, so it is no longer added.
        assertFalse(travel.isAdded());
        await(() -> lastCall("/outlets") != null);
        // The outlets request is scoped to the country's code and the Travel category.
        assertEquals("FR", lastCall("/outlets").params.get("billing_country"));
        assertEquals("Travel", lastCall("/outlets").params.get("category"));
        layout(home);
        assertNotNull(find(offers.getView(), "in France"));
        // Layout runs inside the poll because rows for newly loaded outlets exist only after a
        // layout pass.
        await(() -> {
            layout(home);
            return find(offers.getView(), "Hotel Lumiere Paris") != null;
        });
    }

    /** A member's Kaligo advert books in the Kaligo page, signed in; the Kaligo ad opens the same page. */
    @Test
    public void theKaligoAdvertAndTheKaligoAdOpenTheSignedInBookingPage() throws Exception {
        AppClass app = quietApp();
        server = AppServer.start(app);
        StoredLogin.signIn(app, "1001", "token-sara-1");
        // The location preferences are keyed by the member's id, so the signed-in member is placed
        // in Dubai.
        UserPrefs.loginPrefs.edit().putString("location_1001", "1").putString("loc_name_1001", "Dubai").commit();
        HomeFragmentActivity home = skipToHome();
        OfferTabsFragment travel = openTravel(home);

        // For the signed-in member, the advert dialog is already showing when the travel list
        // opens.
        Dialog advert = ShadowDialog.getLatestDialog();
        assertTrue(advert instanceof KaligoAdvertDialog && advert.isShowing());
        advert.findViewById(R.id.btn_start_booking).performClick();
        // Starting the booking closes the advert before the web page dialog opens.
        assertFalse(advert.isShowing());
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof WebViewDialog && page.isShowing());
        // The expected booking address carries the member's id as its member query parameter.
        String booking = "https://hotels.stand-in.invalid/sign_in?__dummy=__dummy&member=1001";
        assertEquals(booking, shadowOf((WebView) page.findViewById(R.id.webview_kaligo)).getLastLoadedUrl());
        page.dismiss();

        layout(home);
        // Child 0 of the ad group is the booking ad; it opens a new web dialog at the same
        // address.
        clickChild(travel.countriesList, 0, 0);
        Dialog adPage = ShadowDialog.getLatestDialog();
        assertTrue(adPage != page && adPage instanceof WebViewDialog && adPage.isShowing());
        assertEquals(booking, shadowOf((WebView) adPage.findViewById(R.id.webview_kaligo)).getLastLoadedUrl());
    }

    /** A web ad's address without a scheme opens as http; a failed load stops the spinner and lists nothing. */
    @Test
    public void aWebAdGetsItsSchemeAndAFailedLoadStopsTheSpinner() throws Exception {
        AppClass app = quietApp();
        server = AppServer.start(app);
        HomeFragmentActivity home = skipToHome();
        OfferTabsFragment travel = openTravel(home);

        layout(home);
        // Child 1 of the ad group is a web ad whose address lacks a scheme; it opens as a VIEW
        // intent with http put in front.
        clickChild(travel.countriesList, 0, 1);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://islands.stand-in.invalid/deals", web.getDataString());

        // Removing the countries data makes the next load fail. The call count is taken first, so
        // the wait can see that a new request was made.
        server.data.remove("travel_countries");
        int calls = server.calls.size();
        travel.onRefresh();
        await(() -> server.calls.size() > calls && !travel.refreshLayout.isRefreshing());
        // After the failed refresh, the adapter still reports 3 groups.
        assertEquals(3, travel.adapter.getGroupCount());
    }

    private OfferTabsFragment openTravel(HomeFragmentActivity home) throws InterruptedException {
        await(() -> find(home.getWindow().getDecorView(), "Travel") != null);
        // Layout places the tile, and the image inside its parent is the part that reacts to
        // clicks.
        layout(home);
        ((View) find(home.getWindow().getDecorView(), "Travel").getParent()).findViewById(R.id.iv_home_category).performClick();
        // The getaways pre-popup: Hotels worldwide opens the travel destinations.
        Dialog popup = ShadowDialog.getLatestDialog();
        View list = popup.findViewById(R.id.recyclerview);
        // The popup's list is measured and laid out by hand at 1080 by 1920, so its rows exist
        // before find looks for them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ((View) find(popup.getWindow().getDecorView(), "Hotels worldwide").getParent().getParent()).performClick();
        await(() -> home.findFragmentByTag(OfferTabsFragment.class.getName()) != null
                && ((OfferTabsFragment) home.findFragmentByTag(OfferTabsFragment.class.getName())).adapter != null);
        OfferTabsFragment travel = (OfferTabsFragment) home.findFragmentByTag(OfferTabsFragment.class.getName());
        // Returns only once groups exist and the spinner has stopped, so callers see the first
        // load complete.
        await(() -> travel.adapter.getGroupCount() > 0 && !travel.refreshLayout.isRefreshing());
        return travel;
    }


    private ApiServer.Call lastCall(String path) {
        // Holds the server's lock while walking the calls from newest to oldest, so the latest
        // match wins; returns null when no call has that path.
        synchronized (server) {
            for (int i = server.calls.size() - 1; i >= 0; i--) {
                if (server.calls.get(i).path.equals(path)) {
                    return server.calls.get(i);
                }
            }
        }
        return null;
    }

    private static List<String> names(OfferTabsFragment travel, String region) {
        List<String> names = new ArrayList<>();
        for (Object country : travel.countriesByRegion.get(region)) {
            names.add(((ModelTravelCountry) country).getName());
        }
        return names;
    }

    private static void clickChild(ExpandableListView list, int group, int child) {
        // Converts the group and child into a flat list position, then subtracts the first visible
        // position to get the child view, so the row must be on screen.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        clickRow(list, list.getChildAt(flat - list.getFirstVisiblePosition()));
    }

    private static void clickRow(ExpandableListView list, View row) {
        // The position comes from the view and the id from the list's adapter, as a real tap would
        // pass them.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }
}
