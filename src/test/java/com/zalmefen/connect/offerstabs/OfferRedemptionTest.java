/*
 * Robolectric tests of redeeming an offer from the merchant detail screen. They cover the merchant
 * PIN path against the API server, a wrong PIN, a signed-out tap, and delivery redemptions kept in
 * the local database while offline or during a phone call. Each test opens merchant 501's screen
 * and reaches the offer's detail dialog through openOffer, after deliveryOffersAt for delivery
 * offers. It types a PIN on the dialog's own keypad, then checks the dialog's views against the
 * server's JSON data, its recorded calls or the stored ModelRedeemptionValues rows. Setup and
 * teardown reset the server, the redemption table and the stored login around every test.
 */
package com.zalmefen.connect.offerstabs;

import static com.zalmefen.connect.homecontrolers.HomeTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalmefen.connect.common.StoredLogin;
import com.zalmefen.connect.customlibs.recyclerviewpager.PullZoomRecyclerView;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.models.ModelRedeemptionValues;
import com.zalmefen.fmlentertainer.ActivityLanding;
import com.zalmefen.fmlentertainer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.ApiServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class OfferRedemptionTest {
    /**
     * Started anew before each test; assertions read its data JSON and its calls list.
     */
    private ApiServer server;
    /**
     * Set by each test through MerchantScreens.open before any helper below runs, since openOffer
     * and deliveryOffersAt read it.
     */
    private ActivityMerchentDetailContainer screen;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start(RuntimeEnvironment.getApplication());
        EntertainerDatabaseHandler.init(RuntimeEnvironment.getApplication());
        // Emptying the table matters because the delivery tests assert exactly one stored row, and
        // a row left from an earlier test would break that count.
        EntertainerDatabaseHandler.clearTable(ModelRedeemptionValues.class);
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the login keeps one test's sign-in state from leaking into the next.
        StoredLogin.clear(RuntimeEnvironment.getApplication());
    }

    /** Taps the offer on the merchant screen, continues at the current outlet and returns the offer's detail dialog. */
    private Dialog openOffer(String name) {
        // The layout pass gives the offers list its child rows; without them tapRow finds nothing
        // and throws an AssertionError.
        layout(screen);
        OfferScreens.tapRow(((PullZoomRecyclerView) screen.findViewById(R.id.recycler_merchent_offers)).getRecyclerView(), name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Some offers first show a popup with a continue view. When it is present, it is tapped
        // and the next dialog becomes the detail. Otherwise the first dialog is already the
        // detail.
        if (dialog.findViewById(R.id.textview_popup_contniue) != null) {
            dialog.findViewById(R.id.textview_popup_contniue).performClick();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(dialog instanceof OfferDetailDialog);
        return dialog;
    }

    /** Shows the delivery offers at the named outlet, as picked from the outlet list. */
    private void deliveryOffersAt(String outlet) {
        layout(screen);
        screen.findViewById(R.id.tv_delivery_offers).performClick();
        // A second layout is needed after switching to delivery offers, before the outlet name
        // view can be clicked; that click opens the other-locations dialog.
        layout(screen);
        screen.findViewById(R.id.tv_outlet_name_delivery).performClick();
        ListView outlets = ShadowDialog.getLatestDialog().findViewById(R.id.listview_other_locations);
        // Each dialog position is matched with the merchant's outlet index, so the dialog must
        // list outlets in the merchant's order. The final assert confirms that the chosen outlet
        // took effect.
        for (int i = 0; i < screen.offersFragment.merchant.getOutlets().size(); i++) {
            if (screen.offersFragment.merchant.getOutlets().get(i).getName().equals(outlet)) {
                outlets.performItemClick(null, i, i);
            }
        }
        assertEquals(outlet, screen.offersFragment.outlet.getName());
    }

    /** Taps the PIN box, then the pad's keys. */
    private static void enterPin(Dialog dialog, String pin) {
        // Tapping the round PIN view brings up the keypad. Each digit key is then found by its
        // shown label, so a hidden key makes find return null and the click throw.
        dialog.findViewById(R.id.pin_code_round_view).performClick();
        View pad = dialog.findViewById(R.id.pin_code_keyboard_view);
        for (char digit : pin.toCharArray()) {
            OfferScreens.find(pad, String.valueOf(digit)).performClick();
        }
    }

    /** Runs the main looper, the clock moving on, until the view shows. */
    private static void awaitShown(View view) throws InterruptedException {
        await(() -> {
            // Each poll moves the paused main looper's clock 100 ms so that delayed posts run;
            // await repeats until the view turns VISIBLE.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return view.getVisibility() == View.VISIBLE;
        });
    }

    private JsonObject storedRedemption(String code) {
        // Returns the first entry whose redemption_code equals the code, or null when none
        // matches.
        for (JsonElement entry : server.data.getAsJsonArray("redemptions")) {
            if (entry.getAsJsonObject().get("redemption_code").getAsString().equals(code)) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void merchantPinRedeemsTheOfferAndShowsTheReferenceCode() throws Exception {
        screen = MerchantScreens.open("501");
        Dialog detail = openOffer("Buy one main course, get one free");

        enterPin(detail, "1234");
        // The view is taken now, but its text is read only after the reference container shows,
        // once the server's reply has filled it.
        TextView code = detail.findViewById(R.id.tv_refernce_code);
        awaitShown(detail.findViewById(R.id.ll_redeem_ref_container));

        // The shown code must match a redemption that the server stored for offer 9001 and user
        // 1001.
        JsonObject redemption = storedRedemption(code.getText().toString());
        assertEquals("9001", redemption.get("offer_id").getAsString());
        assertEquals("1001", redemption.get("user_id").getAsString());

        // After redemption, the same button opens the result dialog; its savings text must mention
        // 120.
        detail.findViewById(R.id.btn_redeem).performClick();
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result instanceof OfferRedemptionDialog);
        assertTrue(((TextView) result.findViewById(R.id.tvEstimatedSavingText)).getText().toString().contains("120"));
    }

    @Test
    public void wrongPinShowsTheServersMessage() throws Exception {
        screen = MerchantScreens.open("501");
        Dialog detail = openOffer("Buy one main course, get one free");

        enterPin(detail, "9999");
        TextView error = detail.findViewById(R.id.error_text);
        awaitShown(error);

        // The error text is the server's message word for word, and the empty redemptions array
        // shows that nothing was stored.
        assertEquals("The merchant PIN is not correct. Please ask the staff to try again.", error.getText().toString());
        assertEquals(0, server.data.getAsJsonArray("redemptions").size());
    }

    @Test
    public void signedOutTapOpensTheLandingScreenOnce() throws Exception {
        screen = MerchantScreens.open("501");
        layout(screen);
        // The login is cleared only after the screen is open, so the tap is made as a signed-out
        // user.
        StoredLogin.clear(screen);

        OfferScreens.tapRow(((PullZoomRecyclerView) screen.findViewById(R.id.recycler_merchent_offers)).getRecyclerView(), "Buy one main course, get one free");

        int landings = 0;
        // Drains every started intent and counts those for ActivityLanding, so a second landing
        // launch from the one tap fails the count of one.
        for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(ActivityLanding.class.getName())) {
                landings++;
            }
        }
        assertEquals(1, landings);
    }

    @Test
    public void deliveryOfferRedeemedOfflineIsStoredWithItsDloReference() throws Exception {
        screen = MerchantScreens.open("501");
        deliveryOffersAt("The Grill House Downtown");
        Dialog detail = openOffer("Free dessert with a delivery order");
        // The device goes offline only after the detail dialog is open, so the redemption itself
        // meets a missing network.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        enterPin(detail, "1234");

        // There is no wait here: the DLO- reference must show at once, because the redemption is
        // kept locally.
        String code = ((TextView) detail.findViewById(R.id.tv_refernce_code)).getText().toString();
        assertTrue(code, code.startsWith("DLO-"));
        List<?> stored = EntertainerDatabaseHandler.queryAll(ModelRedeemptionValues.class);
        assertEquals(1, stored.size());
        assertEquals(code, ((ModelRedeemptionValues) stored.get(0)).getRedeemption_ref_no());
        assertEquals("9004", ((ModelRedeemptionValues) stored.get(0)).getOffer_id());
        // The stored time is text in the form yyyy-MM-dd HH:mm:ss z. Parsing it and requiring it
        // to be within 60000 ms of now checks that it was stamped at redemption time.
        Date redeemedAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.ENGLISH).parse(((ModelRedeemptionValues) stored.get(0)).getRedemption_time());
        assertTrue(Math.abs(redeemedAt.getTime() - System.currentTimeMillis()) < 60000);
        // While offline, not a single request to /redemptions may have been made.
        assertEquals(0, server.calls.stream().filter(call -> call.path.equals("/redemptions")).count());
    }

    @Test
    public void deliveryOfferRedeemedDuringACallIsSentWhenTheCallEnds() throws Exception {
        // The permission is granted before the screen opens, so the app can read the call state
        // that the test then sets.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        screen = MerchantScreens.open("501");
        deliveryOffersAt("The Grill House Downtown");
        Dialog detail = openOffer("Free dessert with a delivery order");
        TelephonyManager telephony = (TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE);
        // With a call off-hook, the redemption is kept locally, just as when offline, and the
        // table holds one row.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);

        enterPin(detail, "1234");
        String code = ((TextView) detail.findViewById(R.id.tv_refernce_code)).getText().toString();
        assertTrue(code, code.startsWith("DLO-"));
        assertEquals(1, EntertainerDatabaseHandler.queryAll(ModelRedeemptionValues.class).size());

        // Ending the call should send the stored row. Each poll moves the looper 500 ms until the
        // table is empty, and then the server must hold that code for offer 9004.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return EntertainerDatabaseHandler.queryAll(ModelRedeemptionValues.class).isEmpty();
        });
        assertEquals("9004", storedRedemption(code).get("offer_id").getAsString());
    }
}
