/*
 * Robolectric tests of the offers tabs that open from home. They check the tab titles, a featured
 * merchant followed by outlets on a page, outlet paging, deep-linked tab selection and a tab
 * limited to its offer type. Each test first prepares a quiet guest app in Dubai with quietApp and
 * starts the server on it. It then reaches home with skipToHome and reads the fragment's adapter
 * and its items list. It waits on the loading and endOfList flags with await before counting.
 */
package com.zalmefen.connect.offerstabs;

import static com.zalmefen.connect.offerstabs.OfferScreens.find;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.layout;
import static com.zalmefen.connect.offerstabs.OfferScreens.quietApp;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.skipToHome;
import static com.zalmefen.connect.offerstabs.OfferScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.content.Intent;


import com.zalmefen.connect.homecontrolers.HomeTestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.fmlentertainer.AppClass;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class OffersTabsTest {
    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** Home's Food tile: the category's tabs, the first tab's outlets after its featured merchant; a row opens the merchant. */
    @Test
    public void aCategoryTileOpensItsTabsAndAnOutletOpensItsMerchant() throws Exception {
        AppClass app = quietApp();
        server = AppServer.start(app);
        HomeFragmentActivity home = skipToHome();
        OffersTabFragment tabs = FoodTabs.open(home);

        assertEquals(4, tabs.adapter.getCount());
        assertEquals("All offers", tabs.adapter.getPageTitle(0).toString());
        assertEquals("Cheers", tabs.adapter.getPageTitle(3).toString());
        AllOffersFragment all = FoodTabs.page(tabs, 1);
        // The wait covers both a first batch of items and a cleared loading flag, so the counts
        // below are final.
        await(() -> all.items.size() > 0 && !all.loading);
        assertEquals("Cafe Luna", ((ModelMerchant) all.items.get(0)).getName());
        // Dubai's four outlets of the category (the Cairo one is another location's)
        assertEquals(5, all.items.size());

        // Laying out home gives the outlets list rows for tapRow to hit.
        layout(home);
        tapRow(all.outletsRecyclerView, "Sky Lounge JBR");
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityMerchentDetailContainer.class.getName(), detail.getComponent().getClassName());
        // The outlet reaches the merchant screen as a parcelable extra, and the tab's section type
        // is read from a static field of that screen.
        ModelOutletItem outlet = detail.getParcelableExtra(ActivityMerchentDetailContainer.EXTRA_OUTLET);
        assertEquals(604, outlet.getId());
        assertEquals(1, ActivityMerchentDetailContainer.offersTab.getSection_type());
    }

    /** Paging: the next page adds only outlets; the featured merchants lead the list once. */
    @Test
    public void theNextPageAddsOutletsWithoutRepeatingTheFeaturedMerchants() throws Exception {
        AppClass app = quietApp();
        server = AppServer.start(app);
        JsonArray outlets = server.data.getAsJsonArray("outlets");
        // Twenty deep copies of the first outlet, with ids 700 to 719 and names Grill Kiosk 10 to
        // 29, make the category longer than one page.
        for (int i = 0; i < 20; i++) {
            JsonObject outlet = outlets.get(0).getAsJsonObject().deepCopy();
            outlet.addProperty("id", String.valueOf(700 + i));
            outlet.addProperty("name", "Grill Kiosk " + (10 + i));
            outlets.add(outlet);
        }
        OffersTabFragment tabs = FoodTabs.open(skipToHome());
        AllOffersFragment all = FoodTabs.page(tabs, 1);
        // The count of 21 is the featured merchant plus a first page of 20 outlets; endOfList
        // still false means more remain.
        await(() -> all.items.size() == 21 && !all.loading);
        assertTrue(!all.endOfList);

        // Calling loadOutlets directly asks for the next page, which should end the list.
        all.loadOutlets();
        await(() -> !all.loading && all.endOfList);
        // The list holds 1 merchant and 24 outlets, the 4 originals and the 20 copies. The loop
        // then proves that the second page added no merchant.
        assertEquals(1 + 24, all.items.size());
        int merchants = 0;
        for (Object item : all.items) {
            merchants += item instanceof ModelMerchant ? 1 : 0;
        }
        assertEquals(1, merchants);
    }

    /** A deep link's tab name selects its tab; a tab lists only the outlets of its offer type. */
    @Test
    public void aDeepLinkedTabIsSelectedAndATabListsItsOfferTypeOnly() throws Exception {
        AppClass app = quietApp();
        server = AppServer.start(app);
        HomeFragmentActivity home = skipToHome();
        // Waiting for the Food text makes sure home has loaded before the fragment is added.
        await(() -> find(home.getWindow().getDecorView(), "Food") != null);
        home.addFragment(OffersTabFragment.newInstanceWithTab("Restaurants and Bars", "monthly"), "tabs", false);
        await(() -> home.findFragmentByTag("tabs") != null && ((OffersTabFragment) home.findFragmentByTag("tabs")).adapter != null);
        OffersTabFragment tabs = (OffersTabFragment) home.findFragmentByTag("tabs");
        // The tab name passed to newInstanceWithTab selects page 1 of the pager.
        assertEquals(1, tabs.viewPager.getCurrentItem());

        AllOffersFragment delivery = FoodTabs.page(tabs, 2);
        await(() -> !delivery.loading && delivery.items.size() > 0);
        // Only outlet 602 has the offer type of page 2, so it is the single item.
        assertEquals(1, delivery.items.size());
        assertEquals(602, ((ModelOutletItem) delivery.items.get(0)).getId());
    }
}
