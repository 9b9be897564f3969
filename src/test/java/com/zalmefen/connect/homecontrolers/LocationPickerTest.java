/*
 * Tests home's location picker against the ApiServer. With no stored location the picker opens by
 * itself, swaps its list for the server's and caches it. A choice is then stored and makes home
 * request rows for that location. Other tests cover listing all locations when none is active, and
 * using a cache already at the config's version without calling the server, with inactive entries
 * under a coming-soon header. called inspects the server's recorded calls, and names reads one
 * group of the picker's adapter.
 */
package com.zalmefen.connect.homecontrolers;

import static com.zalmefen.connect.homecontrolers.HomeTestSupport.awaitHome;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.chooseLocation;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.layout;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.quietApp;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.skipToHome;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.AppServer.await;

import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.models.ModelLocationItem;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.ConfigPrefs;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ApiServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LocationPickerTest {
    /**
     * Started in each test; stopServer stops it after the test.
     */
    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Reads server.calls while holding the server's lock, as the other reads of server state here
     * do. A null locationId matches a call to the path with any parameters.
     */
    private boolean called(String path, String locationId) {
        synchronized (server) {
            return server.calls.stream().anyMatch(c -> c.path.equals(path) && (locationId == null || locationId.equals(c.params.get("location_id"))));
        }
    }

    /**
     * Returns the children of one group in adapter order. The assertions expect group 0 to hold
     * active locations and group 1 the inactive ones.
     */
    private static List<String> names(LocationListController controller, int group) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < controller.adapter.getChildrenCount(group); i++) {
            names.add(((ModelLocationItem) controller.adapter.getChild(group, i)).getName());
        }
        return names;
    }

    @Test
    public void withoutALocationThePickerLoadsTheServersListAndTheChoiceReloadsHome() throws Exception {
        AppClass app = quietApp();
        server = AppServer.start(app);

        HomeFragmentActivity activity = skipToHome();
        HomeFragment home = activity.homeFragment;
        // No location was stored, so home must open with the picker already showing.
        assertTrue(home.isLocationPanelOpen());
        LocationListController picker = home.locationController;
        // The bundled list shows first; the server's list (with Cairo) replaces it and is cached.
        await(() -> picker.adapter.getGroupCount() == 2 && names(picker, 0).contains("Cairo")
                && "en_4".equals(AppPrefs.getStringPref(app, "local_locations_v")));
        assertEquals(Arrays.asList("Cairo", "Dubai"), names(picker, 0));
        assertEquals(Arrays.asList("Muscat"), names(picker, 1));
        // The cached list's version must equal the config's locations version ("en_4" here). The
        // last test shows that a matching version keeps the server from being asked again.
        assertEquals(ConfigPrefs.getConfigString(app, "config_locations_v"), AppPrefs.getStringPref(app, "local_locations_v"));
        // All three server locations are saved, including inactive Muscat.
        assertEquals(3, EntertainerDatabaseHandler.queryAll(ModelLocationItem.class).size());

        ExpandableListView list = activity.findViewById(R.id.elv_locations);
        // Cairo is child 0 of group 0 per the assertion above; its packed position is converted to
        // the flat index that the list view clicks.
        int cairo = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        list.performItemClick(null, cairo, 0);
        activity.findViewById(R.id.tv_location_done).performClick();

        // Cairo's id is "2" in the server's data.
        assertEquals("2", UserPrefs.getLocation(app));
        assertEquals("Cairo", UserPrefs.getLocationName(app));
        assertFalse(home.isLocationPanelOpen());
        // Home must reload for location 2. The wait needs the /home call with location_id 2, and
        // the third section's first tile must carry Cairo's cruise message.
        await(() -> called("/home", "2") && home.sections != null && home.sections.size() == 3
                && "A dinner cruise for two".equals(home.sections.get(2).getTiles().get(0).getMessage()));
        layout(activity);
        text(home.getView(), "A dinner cruise for two");
    }

    @Test
    public void theServersLocationsAreListedWhenNoneIsActiveYet() throws Exception {
        AppClass app = quietApp();
        server = AppServer.start(app);
        // Every location is made inactive under the server's lock, before home asks for the list.
        synchronized (server) {
            server.data.getAsJsonArray("locations").forEach(l -> l.getAsJsonObject().addProperty("is_active", false));
        }

        LocationListController picker = skipToHome().homeFragment.locationController;
        await(() -> "en_4".equals(AppPrefs.getStringPref(app, "local_locations_v")));
        // With no active location, all three are listed together in group 0 instead of being
        // split.
        assertEquals(Arrays.asList("Cairo", "Dubai", "Muscat"), names(picker, 0));

        // Opened again, the picker lists them from its cache.
        LocationListController cached = skipToHome().homeFragment.locationController;
        await(() -> cached.adapter != null && cached.adapter.getGroupCount() > 0);
        assertEquals(Arrays.asList("Cairo", "Dubai", "Muscat"), names(cached, 0));
    }

    @Test
    public void cachedInactiveLocationsAreListedAsComingSoon() throws Exception {
        AppClass app = quietApp();
        server = AppServer.start(app);
        chooseLocation(app, "1", "Dubai");
        // Three cached rows: Dubai and Cairo active, Muscat inactive.
        List<Object> cached = new ArrayList<>();
        for (String json : new String[]{
                "{\"id\":\"1\",\"name\":\"Dubai\",\"language\":\"en\",\"is_active\":true}",
                "{\"id\":\"2\",\"name\":\"Cairo\",\"language\":\"en\",\"is_active\":true}",
                "{\"id\":\"3\",\"name\":\"Muscat\",\"language\":\"en\",\"is_active\":false}"}) {
            cached.add(new Gson().fromJson(json, ModelLocationItem.class));
        }
        EntertainerDatabaseHandler.saveAllOrUpdateBatch(cached, ModelLocationItem.class);
        // The cache is of the config's version, so neither the bundled list nor the server is asked.
        AppPrefs.putString(app, "local_locations_v", "en_4");

        HomeFragmentActivity activity = skipToHome();
        HomeFragment home = awaitHome(activity);
        // A location is stored, so home opens without the picker; tapping the location label opens
        // it.
        activity.findViewById(R.id.tv_home_location).performClick();
        LocationListController picker = home.locationController;
        await(() -> picker.adapter.getGroupCount() > 0);

        assertEquals(Arrays.asList("Cairo", "Dubai"), names(picker, 0));
        assertEquals(Arrays.asList("Muscat"), names(picker, 1));
        // headers holds a single entry, the coming-soon string, which belongs to the inactive
        // group only.
        assertEquals(Arrays.asList(activity.getString(R.string.coming_soon_at_these)), picker.headers);
        // No call to /locations was made at all, so the cache at version en_4 alone filled the
        // picker.
        assertFalse(called("/locations", null));
    }
}
