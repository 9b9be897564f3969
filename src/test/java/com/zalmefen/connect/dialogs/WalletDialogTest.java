/*
 * Covers the wallet dialog opened from the home screen's cover tile: redeeming at an outlet with a
 * PIN, the server's refusals, outlet search, and closing when the screen is rebuilt. The @Before
 * method signs user 1001 in, picks location 1 and skips to home. openWallet then waits for /home
 * to fill the cover list, taps its redemption button and waits for the outlet list, so every test
 * goes through it before touching the dialog. layout idles the main looper and measures the tree
 * at a fixed 1080 by 1920, so list rows are bound before they are searched or clicked. Balances
 * are checked in the server's wallets data, which starts at 150 for user 1001.
 */
package com.zalmefen.connect.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalmefen.connect.homecontrolers.HomeTestSupport;
import com.zalmefen.connect.accountinfo.WalletHistoryFragment;
import com.zalmefen.connect.common.StoredLogin;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class WalletDialogTest {
    private AppClass app;
    private ApiServer server;
    private ActivityController<HomeFragmentActivity> home;
    private HomeFragmentActivity activity;

    @Before
    public void signedInAtHome() throws Exception {
        app = HomeTestSupport.quietApp();
        server = AppServer.start(app);
        HomeTestSupport.signIn(app, "1001", "token-sara-1");
        HomeTestSupport.chooseLocation(app, "1", "Dubai");
        home = HomeTestSupport.skipToHomeScreen();
        activity = home.get();
    }

    @After
    public void stop() {
        server.stop();
        // Clears the stored login so the next test's signIn starts fresh.
        StoredLogin.clear(app);
    }

    @Test
    public void theWalletTileRedeemsAtAnOutletWithItsPinAndTheHistoryShowsTheSpending() throws Exception {
        // Paying 40 from 150 leaves 110 on the server; the result text shows the amount and the
        // reference W605-1.
        WalletDialog dialog = openWallet();
        pick(dialog, "Aqua Park Yas");
        ((EditText) dialog.requireView().findViewById(R.id.etAmount)).setText("40");
        // No other tap follows typePin, so entering the PIN is what sends the redemption.
        typePin(dialog, "8765");
        TextView result = dialog.requireView().findViewById(R.id.tvRedemptionResult);
        await(() -> result.getVisibility() == View.VISIBLE);

        assertEquals("110", server.data.getAsJsonObject("wallets").getAsJsonObject("1001").get("balance").getAsString());
        assertTrue(result.getText().toString().contains("Paid 40 AED"));
        assertTrue(result.getText().toString().contains("W605-1"));

        dialog.requireView().findViewById(R.id.tvWalletHistory).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The history screen is added under the tag walletHistory; idling first lets that
        // transaction commit.
        WalletHistoryFragment history = (WalletHistoryFragment) activity.getSupportFragmentManager().findFragmentByTag("walletHistory");
        await(() -> history.getPagerAdapter() != null);
        ViewPager pager = history.requireView().findViewById(R.id.viewPagerPointSummary);
        // Switches to the second page without animation, then lays it out so its rows exist before
        // the AED 40 entry is searched.
        pager.setCurrentItem(1, false);
        layout(history.requireView());
        TextView spentAmount = HomeTestSupport.text(pager, "AED 40");
        assertTrue(spentAmount != null);
    }

    @Test
    public void aWrongPinOrTooLargeAmountShowsTheServersMessageAndLeavesTheBalance() throws Exception {
        WalletDialog dialog = openWallet();
        pick(dialog, "Aqua Park Yas");
        // Sent with no amount typed; the wrong PIN 1111 is refused first, and the error dialog is
        // dismissed so the next wait can't match it again.
        typePin(dialog, "1111");
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonErrorDialog);
        HomeTestSupport.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "The pin is not correct");
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) dialog.requireView().findViewById(R.id.etAmount)).setText("500");
        typePin(dialog, "8765");
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonErrorDialog && ShadowDialog.getLatestDialog().isShowing());
        HomeTestSupport.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "The wallet balance is not enough");
        assertEquals("150", server.data.getAsJsonObject("wallets").getAsJsonObject("1001").get("balance").getAsString());
        // The result line stays GONE after both refusals, and the balance stays 150.
        assertEquals(View.GONE, dialog.requireView().findViewById(R.id.tvRedemptionResult).getVisibility());
    }

    @Test
    public void searchingNarrowsTheOutletsAndClearingTheQueryBringsThemAllBack() throws Exception {
        WalletDialog dialog = openWallet();
        EditText search = dialog.requireView().findViewById(R.id.etSearch);
        RecyclerView list = dialog.requireView().findViewById(R.id.rvWalletOutlets);
        // Taken before searching: the full list, with the loading footer counted in it.
        int all = list.getAdapter().getItemCount();
        search.setText("aqua");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // One outlet plus the loading footer.
        await(() -> list.getAdapter().getItemCount() == 2);
        layout(dialog.requireView());
        HomeTestSupport.text(list, "Aqua Park Yas");

        search.setText("  ");
        // Checked without waiting or a search action: a blank query brings the full list back at
        // once.
        assertEquals(all, list.getAdapter().getItemCount());
    }

    @Test
    public void theSearchListsOnlyTheOutletsThatTakeTheWallet() throws Exception {
        WalletDialog dialog = openWallet();
        EditText search = dialog.requireView().findViewById(R.id.etSearch);
        RecyclerView list = dialog.requireView().findViewById(R.id.rvWalletOutlets);
        search.setText("grill");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // The Marina outlet takes the wallet, the Downtown one doesn't: one outlet and the loading footer.
        await(() -> server.count("/outlets") > 1 && list.getAdapter().getItemCount() == 2);
        layout(dialog.requireView());
        HomeTestSupport.text(list, "The Grill House Marina");
    }

    @Test
    public void theWalletOpenWhileTheScreenIsRebuiltClosesAndOpensAgainWithItsBalance() throws Exception {
        openWallet();
        activity = home.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog tag is absent after recreation, so the dialog doesn't come back with the
        // rebuilt screen.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("walletDailog"));

        WalletDialog dialog = openWallet();
        TextView amount = dialog.requireView().findViewById(R.id.tvWalletAmount);
        // Opening it again reads the wallet afresh and shows the 150 balance.
        assertTrue(amount.getText().toString().contains("150"));
    }

    private WalletDialog openWallet() throws InterruptedException {
        // home's cover comes with its sections, once /home has answered
        RecyclerView[] cover = new RecyclerView[1];
        await(() -> {
            // Lays out on every poll because the cover list appears only after /home answers and
            // must be measured to exist.
            layout(activity.getWindow().getDecorView());
            return (cover[0] = activity.findViewById(R.id.recycler_home_cover)) != null
                    && cover[0].getAdapter() != null && cover[0].getAdapter().getItemCount() > 0;
        });
        layout(activity.getWindow().getDecorView());
        // The first cover row's redemption button opens the dialog under the tag walletDailog.
        cover[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnRedemption).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WalletDialog dialog = (WalletDialog) activity.getSupportFragmentManager().findFragmentByTag("walletDailog");
        RecyclerView list = dialog.requireView().findViewById(R.id.rvWalletOutlets);
        // The outlets and the loading footer.
        await(() -> list.getAdapter().getItemCount() > 1);
        return dialog;
    }

    private void pick(WalletDialog dialog, String outlet) {
        RecyclerView list = dialog.requireView().findViewById(R.id.rvWalletOutlets);
        layout(dialog.requireView());
        View name = HomeTestSupport.text(list, outlet);
        // Climbs from the name's TextView to the list's direct child, the row view, which takes
        // the click that picks the outlet.
        while (name.getParent() != list) {
            name = (View) name.getParent();
        }
        name.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void typePin(WalletDialog dialog, String pin) {
        ViewGroup keys = dialog.requireView().findViewById(R.id.pinKeyboardView);
        for (char digit : pin.toCharArray()) {
            // The keyboard is rows of three: digits 1 to 9 map to indexes 0 to 8, and 0 maps to
            // 10. For example, 8 becomes 7, which is row 2, column 1, and 0 is row 3, column 1.
            int index = digit == '0' ? 10 : digit - '1';
            ((ViewGroup) keys.getChildAt(index / 3)).getChildAt(index % 3).performClick();
        }
    }

    private static void layout(View root) {
        // Three passes, each after idling, so rows bound or posted during one layout are measured
        // in the next.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
    }
}
