package com.zalmefen.connect.offerstabs;

import static com.zalmefen.connect.homecontrolers.HomeTestSupport.layout;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.customlibs.recyclerviewpager.PullZoomRecyclerView;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.homecontrolers.HomeTestSupport;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test steps of the merchant detail tests: Sara signed in in Dubai opens a merchant from a category's
 * outlet list. Start the stand-in server first (AppServer.start); clear the sign-in after the test
 * (StoredLogin.clear).
 */
public final class MerchantScreens {
    private MerchantScreens() {
    }

    /** A merchant of the Food tile (Restaurants and Bars). */
    public static ActivityMerchentDetailContainer open(String merchantId) throws InterruptedException {
        return open(merchantId, "Food");
    }

    /**
     * Signs Sara in, goes home, opens the category tile, taps the first outlet row of the merchant in
     * "All offers", starts the screen that tap asks for and waits until its merchant is shown.
     */
    public static ActivityMerchentDetailContainer open(String merchantId, String tile) throws InterruptedException {
        return start(merchantId, tile).get();
    }

    /** As open, but hands back the screen's controller, to take the screen through its lifecycle. */
    public static ActivityController<ActivityMerchentDetailContainer> start(String merchantId, String tile) throws InterruptedException {
        AppClass app = (AppClass) RuntimeEnvironment.getApplication();
        OfferScreens.quietApp();
        HomeTestSupport.signIn(app, "1001", "token-sara-1");
        HomeTestSupport.chooseLocation(app, "1", "Dubai");
        HomeFragmentActivity home = HomeTestSupport.skipToHome();
        OffersTabFragment tabs = FoodTabs.open(home, tile);
        AllOffersFragment all = FoodTabs.page(tabs, 1);
        await(() -> all.items.size() > 0 && !all.loading);
        layout(home);
        String row = null;
        for (Object item : all.items) {
            if (item instanceof ModelOutletItem && ((ModelOutletItem) item).getMerchant() != null
                    && merchantId.equals("" + ((ModelOutletItem) item).getMerchant().getId())) {
                row = ((ModelOutletItem) item).getName();
                break;
            }
        }
        if (row == null) {
            throw new AssertionError("no outlet of merchant " + merchantId + " under " + tile);
        }
        OfferScreens.tapRow(all.outletsRecyclerView, row);
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityController<ActivityMerchentDetailContainer> screen = Robolectric.buildActivity(ActivityMerchentDetailContainer.class, intent).setup();
        awaitLoaded(screen.get());
        return screen;
    }

    /** The merchant screen's list of rows (header, offers, sections). */
    public static RecyclerView rows(ActivityMerchentDetailContainer screen) {
        return ((PullZoomRecyclerView) screen.findViewById(R.id.recycler_merchent_offers)).getRecyclerView();
    }

    /** Waits until the screen's rows are built from the loaded merchant, then lays it out. */
    public static void awaitLoaded(ActivityMerchentDetailContainer screen) throws InterruptedException {
        await(() -> screen.offersFragment.merchant != null && screen.offersFragment.adapter != null
                && !screen.offersFragment.adapter.loading);
        layout(screen);
    }
}
