/*
 * Covers the activity form of outlet search, started from home's search bar. searchFromHome
 * submits a keyword through the SearchView, builds ActivityOutletsSearch from the intent home
 * started, and waits for its first results. The first test follows a place suggestion into
 * ActivityAllOffers and a row from there into the merchant detail. The second test submits a new
 * keyword and checks that the list is rebuilt. Each test starts an API server with
 * AppServer.start, and stopServer stops it.
 */
package com.zalmefen.connect.searchs;

import static com.zalmefen.connect.offerstabs.OfferScreens.find;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.layout;
import static com.zalmefen.connect.offerstabs.OfferScreens.quietApp;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.skipToHome;
import static com.zalmefen.connect.offerstabs.OfferScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.content.Intent;
import androidx.appcompat.widget.SearchView;

import com.zalmefen.connect.homecontrolers.HomeTestSupport;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.models.ModelSearchSuggestionItem;
import com.zalmefen.connect.models.ModelSeperator;
import com.zalmefen.connect.offerstabs.ActivityMerchentDetailContainer;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class OutletSearchTest {
    /**
     * Assigned at the start of each test and stopped after it.
     */
    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** Home's search bar: matching outlets under their places; a place lists all its offers; a row opens the merchant. */
    @Test
    public void aHomeSearchListsOutletsAndPlacesAndAPlaceListsItsOffers() throws Exception {
        AppClass app = quietApp();
        server = AppServer.start(app);
        ActivityOutletsSearch search = searchFromHome("grill");

        // Six items: the Near me header, two places, the Outlets header and two outlets; places
        // and outlets are compared as sets, since their order is not asserted.
        assertEquals(6, search.items.size());
        assertEquals("Near me", ((ModelSeperator) search.items.get(0)).getTitle());
        assertEquals(set("Downtown", "Marina"), set(((ModelSearchSuggestionItem) search.items.get(1)).getName(),
                ((ModelSearchSuggestionItem) search.items.get(2)).getName()));
        assertEquals("Outlets", ((ModelSeperator) search.items.get(3)).getTitle());
        assertEquals(set("The Grill House Downtown", "The Grill House Marina"), set(((ModelOutletItem) search.items.get(4)).getName(),
                ((ModelOutletItem) search.items.get(5)).getName()));

        layout(search);
        tapRow(search.recyclerView, "Marina");
        // Robolectric records the intent without launching it, so the test builds
        // ActivityAllOffers from that intent itself.
        Intent next = shadowOf(search).getNextStartedActivity();
        ActivityAllOffers offers = Robolectric.buildActivity(ActivityAllOffers.class, next).setup().get();
        await(() -> offers.items.size() > 0 && !offers.isLoading);
        assertEquals(set("Cafe Luna Marina", "The Grill House Marina"), set(((ModelOutletItem) offers.items.get(0)).getName(),
                ((ModelOutletItem) offers.items.get(1)).getName()));
        // The set check above covers the first two rows; this size check makes sure no other
        // outlet is listed.
        assertEquals(2, offers.items.size());

        layout(offers);
        tapRow(offers.recyclerView, "The Grill House Marina");
        Intent detail = shadowOf(offers).getNextStartedActivity();
        assertEquals(ActivityMerchentDetailContainer.class.getName(), detail.getComponent().getClassName());
        // 601 is the id of The Grill House Marina.
        assertEquals(601, ((ModelOutletItem) detail.getParcelableExtra(ActivityMerchentDetailContainer.EXTRA_OUTLET)).getId());
    }

    /** A new keyword replaces the list: one header of each kind, no earlier results left over. */
    @Test
    public void aSecondSearchReplacesTheFirstsResults() throws Exception {
        AppClass app = quietApp();
        server = AppServer.start(app);
        ActivityOutletsSearch search = searchFromHome("grill");

        search.searchInput.setText("luna");
        search.findViewById(R.id.iv_search).performClick();
        // Four items after the new search: headers at 0 and 2, the Marina suggestion at 1 and Cafe
        // Luna Marina at 3; a count of four shows none of the grill rows are left.
        await(() -> !search.isLoading && search.items.size() == 4);
        assertEquals("Marina", ((ModelSearchSuggestionItem) search.items.get(1)).getName());
        assertEquals("Cafe Luna Marina", ((ModelOutletItem) search.items.get(3)).getName());
    }

    private static Set<String> set(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }

    /**
     * Waits for a Food view in home before using the search bar, then calls setQuery with submit
     * true. The class of the intent home starts is asserted before ActivityOutletsSearch is built
     * from it and its first results are awaited.
     */
    private static ActivityOutletsSearch searchFromHome(String keyword) throws InterruptedException {
        HomeFragmentActivity home = skipToHome();
        await(() -> find(home.getWindow().getDecorView(), "Food") != null);
        SearchView searchBar = home.findViewById(R.id.search_view_home);
        searchBar.setQuery(keyword, true);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityOutletsSearch.class.getName(), next.getComponent().getClassName());
        ActivityOutletsSearch search = Robolectric.buildActivity(ActivityOutletsSearch.class, next).setup().get();
        await(() -> search.items.size() > 0 && !search.isLoading);
        return search;
    }
}
