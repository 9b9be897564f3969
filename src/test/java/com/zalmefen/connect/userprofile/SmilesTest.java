/*
 * Robolectric tests for the profile's smiles tab: showing the balance, buying a reward, refusing a
 * buy the balance can't cover, and hiding buy buttons when the balance is zero. Helpers open the
 * tab at index 2, tap a reward row's buy button and return the confirmation dialog, and read user
 * 1001's record in the server's data. Purchase results come back asynchronously, so each test
 * awaits the result dialog or the reloaded data before it reads views. It then checks both the
 * shown text and the balance the server stored.
 */
package com.zalmefen.connect.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static standin.AppServer.await;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalmefen.connect.account.SignedInFixture;
import com.zalmefen.connect.dialogs.SmilesBuybackDialog;
import com.zalmefen.connect.dialogs.SmilesSuccessDialog;
import com.zalmefen.connect.gamification.GamificationScreens;
import com.zalmefen.connect.homecontrolers.HomeTestSupport;
import com.zalmefen.fmlentertainer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SmilesTest extends SignedInFixture {
    /** The profile's smiles tab, loaded. */
    static SmilesFragment openSmiles() throws InterruptedException {
        UserProfileTabsFragment tabs = GamificationScreens.openProfileTabs();
        tabs.tabLayout.getTabAt(2).select();
        SmilesFragment smiles = UserProfileTest.page(tabs, SmilesFragment.class);
        // Laying out before this load finishes would measure empty views.
        await(() -> smiles.smiles != null);
        HomeTestSupport.layout(tabs.getActivity());
        return smiles;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the buy button of the reward named rewardName, then the confirmation's buy. */
    private static SmilesBuybackDialog buy(SmilesFragment smiles, String rewardName) {
        // The reward name's parent view is taken as the row, so the buy button is searched only
        // inside that row even though every row uses the same button id.
        View row = (View) HomeTestSupport.text(smiles.getView(), rewardName).getParent();
        View buy = row.findViewById(R.id.tv_buy_now_smiles_1);
        // performClick fires a view's listener even when the view is hidden, so visibility is
        // checked first.
        assertEquals(View.VISIBLE, buy.getVisibility());
        buy.performClick();
        // The cast throws ClassCastException if the tap opened any other kind of dialog.
        SmilesBuybackDialog confirm = (SmilesBuybackDialog) ShadowDialog.getLatestDialog();
        return confirm;
    }

    private JsonObject sara() {
        // Finds user 1001 in the server's users array; get() throws NoSuchElementException if no
        // such user exists. Callers hold the server's lock.
        return server.data.getAsJsonArray("users").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(user -> user.get("user_id").getAsString().equals("1001")).findFirst().get();
    }

    private int balance() {
        // Reads under the same monitor that the other accesses to the server's data in these tests
        // take.
        synchronized (server) {
            return sara().get("smiles_balance").getAsInt();
        }
    }

    @Test
    public void theSmilesTabShowsTheBalanceAndARewardIsBought() throws Exception {
        SmilesFragment smiles = openSmiles();
        // The tab groups digits ("1,200"), while the confirmation dialog shows the raw number
        // ("1200 smiles").
        assertEquals("1,200", text(smiles.getView(), R.id.smileBalanceTv));
        assertEquals("150", text(smiles.getView(), R.id.expireBalanceTv));

        SmilesBuybackDialog confirm = buy(smiles, "Cinema ticket");
        // The reward costs 500, so the expected new balance is 1200 − 500 = 700. It is checked in
        // the result dialog and in the server's stored record.
        assertEquals("1200 smiles", text(confirm.getWindow().getDecorView(), R.id.tv_user_smiles));
        assertEquals("Spend 500 smiles on Cinema ticket?", text(confirm.getWindow().getDecorView(), R.id.tv_message));
        confirm.findViewById(R.id.tv_buy_now).performClick();
        // The purchase request is asynchronous, so the test waits until the success dialog is the
        // latest dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof SmilesSuccessDialog);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Success", text(done.getWindow().getDecorView(), R.id.tv_bb_success));
        assertEquals("700 smiles", text(done.getWindow().getDecorView(), R.id.tv_bb_new_smile_balance));
        assertEquals("You bought Cinema ticket for 500 smiles.", text(done.getWindow().getDecorView(), R.id.tv_bb_success_message));
        assertEquals(700, balance());

        // Closing the result loads the smiles again.
        done.findViewById(R.id.iv_close_buy_back).performClick();
        // Waits for the reload to bring the new balance before it lays out and reads the tab
        // again.
        await(() -> smiles.smiles.data.currentSmiles == 700);
        HomeTestSupport.layout(smiles.getActivity());
        assertEquals("700", text(smiles.getView(), R.id.smileBalanceTv));
    }

    @Test
    public void withoutEnoughSmilesNothingIsBought() throws Exception {
        SmilesFragment smiles = openSmiles();
        // Brunch for two costs 1500, which exceeds the 1200 balance. The refusal still arrives as
        // a SmilesSuccessDialog, with the error title in place of "Success".
        buy(smiles, "Brunch for two").findViewById(R.id.tv_buy_now).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof SmilesSuccessDialog);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.opps), text(refused.getWindow().getDecorView(), R.id.tv_bb_success));
        assertEquals("You need 1500 smiles; you have 1200.", text(refused.getWindow().getDecorView(), R.id.tv_bb_success_message));
        assertEquals("1,200 smiles", text(refused.getWindow().getDecorView(), R.id.tv_bb_new_smile_balance));
        assertEquals(1200, balance());
        // No smile_purchases key in the server's data shows that no purchase was recorded.
        assertFalse(server.data.has("smile_purchases"));
    }

    @Test
    public void withNoSmilesAtAllNoRewardOffersToBuy() throws Exception {
        // Sets the balance to 0 before the tab opens, so the first load already sees it.
        synchronized (server) {
            sara().addProperty("smiles_balance", 0);
        }
        SmilesFragment smiles = openSmiles();
        View row = (View) HomeTestSupport.text(smiles.getView(), "Cinema ticket").getParent();
        // The button is expected to be INVISIBLE rather than GONE, so the row keeps its layout.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_buy_now_smiles_1).getVisibility());
        // Both rewards are still listed; only their buy buttons are hidden.
        assertEquals(2, smiles.smiles.data.smiles.size());
    }
}
