/*
 * Drives the merchant detail screen through Robolectric against an API server started in each
 * test. Each test opens the screen, waits on the fragment's state with await, forces a layout, and
 * then checks the rows that were drawn. The screen is opened either through MerchantScreens.open
 * or by tapping an outlet row on home's offers tab and building the activity from the intent that
 * tap started. Server data is edited under a lock on the server object, and the local
 * merchant-update broadcast makes the screen load again. Every test assigns server, which the
 * after-hook stops before it clears the stored login.
 */
package com.zalmefen.connect.offerstabs;

import static com.zalmefen.connect.offerstabs.MerchantScreens.rows;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.layout;
import static com.zalmefen.connect.offerstabs.OfferScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmefen.connect.common.StoredLogin;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.homecontrolers.HomeTestSupport;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelSectionedOfferItem;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MerchantDetailTest {
    /**
     * Assigned by each test when it calls AppServer.start, and read by stopServer.
     */
    private ApiServer server;

    @After
    public void stopServer() {
        // Stops the server first and then clears the login kept by the application, so the next
        // test starts signed out against a fresh server.
        server.stop();
        StoredLogin.clear(RuntimeEnvironment.getApplication());
    }

    /** How visible the text is on its row: the alphas from the text up to the list multiplied. */
    private static float alpha(RecyclerView rows, String text) {
        // Starts at 1 and multiplies in each view's own alpha, from the matching text view up to
        // the list but not including it. For example, a row at 0.6 holding a text at 1.0 gives
        // 0.6.
        float alpha = 1;
        // The loop ends only on reaching rows, so the text must sit inside the list.
        for (View view = find(rows, text); view != rows; view = (View) view.getParent()) {
            alpha *= view.getAlpha();
        }
        return alpha;
    }

    /** A tapped outlet opens its merchant: the outlet, the offers under their section, the details; a section folds and unfolds; another outlet is picked. */
    @Test
    public void anOutletOpensItsMerchantWithOffersBySectionAndAnotherOutletCanBePicked() throws Exception {
        // quietApp's application is what the server is started for; MerchantScreens.open then
        // signs in and opens merchant 501 through the Food tile.
        server = AppServer.start(OfferScreens.quietApp());
        ActivityMerchentDetailContainer screen = MerchantScreens.open("501");
        RecyclerView rows = rows(screen);

        assertEquals("The Grill House", screen.getTitle().toString());
        // server.calls records each request path, so this shows the screen asked the server for
        // merchant 501 itself.
        assertTrue(server.calls.stream().anyMatch(call -> call.path.equals("/merchants/501")));
        assertNotNull(find(rows, "The Grill House Marina"));
        assertNotNull(find(rows, "Dubai 2027"));
        assertNotNull(find(rows, "Buy one main course, get one free"));
        assertNotNull(find(rows, "20% off the total bill"));
        // the delivery offer waits in the delivery list
        assertNull(find(rows, "Free dessert with a delivery order"));

        // A section's header is the parent of its title text, and its fold checkbox is looked up
        // inside that header.
        View section = (View) find(rows, "Dubai 2027").getParent();
        section.findViewById(R.id.cb_expend_offers).performClick();
        // A RecyclerView rebinds only on a layout pass, so without this the folded rows would
        // still be attached and find would see the old text.
        layout(screen);
        assertNull(find(rows, "Buy one main course, get one free"));
        assertNull(find(rows, "20% off the total bill"));
        ((View) find(rows, "Dubai 2027").getParent()).findViewById(R.id.cb_expend_offers).performClick();
        layout(screen);
        assertNotNull(find(rows, "Buy one main course, get one free"));
        // find only sees attached children, so scrolling to the last offer item brings the detail
        // rows after the offers into view.
        rows.scrollToPosition(screen.offersFragment.offerItems.size() - 1);
        layout(screen);
        assertNotNull(find(rows, "Charcoal grills and mezze since 1998."));
        assertNotNull(find(rows, "Good for"));
        // Scrolls back so the header row holding the dine-in and delivery switch is attached for
        // findViewById.
        rows.scrollToPosition(0);
        layout(screen);

        // the delivery offers and menus, and back
        rows.findViewById(R.id.tv_delivery_offers).performClick();
        // After the switch, the delivery offer and the menu section "Grills" are drawn and the
        // dine-in offers are gone.
        layout(screen);
        assertNotNull(find(rows, "Free dessert with a delivery order"));
        assertNotNull(find(rows, "Grills"));
        assertNull(find(rows, "Buy one main course, get one free"));
        // Returns to the dine-in list before the outlet selector row is used.
        rows.findViewById(R.id.tv_dine_in_offers).performClick();
        layout(screen);

        rows.findViewById(R.id.tv_outlet_selection).performClick();
        // ShadowDialog.getLatestDialog returns the dialog shown most recently, which here is the
        // one the selector opened.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof OtherLocationsDialog);
        assertEquals("The Grill House", ((TextView) picker.findViewById(R.id.tv_dialoge_title)).getText().toString());
        assertEquals("2 Outlets", ((TextView) picker.findViewById(R.id.tv_count_location)).getText().toString());
        ListView outlets = picker.findViewById(R.id.listview_other_locations);
        layout(screen);
        int downtown = -1;
        // Each row is built straight from the adapter and matched by outlet name, so the position
        // found does not rest on the order of the list.
        for (int i = 0; i < outlets.getCount(); i++) {
            View row = outlets.getAdapter().getView(i, null, outlets);
            if ("The Grill House Downtown".equals(((TextView) row.findViewById(R.id.textview_outlet_name)).getText().toString())) {
                downtown = i;
            }
        }
        // No view and an id of 0 are passed, so what follows depends on the listener acting on the
        // position.
        outlets.performItemClick(null, downtown, 0);
        // Picking an outlet closes the dialog.
        assertFalse(picker.isShowing());
        layout(screen);
        // The chosen outlet becomes the fragment's current outlet, with id 602 in the server data.
        assertEquals(602, screen.offersFragment.outlet.getId());
        assertNotNull(find(rows, "The Grill House Downtown"));
    }

    /** A merchant the server no longer has: the screen leaves its loading state and tells the server's reason. */
    @Test
    public void aMerchantThatFailsToLoadStopsLoadingAndShowsTheServersMessage() throws Exception {
        // The application is kept so that chooseLocation and the string lookup at the end use it;
        // this test never calls signIn.
        AppClass app = OfferScreens.quietApp();
        server = AppServer.start(app);
        HomeTestSupport.chooseLocation(app, "1", "Dubai");
        HomeFragmentActivity home = HomeTestSupport.skipToHome();
        // Page 1 of the tabs is the list of all offers, whose outlet rows open a merchant.
        AllOffersFragment all = FoodTabs.page(FoodTabs.open(home), 1);
        await(() -> all.items.size() > 0 && !all.loading);
        layout(home);
        // The lock keeps the server's own threads from reading data mid-edit. The merchant is
        // removed after the list has loaded, so its row is still there to tap while the detail
        // request misses it.
        synchronized (server) {
            server.data.getAsJsonArray("merchants").remove(server.find("merchants", "id", "505"));
        }
        OfferScreens.tapRow(all.outletsRecyclerView, "Sky Lounge JBR");
        // The shadow records the intent that the tap asked for instead of starting the activity,
        // and setup then drives it through create, start and resume.
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityMerchentDetailContainer screen = Robolectric.buildActivity(ActivityMerchentDetailContainer.class, intent).setup().get();

        // Both conditions are needed: the toast shows the server's reason and loading false means
        // the failure path has finished.
        await(() -> ShadowToast.getLatestToast() != null && !screen.offersFragment.adapter.loading);
        assertEquals("This merchant is not available", ShadowToast.getTextOfLatestToast());
        assertNull(screen.offersFragment.merchant);
        layout(screen);
        // Idling the main looper runs the posted work that shows the error row.
        shadowOf(Looper.getMainLooper()).idle();
        TextView error = rows(screen).findViewById(R.id.tv_error_laoding_offers);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(app.getString(R.string.failed_to_load_merhent), error.getText().toString());
    }

    /** The update broadcast (a redemption recorded elsewhere) loads the merchant again: the redeemed offer shows so. */
    @Test
    public void theMerchantUpdateBroadcastLoadsTheOffersAgain() throws Exception {
        server = AppServer.start(OfferScreens.quietApp());
        ActivityMerchentDetailContainer screen = MerchantScreens.open("501");
        synchronized (server) {
            // Records offer 9001 as redeemed at outlet 602 for user 1001, the id MerchantScreens
            // signs in with.
            server.data.getAsJsonArray("redemptions").add(JsonParser.parseString(
                    "{\"user_id\":\"1001\",\"offer_id\":\"9001\",\"outlet_id\":\"602\",\"redemption_code\":\"R-1\"}"));
        }
        // The reload replaces the merchant object, so comparing by identity against this reference
        // shows that a new load has finished.
        ModelMerchant before = screen.offersFragment.merchant;

        // The screen listens for this action through LocalBroadcastManager.
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("com.zalmefen.fml.merchent.update"));
        await(() -> screen.offersFragment.merchant != before && !screen.offersFragment.adapter.loading);
        layout(screen);
        // sectionOffers is keyed by section id and holds untyped items, hence the cast.
        for (Object offer : screen.offersFragment.sectionOffers.get("FML-DXB-2027")) {
            ModelSectionedOfferItem item = (ModelSectionedOfferItem) offer;
            // After the reload, offer 9001 must report 1 and every other offer in the section 2.
            assertEquals(item.getOffer_id() == 9001 ? 1 : 2, item.getRedeemability());
        }
        // the redeemed offer, which smiles can't buy back, is dimmed
        assertEquals(0.6f, alpha(rows(screen), "Buy one main course, get one free"), 0.01f);
        // An offer that has not been redeemed keeps full alpha.
        assertEquals(1.0f, alpha(rows(screen), "20% off the total bill"), 0.01f);
    }

    /** A featured merchant with several outlets opens on its first outlet and asks once which outlet is meant. */
    @Test
    public void aFeaturedMerchantWithSeveralOutletsAsksForTheOutlet() throws Exception {
        AppClass app = OfferScreens.quietApp();
        server = AppServer.start(app);
        // deepCopy leaves outlet 603 as it was, and the copy under id 608 gives the same merchant
        // a second outlet.
        JsonObject second = server.find("outlets", "id", "603").deepCopy();
        second.addProperty("id", "608");
        second.addProperty("name", "Cafe Luna Downtown");
        second.addProperty("neighborhood", "Downtown");
        server.data.getAsJsonArray("outlets").add(second);
        HomeFragmentActivity home = HomeTestSupport.skipToHome();
        AllOffersFragment all = FoodTabs.page(FoodTabs.open(home), 1);
        await(() -> all.items.size() > 0 && !all.loading);
        layout(home);
        OfferScreens.tapRow(all.outletsRecyclerView, "Cafe Luna");
        Intent intent = shadowOf(home).getNextStartedActivity();
        // On this path the tapped row hands the merchant to the screen as a parcelable extra.
        assertNotNull(intent.getParcelableExtra(ActivityMerchentDetailContainer.EXTRA_MERCHANT));
        ActivityMerchentDetailContainer screen = Robolectric.buildActivity(ActivityMerchentDetailContainer.class, intent).setup().get();

        // With two outlets the picker opens without any tap.
        await(() -> ShadowDialog.getLatestDialog() instanceof OtherLocationsDialog);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals("2 Outlets", ((TextView) picker.findViewById(R.id.tv_count_location)).getText().toString());
        // An outlet is already chosen while the picker is open.
        assertNotNull(screen.offersFragment.outlet);
        picker.findViewById(R.id.btn_diloge_cancal).performClick();

        // a reload doesn't ask again
        ModelMerchant before = screen.offersFragment.merchant;
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("com.zalmefen.fml.merchent.update"));
        await(() -> screen.offersFragment.merchant != before && !screen.offersFragment.adapter.loading);
        // The latest dialog is still the cancelled picker, so seeing it closed means the reload
        // opened no new one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
