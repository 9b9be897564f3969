/*
 * Drives the keyword, outlet and results search fragments inside a home activity under
 * Robolectric. Each test starts its own API server with AppServer.start, and stopServer stops it
 * afterwards. A test reaches home through home(), attaches a search fragment with open(), then
 * waits with await until the fragment's items and loading fields settle before asserting. Taps go
 * through layout and tapRow, and started activities are read back from the Robolectric shadow.
 * lastOutletsCall checks the parameters the app sent to the outlets path, and addKiosks grows the
 * server's outlet data so that lists run past one page.
 */
package com.zalmefen.connect.searchs;

import static com.zalmefen.connect.offerstabs.OfferScreens.find;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.layout;
import static com.zalmefen.connect.offerstabs.OfferScreens.quietApp;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.skipToHome;
import static com.zalmefen.connect.offerstabs.OfferScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.homecontrolers.HomeTestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.models.ModelSearchSuggestionItem;
import com.zalmefen.connect.models.ModelSeperator;
import com.zalmefen.connect.offerstabs.ActivityMerchentDetailContainer;
import com.zalmefen.fmlentertainer.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;
import standin.AppServer;

/**
 * The fragment forms of the search screens, hosted by home's navigator (nothing in the app opens
 * SearchKeywordFragment or SearchOutletsFragment yet; SearchOutletsFragment opens SearchResultsFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class KeywordSearchTest {
    /**
     * Each test assigns this before anything else, and stopServer stops whichever server that test
     * started.
     */
    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** Keyword search: outlets whose name matches; a new keyword replaces them; a row opens the merchant; back closes. */
    @Test
    public void aKeywordListsMatchingOutletsAndARowOpensTheMerchant() throws Exception {
        server = AppServer.start(quietApp());
        HomeFragmentActivity home = home();
        SearchKeywordFragment search = open(home, SearchKeywordFragment.newInstance("grill"), "keyword");
        // Waiting on loading as well as the count keeps the assertion from reading the list while
        // a request is still marked in flight.
        await(() -> search.items.size() == 2 && !search.loading);
        // Compared as sets, because the order in which the two Grill House outlets come back is
        // not asserted.
        assertEquals(new HashSet<>(Arrays.asList("The Grill House Downtown", "The Grill House Marina")),
                new HashSet<>(Arrays.asList(((ModelOutletItem) search.items.get(0)).getName(), ((ModelOutletItem) search.items.get(1)).getName())));

        search.searchInput.setText("luna");
        search.getView().findViewById(R.id.tv_search_keyword).performClick();
        // The wait asks for exactly one item, so the two grill outlets must have been replaced by
        // the luna result rather than added to.
        await(() -> !search.loading && search.items.size() == 1);
        assertEquals("Cafe Luna Marina", ((ModelOutletItem) search.items.get(0)).getName());
        // Takes the parameters of the most recent outlets request, which here is the luna search
        // and not the opening grill one; query_type name shows the keyword is matched against
        // names.
        Map<String, String> call = lastOutletsCall();
        assertEquals("luna", call.get("query"));
        assertEquals("name", call.get("query_type"));

        // Lays the home window out before tapRow looks for the row by its text.
        layout(home);
        tapRow(search.recyclerView, "Cafe Luna Marina");
        // Robolectric records the started activity instead of launching it; the EXTRA_OUTLET
        // parcelable carries the tapped outlet, id 603 for Cafe Luna Marina.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityMerchentDetailContainer.class.getName(), detail.getComponent().getClassName());
        assertEquals(603, ((ModelOutletItem) detail.getParcelableExtra(ActivityMerchentDetailContainer.EXTRA_OUTLET)).getId());

        // Back must remove the fragment from home, so the lookup by the tag given to open returns
        // null.
        search.getView().findViewById(R.id.iv_back).performClick();
        await(() -> home.findFragmentByTag("keyword") == null);
    }

    /** A keyword searched while the one before is still being answered shows only its own outlets. */
    @Test
    public void aNewKeywordBeforeTheLastOnesAnswerListsOnlyItsOwnOutlets() throws Exception {
        server = AppServer.start(quietApp());
        HomeFragmentActivity home = home();
        // Starts with an empty keyword; the two clicks below then submit grill and then luna
        // without waiting between them.
        SearchKeywordFragment search = open(home, SearchKeywordFragment.newInstance(""), "keyword");
        search.searchInput.setText("grill");
        search.getView().findViewById(R.id.tv_search_keyword).performClick();
        search.searchInput.setText("luna");
        search.getView().findViewById(R.id.tv_search_keyword).performClick();

        // server.count counts requests to the outlets path; once both have been made and loading
        // is false, the list must hold only luna's one outlet, whichever answer came back last.
        await(() -> server.count("/outlets") == 2 && !search.loading && !search.items.isEmpty());
        assertEquals(1, search.items.size());
        assertEquals("Cafe Luna Marina", ((ModelOutletItem) search.items.get(0)).getName());
    }

    /** Outlet search: places near me, then outlets; a place opens its results; a result opens the merchant. */
    @Test
    public void aPlaceOfTheOutletSearchOpensItsResults() throws Exception {
        server = AppServer.start(quietApp());
        HomeFragmentActivity home = home();
        SearchOutletsFragment search = open(home, SearchOutletsFragment.newInstance("All", "grill"), "outlets");
        // Six items: a Near me header, two place suggestions, an Outlets header and two outlets,
        // which puts the headers at indexes 0 and 3.
        await(() -> search.items.size() == 6 && !search.loading);
        assertEquals("Near me", ((ModelSeperator) search.items.get(0)).getTitle());
        assertEquals("Outlets", ((ModelSeperator) search.items.get(3)).getTitle());

        layout(home);
        // The place row Marina is tapped in the list found by its id, recycler_outlets.
        tapRow(search.getView().findViewById(R.id.recycler_outlets), "Marina");
        // The results fragment is added under the class name of ModelSearchSuggestionItem as its
        // tag, so the lookup uses that name.
        await(() -> home.findFragmentByTag(ModelSearchSuggestionItem.class.getName()) != null);
        SearchResultsFragment results = (SearchResultsFragment) home.findFragmentByTag(ModelSearchSuggestionItem.class.getName());
        // The null check keeps the wait from throwing before results.items is assigned.
        await(() -> results.items != null && results.items.size() == 2 && !results.loading);
        // The tapped place's name is sent to the server as the neighborhood parameter of the
        // outlets request.
        assertEquals("Marina", lastOutletsCall().get("neighborhood"));

        layout(home);
        tapRow(results.recyclerView, "The Grill House Marina");
        Intent detail = shadowOf(home).getNextStartedActivity();
        // 601 is the id of The Grill House Marina, reached by tapping it in the results list.
        assertEquals(601, ((ModelOutletItem) detail.getParcelableExtra(ActivityMerchentDetailContainer.EXTRA_OUTLET)).getId());
    }

    /** The outlet search's next page adds outlets under the same two headers, without repeating the suggestions. */
    @Test
    public void theNextPageOfTheOutletSearchKeepsOneHeaderOfEachKind() throws Exception {
        server = AppServer.start(quietApp());
        // The copies are added before the fragment opens, so the first outlets answer already
        // includes all twenty.
        addKiosks();
        HomeFragmentActivity home = home();
        SearchOutletsFragment search = open(home, SearchOutletsFragment.newInstance("All", "grill"), "outlets");
        // 24 items on the first page: two headers, two place suggestions and twenty outlets.
        await(() -> search.items.size() == 24 && !search.loading);

        // Asks for the next page directly rather than by scrolling.
        search.loadOutlets();
        await(() -> !search.loading && search.endReached);
        // 26 is the same two headers and two suggestions plus 22 outlets (20 from the first page,
        // 2 from the second); counting each class shows no header or suggestion was added again.
        assertEquals(26, search.items.size());
        assertEquals(2, count(search.items, ModelSeperator.class));
        assertEquals(2, count(search.items, ModelSearchSuggestionItem.class));
        assertEquals(22, count(search.items, ModelOutletItem.class));
    }

    /** Results: the featured merchant leads the list once over two pages; a pull reloads from the first page and stops the spinner. */
    @Test
    public void resultsPageOnAndAPullReloadsFromTheFirstPage() throws Exception {
        server = AppServer.start(quietApp());
        addKiosks();
        HomeFragmentActivity home = home();
        SearchResultsFragment results = open(home, SearchResultsFragment.newInstance("Restaurants and Bars", "location_id=1", "Dubai"), "results");
        // 21 rows on the first page, with the featured merchant Cafe Luna at index 0 and 20 other
        // rows after it.
        await(() -> results.items != null && results.items.size() == 21 && !results.loading);
        assertEquals("Cafe Luna", ((ModelMerchant) results.items.get(0)).getName());

        // Scrolling to the end is what makes the list ask for its next page here.
        scrollToEnd(home, results.recyclerView);
        await(() -> !results.loading && results.endReached);
        // 25 is the first page's 21 plus 4 more rows, with the merchant still counted once.
        assertEquals(25, results.items.size());
        assertEquals(1, count(results.items, ModelMerchant.class));

        // Setting the spinner on first imitates a pull, so the wait below can check that the
        // reload in onRefresh turns it off.
        results.swipeRefresh.setRefreshing(true);
        results.onRefresh();
        // After the reload the list is back to the first page's 21 rows with one merchant, and
        // endReached is false again, so paging can continue.
        await(() -> !results.swipeRefresh.isRefreshing() && !results.loading && results.items.size() == 21);
        assertEquals(1, count(results.items, ModelMerchant.class));
        assertFalse(results.endReached);
    }

    /**
     * Waits until a view with the text Food is in the home window before returning home to the
     * caller.
     */
    private static HomeFragmentActivity home() throws InterruptedException {
        HomeFragmentActivity home = skipToHome();
        await(() -> find(home.getWindow().getDecorView(), "Food") != null);
        return home;
    }

    /**
     * Adds the fragment to home under the given tag and waits until its view exists, so callers
     * can reach its widgets at once; it returns the same instance so tests keep a typed reference.
     */
    private static <T extends Fragment> T open(HomeFragmentActivity home, T fragment, String tag) throws InterruptedException {
        home.addFragment(fragment, tag, false);
        await(() -> fragment.getView() != null);
        return fragment;
    }

    /** Twenty more outlets of The Grill House in Marina, so that results run to a second page. */
    private void addKiosks() {
        // Each copy starts from the first outlet, then gets an id from 700 to 719 as a string and
        // a name from Grill Kiosk 10 to Grill Kiosk 29.
        JsonArray outlets = server.data.getAsJsonArray("outlets");
        for (int i = 0; i < 20; i++) {
            // deepCopy keeps changes to id and name off the first outlet and off the earlier
            // copies.
            JsonObject outlet = outlets.get(0).getAsJsonObject().deepCopy();
            outlet.addProperty("id", String.valueOf(700 + i));
            outlet.addProperty("name", "Grill Kiosk " + (10 + i));
            outlets.add(outlet);
        }
    }

    /**
     * Walks the recorded calls from newest to oldest while holding the server's monitor, and
     * returns the parameters of the first call whose path ends in /outlets; with none, it throws
     * AssertionError.
     */
    private Map<String, String> lastOutletsCall() {
        synchronized (server) {
            for (int i = server.calls.size() - 1; i >= 0; i--) {
                if (server.calls.get(i).path.endsWith("/outlets")) {
                    return server.calls.get(i).params;
                }
            }
        }
        throw new AssertionError("no /outlets call");
    }

    /**
     * Counts items that are instances of type, subclasses included; an empty list gives 0.
     */
    private static int count(List<Object> items, Class<?> type) {
        int count = 0;
        for (Object item : items) {
            count += type.isInstance(item) ? 1 : 0;
        }
        return count;
    }

    /** A short window, so the list scrolls, and a fling to its end as a finger would. */
    private static void scrollToEnd(HomeFragmentActivity home, RecyclerView list) {
        // Idling the main looper first runs pending UI work; the 400-pixel-high window then makes
        // the list shorter than its content, and a scroll of 100000 goes past any row count used
        // here, so the list reaches its end.
        View root = home.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 400);
        list.scrollBy(0, 100000);
    }
}
