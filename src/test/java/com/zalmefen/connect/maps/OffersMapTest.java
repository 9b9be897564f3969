/*
 * Robolectric tests of the offers map behind the list/map toggle on the food tabs.
 * `ShadowGoogleMaps` answers the Play services availability check and hands the map fragment a
 * `FakeMap`, and the test then moves the camera and taps pins. The first test pins outlets near
 * the selected location from paged `/outlets` radius calls, checks a pin's info view and the
 * merchant screen it opens, and checks that the List toggle removes the map. The second test shows
 * Google's prompt when Play services are missing. The third test checks that a tab change or new
 * filters reload the pins with matching query parameters. The helpers read the server's recorded
 * calls under its lock.
 */
package com.zalmefen.connect.maps;

import static com.zalmefen.connect.offerstabs.OfferScreens.quietApp;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.skipToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zalmefen.connect.homecontrolers.HomeTestSupport;
import com.google.android.gms.common.ConnectionResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.models.ModelFilterOptionsItem;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.offerstabs.ActivityMerchentDetailContainer;
import com.zalmefen.connect.offerstabs.FoodTabs;
import com.zalmefen.connect.offerstabs.OffersTabFragment;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.ApiServer;
import standin.AppServer;

/**
 * The offers map, from the list/map toggle. Google's map view doesn't render under Robolectric:
 * the map fragment hands over a FakeMap (ShadowGoogleMaps), whose camera and markers the test
 * drives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGoogleMaps.Availability.class, ShadowGoogleMaps.MapFragment.class},
        instrumentedPackages = {"com.google.android.gms.common.GooglePlayServicesUtil", "com.google.android.gms.maps.SupportMapFragment"})
public class OffersMapTest {
    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** Outlets near the location come a page at a time as pins; a pin shows its outlet, whose view opens the merchant. */
    @Test
    public void nearbyOutletsArePinnedPageByPageAndAPinOpensItsMerchant() throws Exception {
        // `app()` stores the selected location before the server starts.
        startIn(app());
        JsonArray outlets = server.data.getAsJsonArray("outlets");
        // Twenty copies of the second seeded outlet, with ids 700–719; `deepCopy` keeps the
        // original entry unchanged. Together with the four seeded pins (601–604) this makes 24.
        for (int i = 0; i < 20; i++) {
            JsonObject outlet = outlets.get(1).getAsJsonObject().deepCopy();
            outlet.addProperty("id", String.valueOf(700 + i));
            outlets.add(outlet);
        }
        HomeFragmentActivity home = skipToHome();
        FoodTabs.open(home);
        FakeMap fake = new FakeMap();
        showMap(home, fake);

        // The camera comes to rest showing 75 km, which triggers the map's first load.
        fake.settle(75000);
        // The load is paged: three radius calls at offsets 0, 20 and 24 before all 24 pins are
        // present.
        await(() -> radiusCalls().size() == 3 && fake.markers.size() == 24);
        List<ApiServer.Call> calls = radiusCalls();
        assertEquals(List.of("0", "20", "24"), List.of(calls.get(0).params.get("offset"), calls.get(1).params.get("offset"), calls.get(2).params.get("offset")));
        int radius = Integer.parseInt(calls.get(0).params.get("radius"));
        // For the 75 000 m width, the radius sent is about 25 000 m; the range allows for
        // rounding.
        assertTrue("radius " + radius, radius > 24000 && radius < 26000);
        // The centre sent is the stored Dubai latitude from `app()`.
        assertEquals(25.2048, Double.parseDouble(calls.get(0).params.get("lat")), 1e-4);
        assertEquals("Restaurants and Bars", calls.get(0).params.get("category"));
        assertTrue(fake.titles().containsAll(List.of("601", "602", "603", "604", "719")));
        // Twenty-four distinct titles means no outlet was pinned twice across pages.
        assertEquals(24, new HashSet<>(fake.titles()).size());

        View info = home.findViewById(R.id.marker_includer);
        // Pins are titled by outlet id, so this taps outlet 603.
        fake.tapMarker("603");
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("Cafe Luna", ((TextView) info.findViewById(R.id.textview_marchent_name_marker)).getText().toString());
        assertEquals("Cafe Luna Marina", ((TextView) info.findViewById(R.id.textview_outlet_name_marker)).getText().toString());
        info.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityMerchentDetailContainer.class.getName(), detail.getComponent().getClassName());
        // The merchant screen receives the tapped outlet as a parcelable extra.
        assertEquals(603, ((ModelOutletItem) detail.getParcelableExtra(ActivityMerchentDetailContainer.EXTRA_OUTLET)).getId());

        // the List toggle goes back to the list and lets the map go
        home.findViewById(R.id.tv_map).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.map_container).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.pager_offers_tabs).getVisibility());
        // Leaving the map clears its markers.
        assertTrue(fake.markers.isEmpty());
    }

    /** Without Google Play services the toggle shows Google's prompt, and the list stays. */
    @Test
    public void withoutPlayServicesTheMapToggleShowsGooglesPrompt() throws Exception {
        startIn(app());
        HomeFragmentActivity home = skipToHome();
        FoodTabs.open(home);
        // `status` is static, so setting it here affects only this toggle; `showMap` sets it back
        // to `SUCCESS` in the other tests.
        ShadowGoogleMaps.status = ConnectionResult.SERVICE_MISSING;
        home.findViewById(R.id.tv_map).performClick();
        // The toggle's work runs after a delay, so the main looper is advanced before the prompt
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, home.findViewById(R.id.map_container).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.pager_offers_tabs).getVisibility());
    }

    /** With the map showing, another tab or new filters clear the pins and load them again for it. */
    @Test
    public void theMapFollowsTheTabAndTheFilters() throws Exception {
        startIn(app());
        HomeFragmentActivity home = skipToHome();
        OffersTabFragment tabs = FoodTabs.open(home);
        FakeMap fake = new FakeMap();
        showMap(home, fake);
        fake.settle(75000);
        // Tab 0 shows all four seeded outlets.
        await(() -> pins(fake).equals(Set.of("601", "602", "603", "604")));

        // Tab 2 narrows the load to outlet 602, and its radius call carries `offer_type=delivery`.
        FoodTabs.select(tabs, 2);
        await(() -> pins(fake).equals(Set.of("602")));
        assertEquals("delivery", last(radiusCalls()).params.get("offer_type"));

        FoodTabs.select(tabs, 0);
        await(() -> pins(fake).equals(Set.of("601", "602", "603", "604")));
        // A yes-selected filter option for `outdoor_seating` (selection type 3), passed as the
        // tab's new filter selection.
        ModelFilterOptionsItem outdoor = new ModelFilterOptionsItem();
        outdoor.setKey("outdoor_seating");
        outdoor.setSelection_type(3);
        outdoor.setIsYesSelected(true);
        List<ModelFilterOptionsItem> selection = new ArrayList<>(List.of(outdoor));
        tabs.onSelectedItemsChanged(selection);
        await(() -> pins(fake).equals(Set.of("601", "603", "604")));
        // The yes-selected keys reach the server as a JSON array.
        assertEquals("[\"outdoor_seating\"]", last(radiusCalls()).params.get("filters_selected_for_yes"));
    }

    private static AppClass app() {
        AppClass app = quietApp();
        // the location picker's choice: Dubai, whose centre the map opens on
        UserPrefs.loginPrefs.edit().putString("selected_loc_lat", "25.2048").putString("selected_loc_lng", "55.2708").commit();
        return app;
    }

    private void startIn(AppClass app) throws Exception {
        server = AppServer.start(app);
    }

    /** The Map toggle; the map fragment, added after a moment, gets the map ready. */
    private static void showMap(HomeFragmentActivity home, FakeMap fake) throws InterruptedException {
        // Both shadow statics are set before the toggle is tapped, because `getMapAsync` hands
        // over whatever map is in `ShadowGoogleMaps.map` at that moment.
        ShadowGoogleMaps.status = ConnectionResult.SUCCESS;
        ShadowGoogleMaps.map = fake;
        // Clears the controller's held instance so that a controller left from an earlier test is
        // not reused.
        OffersMapController.clearInstance();
        home.findViewById(R.id.tv_map).performClick();
        // The map fragment is added after a delay; idling 700 ms lets it be added, and the wait
        // then covers the container becoming visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        await(() -> home.findViewById(R.id.map_container).getVisibility() == View.VISIBLE);
    }

    // A set of titles ignores order, so checks hold whichever page arrives first.
    private static Set<String> pins(FakeMap fake) {
        return new HashSet<>(fake.titles());
    }

    /** The map's calls: /outlets with a radius. */
    private List<ApiServer.Call> radiusCalls() {
        List<ApiServer.Call> calls = new ArrayList<>();
        synchronized (server) {
            for (ApiServer.Call call : server.calls) {
                if (call.path.equals("/outlets") && call.params.containsKey("radius")) {
                    calls.add(call);
                }
            }
        }
        return calls;
    }

    // The last call in the list; an empty list makes `get(-1)` throw.
    private static ApiServer.Call last(List<ApiServer.Call> calls) {
        return calls.get(calls.size() - 1);
    }
}
