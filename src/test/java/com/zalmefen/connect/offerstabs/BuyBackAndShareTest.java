/*
 * Robolectric tests on the merchant screen of merchant 501 for user 1001. The buy-back tests seed
 * a redemption of offer 9003 and a smiles balance. The redeemed row then opens either the buy-back
 * dialog or the no-balance dialog, according to the balance the screen loaded against the
 * 500-smile cost. The server makes the final balance check. The sharing tests enter tick mode with
 * the share icon, tick offers against the member's allowance, send through `ShareOffersDialog` and
 * a confirm dialog, and check what `/sharing/send` recorded. Helpers read and edit `server.data`
 * under the server's lock. `@After` stops the server and clears the stored login.
 */
package com.zalmefen.connect.offerstabs;

import static com.zalmefen.connect.offerstabs.MerchantScreens.rows;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.layout;
import static com.zalmefen.connect.offerstabs.OfferScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.AppServer.await;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalmefen.connect.common.StoredLogin;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.dialogs.CommonSuccessCallbackDialog;
import com.zalmefen.connect.dialogs.ConfirmDialog;
import com.zalmefen.connect.dialogs.ShareOffersDialog;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.fmlentertainer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;
import standin.AppServer;

/** Buying a redeemed offer back with smiles, and sharing ("pinging") offers, from the merchant screen. */
@RunWith(RobolectricTestRunner.class)
public class BuyBackAndShareTest {
    /**
     * Row titles used by `tapRow` to find the offers on the merchant screen.
     */
    private static final String BILL_OFFER = "20% off the total bill";
    private static final String MAIN_OFFER = "Buy one main course, get one free";

    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
        // The stored login is cleared so the next test does not start signed in as this user.
        StoredLogin.clear(RuntimeEnvironment.getApplication());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Sara's record (user 1001) in the server's data; call under the server's lock. */
    private JsonObject sara() {
        // The caller must hold the server's lock; this throws `AssertionError` when user 1001 is
        // missing.
        for (JsonElement user : server.data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("user_id").getAsString().equals("1001")) {
                return user.getAsJsonObject();
            }
        }
        throw new AssertionError("no user 1001");
    }

    /** Sara (user 1001) has redeemed the bill offer, and has the given smiles. */
    private void saraRedeemedTheBillOffer(int smiles) {
        // The redemption and the balance are set in one locked block, so the server sees both
        // changes together.
        synchronized (server) {
            JsonObject redemption = new JsonObject();
            redemption.addProperty("user_id", "1001");
            // 9003 is the bill offer, the one whose redeemability the first test checks
            // afterwards.
            redemption.addProperty("offer_id", "9003");
            redemption.addProperty("merchant_id", "501");
            redemption.addProperty("outlet_id", "602");
            redemption.addProperty("quantity", "1");
            redemption.addProperty("redemption_time", "2026-12-01 20:00:00");
            server.data.getAsJsonArray("redemptions").add(redemption);
            // The balance is stored as a JSON number, which `smilesOfSara` reads with `getAsInt`.
            sara().addProperty("smiles_balance", smiles);
        }
    }

    private int smilesOfSara() {
        synchronized (server) {
            return sara().get("smiles_balance").getAsInt();
        }
    }


    /** A redeemed offer bought back with enough smiles: the success dialog tells the new balance, which the server has taken, and the offer is redeemable again. */
    @Test
    public void aRedeemedOfferIsBoughtBackWithSmiles() throws Exception {
        server = AppServer.start(OfferScreens.quietApp());
        // 1200 smiles against a cost of 500, so the purchase should leave 1200 − 500 = 700.
        saraRedeemedTheBillOffer(1200);
        ActivityMerchentDetailContainer screen = MerchantScreens.open("501");

        OfferScreens.tapRow(rows(screen), BILL_OFFER);
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy instanceof BuyBackOfferDialog);
        assertEquals("1200 smiles", text(buy, R.id.tv_total_smiles));
        assertEquals("Use 500 smiles to get this offer again", text(buy, R.id.tv_smiles_required));
        buy.findViewById(R.id.btn_buy_offer_by_smiles).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof BuyBackSuccessDialog);

        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("700 smiles", text(success, R.id.tv_bb_new_smile_balance));
        assertEquals(BILL_OFFER, text(success, R.id.tv_offer_name));
        assertFalse(buy.isShowing());
        assertEquals(700, smilesOfSara());
        synchronized (server) {
            assertTrue(server.data.getAsJsonArray("redemptions").get(0).getAsJsonObject().get("bought_back").getAsBoolean());
        }
        // The merchant reference is kept so that a reload can be detected by a new object.
        ModelMerchant before = screen.merchant;
        success.findViewById(R.id.iv_close_buy_back).performClick();
        assertFalse(success.isShowing());
        // closing reloads the merchant, where the offer answers redeemable (2) again
        await(() -> screen.merchant != before);
        // In the first offers section, offer 9003 reports redeemability 2 again after the reload.
        assertEquals(2, screen.merchant.getOffersSections().get(0).getOffers_to_display().stream()
                .filter(offer -> offer.getOffer_id() == 9003).findFirst().get().getRedeemability());
    }

    /** Too few smiles for the offer: the no-balance dialog, and nothing is bought. */
    @Test
    public void withTooFewSmilesTheNoBalanceDialogShows() throws Exception {
        server = AppServer.start(OfferScreens.quietApp());
        // 300 is below the 500 cost, so the no-balance dialog opens and no purchase is sent.
        saraRedeemedTheBillOffer(300);
        ActivityMerchentDetailContainer screen = MerchantScreens.open("501");

        OfferScreens.tapRow(rows(screen), BILL_OFFER);
        Dialog noBalance = ShadowDialog.getLatestDialog();
        assertTrue(noBalance instanceof NoBalanceBuyBackDialog);
        assertEquals("300 smiles", text(noBalance, R.id.tv_total_smiles));
        noBalance.findViewById(R.id.iv_close_buy_back).performClick();
        assertFalse(noBalance.isShowing());
        // No call to `/smiles/purchase` was made.
        assertEquals(0, server.count("/smiles/purchase"));
    }

    /** Smiles spent elsewhere after the screen loaded: the server refuses with its message, the dialog stays, nothing is granted. */
    @Test
    public void aPurchaseBeyondTheStoredBalanceIsRefusedByTheServer() throws Exception {
        server = AppServer.start(OfferScreens.quietApp());
        // The screen loads with 800 smiles; the server's balance is then lowered to 450, so the
        // app still offers the purchase, which the server then refuses.
        saraRedeemedTheBillOffer(800);
        ActivityMerchentDetailContainer screen = MerchantScreens.open("501");
        synchronized (server) {
            sara().addProperty("smiles_balance", 450);
        }

        OfferScreens.tapRow(rows(screen), BILL_OFFER);
        Dialog buy = ShadowDialog.getLatestDialog();
        // The buy dialog is chosen from the 800 the screen loaded.
        assertTrue(buy instanceof BuyBackOfferDialog);
        buy.findViewById(R.id.btn_buy_offer_by_smiles).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonErrorDialog);

        assertEquals("You need 500 smiles; you have 450.", text(ShadowDialog.getLatestDialog(), R.id.textview_error_message));
        // On refusal the buy dialog stays open, the balance stays at 450 and the redemption gets
        // no `bought_back` flag.
        assertTrue(buy.isShowing());
        assertEquals(450, smilesOfSara());
        synchronized (server) {
            assertFalse(server.data.getAsJsonArray("redemptions").get(0).getAsJsonObject().has("bought_back"));
        }
    }

    /** Ticking an offer for sharing, sending it to a member: the server's answer is shown and the share recorded. */
    @Test
    public void aTickedOfferIsSharedWithAMember() throws Exception {
        server = AppServer.start(OfferScreens.quietApp());
        ActivityMerchentDetailContainer screen = MerchantScreens.open("501");
        RecyclerView rows = rows(screen);

        // The share icon sits in the rows and switches the screen to tick mode; `layout` lays the
        // rows out again before a row is tapped.
        rows.findViewById(R.id.iv_shareing_merchant).performClick();
        layout(screen);
        OfferScreens.tapRow(rows, MAIN_OFFER);
        // The action button shows the ticked count and the shares left.
        assertEquals("Share 1 offer (3 shares left)", screen.getActionButton().getText().toString());
        screen.getActionButton().performClick();

        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareOffersDialog);
        assertEquals("You want to share 1 offer of The Grill House.", text(share, R.id.tv_offers_sel_desc));
        ((EditText) share.findViewById(R.id.et_share_email)).setText(" omar@example.com ");
        share.findViewById(R.id.btn_send).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ConfirmDialog);
        confirm.findViewById(R.id.tv_confirm_positive).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonSuccessCallbackDialog);

        // The success message is the server's answer, naming the recipient member.
        assertEquals("1 offer shared with Omar.", text(ShadowDialog.getLatestDialog(), R.id.textview_error_message));
        assertFalse(share.isShowing());
        // After a successful share the action button is hidden.
        assertEquals(View.GONE, screen.getActionButton().getVisibility());
        synchronized (server) {
            // The seeded data holds two shares, so the new one is at index 2.
            JsonObject sent = server.data.getAsJsonArray("shared_offers").get(2).getAsJsonObject();
            assertEquals("1001", sent.get("sender_id").getAsString());
            assertEquals("1002", sent.get("recipient_id").getAsString());
            assertEquals("9001", sent.getAsJsonArray("offerId").get(0).getAsString());
            assertEquals("pending", sent.get("status").getAsString());
        }
    }

    /** Sara goes back from the merchant screen while her share is under way: the answer that comes after doesn't crash the app. */
    @Test
    public void aShareAnsweredAfterTheMerchantScreenIsLeftDoesNotCrash() throws Exception {
        server = AppServer.start(OfferScreens.quietApp());
        // `start` returns the controller, so the test can pause, stop and destroy the screen
        // itself.
        ActivityController<ActivityMerchentDetailContainer> controller = MerchantScreens.start("501", "Food");
        ActivityMerchentDetailContainer screen = controller.get();
        RecyclerView rows = rows(screen);

        rows.findViewById(R.id.iv_shareing_merchant).performClick();
        layout(screen);
        OfferScreens.tapRow(rows, MAIN_OFFER);
        screen.getActionButton().performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        ((EditText) share.findViewById(R.id.et_share_email)).setText("omar@example.com");
        share.findViewById(R.id.btn_send).performClick();
        // While the test holds the server's lock, the server cannot answer. So the confirm is
        // tapped and the screen is destroyed first, and the reply arrives only after the block
        // ends.
        synchronized (server) {
            // the server answers only once the screen is gone
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_positive).performClick();
            screen.onBackPressed();
            controller.pause().stop().destroy();
        }
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonSuccessCallbackDialog);
        // Exactly one send was made, and its reply arrived without a crash.
        assertEquals(1, server.count("/sharing/send"));
    }

    /**
     * The allowance: a tick beyond it is taken back with a message. A malformed e-mail is refused
     * before anything is sent; an address no member has is refused by the server, nothing recorded.
     */
    @Test
    public void sharesBeyondTheAllowanceOrToABadAddressAreRefused() throws Exception {
        server = AppServer.start(OfferScreens.quietApp());
        synchronized (server) {
            // An allowance of 2, stored as a string in user 1001's record.
            sara().addProperty("max_number_allowed_shares", "2");
        }
        ActivityMerchentDetailContainer screen = MerchantScreens.open("501");
        RecyclerView rows = rows(screen);

        rows.findViewById(R.id.iv_shareing_merchant).performClick();
        layout(screen);
        OfferScreens.tapRow(rows, MAIN_OFFER);
        // The second tick goes beyond the allowance, so it is taken back with an error dialog and
        // the button still counts one offer.
        OfferScreens.tapRow(rows, BILL_OFFER);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonErrorDialog);
        assertEquals("You can't share more offers.", text(ShadowDialog.getLatestDialog(), R.id.textview_error_message));
        assertEquals("Share 1 offer (0 share left)", screen.getActionButton().getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        screen.getActionButton().performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        EditText email = share.findViewById(R.id.et_share_email);
        // An address without a dot after the @ is refused in the app with an error dialog, and no
        // confirm dialog opens.
        email.setText("omar@example");
        share.findViewById(R.id.btn_send).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonErrorDialog);
        assertEquals("Please enter a valid e-mail address.", text(ShadowDialog.getLatestDialog(), R.id.textview_error_message));
        ShadowDialog.getLatestDialog().dismiss();

        // A well-formed address that no member has gets past the check and the confirm, so the
        // server refuses it.
        email.setText("nobody@example.com");
        share.findViewById(R.id.btn_send).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_positive).performClick();
        // The test waits until the send has been made and the action button is hidden.
        await(() -> server.count("/sharing/send") > 0 && screen.getActionButton().getVisibility() == View.GONE);
        assertFalse(ShadowDialog.getLatestDialog() instanceof CommonSuccessCallbackDialog);
        synchronized (server) {
            // Only the two seeded shares remain, so nothing was recorded.
            assertEquals(2, server.data.getAsJsonArray("shared_offers").size());
        }
    }
}
