/*
 * Tests the favourites screen reached from the account page. Its pager has a merchants page read
 * from the local store and an outlets page loaded from the server's /outlets endpoint. Favourites
 * are written straight into EntertainerDatabaseHandler's tables as ModelFavouriteInfo and
 * ModelMerchant rows, with private fields set by reflection, and both tables are emptied before
 * each test. The outlets request carries the favourite merchant ids, which lastOutletsCall reads
 * back from the server's recorded calls. The paging test holds a transaction open on the store to
 * delay the favourite marks until after rows are drawn. It then checks the marks on visible rows,
 * the page size, and that no outlet repeats across pages.
 */
package com.zalmefen.connect.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.zalmefen.connect.account.AccountFragment;
import com.zalmefen.connect.account.ProfileScreens;
import com.zalmefen.connect.account.SignedInFixture;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.models.ModelFavouriteInfo;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.offerstabs.ActivityMerchentDetailContainer;
import com.zalmefen.connect.offerstabs.OfferScreens;
import com.zalmefen.fmlentertainer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends SignedInFixture {
    @Before
    public void noStoredFavourites() {
        // Runs before each test, so favourites from one test never show in another.
        EntertainerDatabaseHandler.clearTable(ModelFavouriteInfo.class);
        EntertainerDatabaseHandler.clearTable(ModelMerchant.class);
    }

    /** A merchant marked favourite on its detail screen: the favourite row and the merchant's stored details. */
    private static void favourite(long userId, long merchantId, String name) throws Exception {
        // With a null name only the favourite row is written, leaving a favourite whose merchant
        // has no stored details.
        if (name != null) {
            storeMerchant(merchantId, name);
        }
        ModelFavouriteInfo info = new ModelFavouriteInfo();
        set(info, "user_id", userId);
        set(info, "merchent_id", merchantId);
        EntertainerDatabaseHandler.saveOrUpdate(ModelFavouriteInfo.class, info);
    }

    private static void storeMerchant(long merchantId, String name) {
        ModelMerchant merchant = new ModelMerchant();
        merchant.setId(merchantId);
        merchant.setName(name);
        EntertainerDatabaseHandler.saveOrUpdate(ModelMerchant.class, merchant);
    }

    /**
     * Reaches the handler's private static instance to get the same database the app writes to.
     */
    private static SQLiteDatabase storeDatabase() throws Exception {
        Field instance = EntertainerDatabaseHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        return ((EntertainerDatabaseHandler) instance.get(null)).getWritableDatabase();
    }

    private static void set(Object target, String field, long value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        // setLong works only on a field of type long, float or double; a narrower field makes it
        // throw IllegalArgumentException.
        f.setLong(target, value);
    }

    private FavouritesPagerFragment openFavourites() {
        AccountFragment account = ProfileScreens.openAccount();
        ProfileScreens.click(account, R.id.tv_account_favourites);
        shadowOf(Looper.getMainLooper()).idle();
        // The favourites screen is found by its class name as tag in the account page's manager;
        // the cast returns null if it wasn't added.
        return (FavouritesPagerFragment) account.getParentFragmentManager().findFragmentByTag(FavouritesPagerFragment.class.getName());
    }

    private static OutletListFragment outletsPage(FavouritesPagerFragment favourites) {
        ((ViewPager) favourites.getView().findViewById(R.id.pager_favourites)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment page : favourites.getChildFragmentManager().getFragments()) {
            if (page instanceof OutletListFragment) {
                return (OutletListFragment) page;
            }
        }
        throw new AssertionError("no outlets page");
    }

    private Map<String, String> lastOutletsCall() {
        // Locks on the server, as the other readers of calls do, and scans newest first to get the
        // latest request's params.
        synchronized (server) {
            for (int i = server.calls.size() - 1; i >= 0; i--) {
                if (server.calls.get(i).path.equals("/outlets")) {
                    return server.calls.get(i).params;
                }
            }
        }
        throw new AssertionError("no outlets asked for");
    }

    private static Intent nextStarted(FavouritesPagerFragment favourites) {
        // Consumes the started intent, so each tap's intent is read exactly once.
        Intent next = shadowOf(favourites.getActivity()).getNextStartedActivity();
        assertEquals(ActivityMerchentDetailContainer.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void favouritesListTheMerchantsAndTheirOutletsAndATapOpensTheMerchant() throws Exception {
        favourite(1001, 501, "The Grill House");
        favourite(1001, 504, "Cafe Luna");
        FavouritesPagerFragment favourites = openFavourites();

        FavouriteMerchantsFragment merchants = favourites.favouritesFragment;
        // Two favourites for user 1001 give two merchant rows.
        assertEquals(2, merchants.merchants.size());
        OfferScreens.tapRow(merchants.getView().findViewById(R.id.recycler_favourites), "Cafe Luna");
        ModelMerchant opened = nextStarted(favourites).getParcelableExtra(ActivityMerchentDetailContainer.EXTRA_MERCHANT);
        assertEquals(504, opened.getId());

        OutletListFragment outlets = outletsPage(favourites);
        await(() -> outlets.items.size() == 3 && !outlets.loading);
        // Both favourite merchant ids go to the server in one comma-separated parameter, and three
        // outlets come back.
        assertEquals("501,504", lastOutletsCall().get("merchant_id"));
        // The favourite marks are set after the items arrive, so they are awaited separately.
        await(() -> outlets.items.stream().allMatch(item -> ((ModelOutletItem) item).getMerchant().getIsFavourite() == 1));
        OfferScreens.tapRow(outlets.recyclerView, "Cafe Luna Marina");
        ModelOutletItem outlet = nextStarted(favourites).getParcelableExtra(ActivityMerchentDetailContainer.EXTRA_OUTLET);
        assertEquals(603, outlet.getId());
    }

    @Test
    public void onlyTheMembersOwnStoredFavouritesAreListed() throws Exception {
        // A favourite of user 1003 isn't listed for the signed-in user, and the 504 favourite has
        // no merchant row yet, so the merchants page shows its empty message.
        favourite(1003, 502, "Aqua Park");
        favourite(1001, 504, null);
        FavouritesPagerFragment favourites = openFavourites();
        assertTrue(favourites.favouritesFragment.merchants.isEmpty());
        assertEquals(View.VISIBLE, favourites.favouritesFragment.getView().findViewById(R.id.tv_no_favourites).getVisibility());

        // the merchant row comes later (the detail screen stores it); coming back to the page lists it
        storeMerchant(504, "Cafe Luna");
        OutletListFragment outlets = outletsPage(favourites);
        await(() -> !outlets.loading);
        // The outlets request still includes 504: it is built from the favourite rows alone,
        // without the merchant details.
        assertEquals("504", lastOutletsCall().get("merchant_id"));
        ((ViewPager) favourites.getView().findViewById(R.id.pager_favourites)).setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Returning to page 0 reads the store again and now finds merchant 504.
        assertEquals(1, favourites.favouritesFragment.merchants.size());
        assertEquals(504, favourites.favouritesFragment.merchants.get(0).getId());
    }

    @Test
    public void outletsComePageByPageWithoutOverlapAndEveryVisibleRowShowsTheFavouriteMark() throws Exception {
        synchronized (server) {
            // Eleven copies of the first outlet with ids 701 to 711 are added. Together with the
            // seed outlets for merchant 501, the server has 13 for this favourite.
            for (int i = 1; i <= 11; i++) {
                JsonObject outlet = server.data.getAsJsonArray("outlets").get(0).getAsJsonObject().deepCopy();
                outlet.addProperty("id", String.valueOf(700 + i));
                outlet.addProperty("name", "The Grill House " + i);
                server.data.getAsJsonArray("outlets").add(outlet);
            }
        }
        favourite(1001, 501, "The Grill House");
        // a busy store: the favourite marks, set off the main thread, come after the rows are drawn
        SQLiteDatabase store = storeDatabase();
        // An open transaction holds the store, so the favourite marks, written off the main
        // thread, wait until endTransaction below. The rows are drawn first.
        store.beginTransaction();
        OutletListFragment outlets;
        try {
            outlets = outletsPage(openFavourites());
            await(() -> outlets.items.size() == OutletListFragment.PAGE_SIZE && !outlets.loading);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // In finally, so the store is released even if the wait above fails.
            store.endTransaction();
        }
        // One full page arrived and more remain.
        assertFalse(outlets.lastPageLoaded);

        // the marks reach every row on screen
        await(() -> ((ModelOutletItem) outlets.items.get(0)).getMerchant().getIsFavourite() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayoutManager layout = (LinearLayoutManager) outlets.recyclerView.getLayoutManager();
        int last = layout.findLastVisibleItemPosition();
        // Fewer rows are visible than a page holds, so the loop checks only rows actually on
        // screen.
        assertTrue(last > 0 && last < OutletListFragment.PAGE_SIZE);
        for (int i = layout.findFirstVisibleItemPosition(); i <= last; i++) {
            ImageView mark = layout.findViewByPosition(i).findViewById(R.id.imageview_row_indicator);
            assertNotNull("row " + i, mark.getDrawable());
        }

        // Scrolling far past the end asks for the next page, which brings the list to all 13
        // outlets.
        outlets.recyclerView.scrollBy(0, 100000);
        await(() -> outlets.lastPageLoaded && !outlets.loading);
        assertEquals(13, outlets.items.size());
        // Thirteen distinct ids show the second page didn't repeat any outlet from the first.
        assertEquals(13, outlets.items.stream().map(item -> ((ModelOutletItem) item).getId()).distinct().count());
        outlets.recyclerView.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (server) {
            // The second scroll after the last page asks for nothing more: exactly two /outlets
            // calls in all.
            assertEquals(2, server.calls.stream().filter(call -> call.path.equals("/outlets")).count());
        }
    }
}
