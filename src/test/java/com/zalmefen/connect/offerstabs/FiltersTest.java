/*
 * Robolectric tests that drive the Food category's filter panel on the home screen against an
 * ApiServer started for each test. They check which parameters the All offers list sends to
 * /outlets, what the list and the selection chips show, and what filter selections the database
 * keeps. Each test calls startWithoutFilters first, which empties the stored filter options and
 * selections and assigns the server that stopServer stops afterwards. The private helpers read the
 * database (stored, optionsStored), read the server's recorded calls while holding its lock
 * (calledFilters, lastOutletsCall), and find laid-out rows by their text (row). Conditions that
 * only become true later are polled with AppServer.await.
 */
package com.zalmefen.connect.offerstabs;

import static com.zalmefen.connect.offerstabs.OfferScreens.find;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.layout;
import static com.zalmefen.connect.offerstabs.OfferScreens.quietApp;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.skipToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.AppServer.await;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.homecontrolers.HomeTestSupport;
import com.zalmefen.connect.adapters.FilterOptionsAdapter;
import com.zalmefen.connect.adapters.SelectedFiltersAdapter;
import com.zalmefen.connect.customviews.SlidingUpPanelLayout;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.dialogs.SubFilterDialog;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.models.ModelFilterOptionsItem;
import com.zalmefen.connect.models.ModelFilterSelectionItem;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.offerstabs.filters.FiltersLoadTask;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.ApiServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class FiltersTest {
    /**
     * Category name that store() writes into each selection and that optionsStored() filters the
     * options table by; the second test relies on the Food screen picking up selections stored
     * under it.
     */
    private static final String FOOD = "Restaurants and Bars";
    /**
     * Assigned by startWithoutFilters, which every test calls before anything else, so stopServer
     * always has a server to stop.
     */
    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** The bundled options in the panel; a yes amenity and a type picked in its dialog; Done stores them and narrows the list. */
    @Test
    public void doneStoresTheSelectionAndTheListShowsOnlyMatchingOutlets() throws Exception {
        startWithoutFilters();
        HomeFragmentActivity home = skipToHome();
        OffersTabFragment tabs = FoodTabs.open(home);
        // The child fragment whose tab has section type 1; lastOutletsCall follows this list's
        // page requests by tid "all".
        AllOffersFragment all = FoodTabs.page(tabs, 1);
        // Five outlets is the unfiltered count the server returns, so later counts of 1 or 3 can
        // only come from filters.
        await(() -> !all.loading && all.items.size() == 5);

        // The filter icon expands the sliding panel synchronously, which is why the state can be
        // asserted straight after the click.
        home.findViewById(R.id.iv_filter_alloffers).performClick();
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, tabs.slidingPanel.getPanelState());
        RecyclerView options = home.findViewById(R.id.recycler_filters);
        // The panel shows 10 option rows even though startWithoutFilters has just emptied the
        // options table.
        await(() -> ((FilterOptionsAdapter) options.getAdapter()).getItemCount() == 10);
        // row() only scans attached children, so the RecyclerView must be laid out before any row
        // is looked up.
        layout(home);
        row(options, "Outdoor Seating").findViewById(R.id.cb_filter_yes).performClick();
        row(options, "Select Type").performClick();
        SubFilterDialog dialog = (SubFilterDialog) ShadowDialog.getLatestDialog();
        ListView types = dialog.findViewById(R.id.lv_cuisine);
        assertEquals(3, types.getCount());
        // Position 2 of the dialog's 3 types is built with getView directly, so the test doesn't
        // depend on the dialog's ListView being laid out.
        View cafes = types.getAdapter().getView(2, null, types);
        assertEquals("Cafes", ((TextView) cafes.findViewById(R.id.tv_filter_name)).getText().toString());
        // Ticking a type closes the dialog on its own, and after the next layout the chosen type
        // appears as a row in the panel.
        cafes.findViewById(R.id.cb_filter_selector).performClick();
        assertFalse(dialog.isShowing());
        layout(home);
        assertNotNull(find(options, "Cafes"));

        home.findViewById(R.id.btn_done_filter).performClick();
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, tabs.slidingPanel.getPanelState());
        // Type cafe together with a yes on outdoor seating narrows the 5 outlets to the single
        // outlet 603.
        await(() -> !all.loading && all.items.size() == 1);
        assertEquals(603, ((ModelOutletItem) all.items.get(0)).getId());
        // The request values lack the food_ prefix that the stored uids carry, e.g. uid food_cafe
        // is sent as sub_category_filter "cafe".
        Map<String, String> sent = lastOutletsCall().params;
        assertEquals("cafe", sent.get("sub_category_filter"));
        assertEquals("[\"outdoor_seating\"]", sent.get("filters_selected_for_yes"));
        // The badge counts both kinds of selection: one type plus one yes amenity gives "2".
        assertEquals("2", ((TextView) home.findViewById(R.id.tv_filter_counts)).getText().toString());
        // The selections are written later than the list reloads, so this is polled; the null
        // checks come first because stored() returns null until the row exists.
        await(() -> stored("food_cafe") != null && stored("food_cafe").isOptionSelected()
                && stored("food_outdoor_seating") != null && stored("food_outdoor_seating").isYesSelected());
        // Yes and no are separate flags on the row, and choosing yes leaves no false.
        assertFalse(stored("food_outdoor_seating").isNoSelected());
    }

    /** A stored selection applies when the category opens; removing a chip reloads with the rest; Clear reloads all and clears the store. */
    @Test
    public void removingAChipAndClearReloadTheList() throws Exception {
        startWithoutFilters();
        // Both selections are saved before the home screen starts so that they are in the database
        // when the category opens.
        store("food_cafe", false, true);
        store("food_outdoor_seating", true, false);
        HomeFragmentActivity home = skipToHome();
        OffersTabFragment tabs = FoodTabs.open(home);
        AllOffersFragment all = FoodTabs.page(tabs, 1);
        // The fragment's filterOptions hold the two stored selections, and the first load already
        // applies them, giving 1 outlet.
        await(() -> all.filterOptions != null && all.filterOptions.size() == 2 && !all.loading && all.items.size() == 1);

        RecyclerView chips = home.findViewById(R.id.recycler_filters_selected);
        assertEquals(2, chips.getAdapter().getItemCount());
        layout(home);
        // Removing the type chip drops sub_category_filter from the request but keeps the yes
        // amenity, so the list grows to 3 and the badge falls to "1".
        row(chips, "Cafes").findViewById(R.id.tv_filter_remove).performClick();
        await(() -> !all.loading && all.items.size() == 3);
        assertNull(lastOutletsCall().params.get("sub_category_filter"));
        assertEquals("[\"outdoor_seating\"]", lastOutletsCall().params.get("filters_selected_for_yes"));
        // The stored row for the removed chip stays in the table with its option flag cleared; it
        // isn't deleted.
        assertFalse(stored("food_cafe").isOptionSelected());
        assertEquals("1", ((TextView) home.findViewById(R.id.tv_filter_counts)).getText().toString());

        // Reopening the panel brings up the Clear button; Clear reloads the unfiltered 5 and hides
        // the badge instead of showing "0".
        home.findViewById(R.id.iv_filter_alloffers).performClick();
        home.findViewById(R.id.btn_clear_filter).performClick();
        await(() -> !all.loading && all.items.size() == 5);
        assertNull(lastOutletsCall().params.get("filters_selected_for_yes"));
        assertEquals(View.GONE, home.findViewById(R.id.tv_filter_counts).getVisibility());
        // Clearing the store happens after the reload, so the flag is polled; the row itself
        // remains.
        await(() -> !stored("food_outdoor_seating").isYesSelected());
        await(() -> ((SelectedFiltersAdapter) chips.getAdapter()).getItemCount() == 0);
    }

    /**
     * Without bundled options they come from /filters; sections follow their order ids as numbers
     * (10 after 2), and a later section's "select" row opens that section.
     */
    @Test
    public void optionsFromTheServerAreSortedByTheirNumericOrder() throws Exception {
        // The app is kept so that FiltersLoadTask's onPostExecute can be given it.
        AppClass app = startWithoutFilters();
        HomeFragmentActivity home = skipToHome();
        OffersTabFragment tabs = FoodTabs.open(home);
        RecyclerView options = home.findViewById(R.id.recycler_filters);
        await(() -> options.getAdapter().getItemCount() == 10);

        // Calling onPostExecute directly, with the app and a null second argument, is what leads
        // to the /filters request; the result shows up as 6 Food options in the table.
        new FiltersLoadTask(tabs.tabsController).onPostExecute(app, null);
        await(() -> optionsStored() == 6);
        assertTrue(calledFilters());
        // the panel shows what is stored the next time it closes
        home.findViewById(R.id.iv_filter_alloffers).performClick();
        // Opening and then collapsing the panel makes it reread the stored options, which yields 7
        // rows.
        tabs.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        await(() -> options.getAdapter().getItemCount() == 7);
        List<String> sections = new ArrayList<>();
        for (ModelFilterOptionsItem item : ((FilterOptionsAdapter) options.getAdapter()).items) {
            // Rows of type 0 are the section headers, so collecting their names gives the section
            // order.
            if (item.getRowType() == 0) {
                sections.add(item.getSection_name());
            }
        }
        assertEquals(List.of("Type", "Cuisine", "Amenities"), sections);
        // a section's "select" row below the list's first rows opens its own section's options
        layout(home);
        // Tapping the row that selects Cuisine opens a dialog titled with that section and its 2
        // options, not the first section's.
        row(options, "Select Cuisine").performClick();
        SubFilterDialog dialog = (SubFilterDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Cuisine", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, ((ListView) dialog.findViewById(R.id.lv_cuisine)).getCount());
    }

    private AppClass startWithoutFilters() throws Exception {
        AppClass app = quietApp();
        // Both filter tables are emptied before the server starts, so nothing from an earlier test
        // is applied.
        EntertainerDatabaseHandler.clearTable(ModelFilterOptionsItem.class);
        EntertainerDatabaseHandler.clearTable(ModelFilterSelectionItem.class);
        server = AppServer.start(app);
        return app;
    }

    /** A selection as Done stores it. */
    private static void store(String uid, boolean yes, boolean option) {
        ModelFilterSelectionItem item = new ModelFilterSelectionItem();
        item.setUid(uid);
        item.setIsYesSelected(yes);
        item.setIsOptionSelected(option);
        item.setCategory_name(FOOD);
        EntertainerDatabaseHandler.saveOrUpdate(ModelFilterSelectionItem.class, item);
    }

    /**
     * Linear scan of every stored selection by uid; returns the first match, or null when none has
     * that uid.
     */
    private static ModelFilterSelectionItem stored(String uid) {
        for (ModelFilterSelectionItem item : EntertainerDatabaseHandler.queryAll(ModelFilterSelectionItem.class)) {
            if (uid.equals(item.getUid())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Counts options whose category column equals FOOD, i.e. only the rows that belong to the Food
     * screen.
     */
    private static int optionsStored() {
        return EntertainerDatabaseHandler.queryByStringField(ModelFilterOptionsItem.class,
                ModelFilterOptionsItem.getCategoryColumName(), FOOD).size();
    }

    private boolean calledFilters() {
        // Holds the server's lock while iterating calls, the list in which the server records each
        // request.
        synchronized (server) {
            for (ApiServer.Call call : server.calls) {
                if (call.path.equals("/filters")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The All offers tab's last page request. */
    private ApiServer.Call lastOutletsCall() {
        synchronized (server) {
            // Walks backwards so that the most recent /outlets request with tid "all" wins; if
            // there is none the test fails with an AssertionError rather than returning null.
            for (int i = server.calls.size() - 1; i >= 0; i--) {
                if (server.calls.get(i).path.equals("/outlets") && "all".equals(server.calls.get(i).params.get("tid"))) {
                    return server.calls.get(i);
                }
            }
        }
        throw new AssertionError("no /outlets call");
    }

    /** The row of the list that shows the text. */
    private static View row(RecyclerView list, String text) {
        // Only attached children are checked, so callers lay the screen out first; the first child
        // containing the text is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row \"" + text + "\"");
    }
}
