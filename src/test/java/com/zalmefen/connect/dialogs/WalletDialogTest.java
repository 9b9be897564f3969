package com.zalmefen.connect.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalmefen.connect.accountinfo.WalletHistoryFragment;
import com.zalmefen.connect.common.StoredLogin;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.models.ModelLocationItem;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.SettingsPrefs;
import com.zalmefen.fmlentertainer.ActivityLanding;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class WalletDialogTest {
    private AppClass app;
    private ApiServer server;
    private HomeFragmentActivity activity;

    @Before
    public void signedInAtHome() throws Exception {
        app = (AppClass) RuntimeEnvironment.getApplication();
        AppPrefs.initPrefs(app);
        UserPrefs.initLoginPrefs(app);
        SettingsPrefs.initPrefs();
        SettingsPrefs.setInt("location_permission_dlg", 1);
        SettingsPrefs.setInt("home_location_tutorial", 1);
        AppPrefs.putString(app, "is_user_rated", "true");
        EntertainerDatabaseHandler.init(app);
        EntertainerDatabaseHandler.clearTable(ModelLocationItem.class);
        server = AppServer.start(app);
        UserPrefs.loginPrefs.edit().putString("user_id", "1001").putString("user_session_key", "token-sara-1")
                .putString("is_demographics_updated", "1").putString("location_1001", "1").putString("loc_name_1001", "Dubai").commit();

        ActivityLanding landing = Robolectric.buildActivity(ActivityLanding.class).setup().get();
        landing.findViewById(R.id.btn_skip).performClick();
        Intent next = shadowOf(landing).getNextStartedActivity();
        activity = Robolectric.buildActivity(HomeFragmentActivity.class, next).setup().get();
    }

    @After
    public void stop() {
        server.stop();
        StoredLogin.clear(app);
    }

    @Test
    public void theWalletTileRedeemsAtAnOutletWithItsPinAndTheHistoryShowsTheSpending() throws Exception {
        WalletDialog dialog = openWallet();
        pick(dialog, "Aqua Park Yas");
        ((EditText) dialog.requireView().findViewById(R.id.etAmount)).setText("40");
        typePin(dialog, "8765");
        TextView result = dialog.requireView().findViewById(R.id.tvRedemptionResult);
        await(() -> result.getVisibility() == View.VISIBLE);

        assertEquals("110", server.data.getAsJsonObject("wallets").getAsJsonObject("1001").get("balance").getAsString());
        assertTrue(result.getText().toString().contains("Paid 40 AED"));
        assertTrue(result.getText().toString().contains("W605-1"));

        dialog.requireView().findViewById(R.id.tvWalletHistory).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WalletHistoryFragment history = (WalletHistoryFragment) activity.getSupportFragmentManager().findFragmentByTag("walletHistory");
        await(() -> history.getPagerAdapter() != null);
        ViewPager pager = history.requireView().findViewById(R.id.viewPagerPointSummary);
        pager.setCurrentItem(1, false);
        layout(history.requireView());
        TextView spentAmount = findText(pager, "AED 40");
        assertTrue(spentAmount != null);
    }

    @Test
    public void aWrongPinOrTooLargeAmountShowsTheServersMessageAndLeavesTheBalance() throws Exception {
        WalletDialog dialog = openWallet();
        pick(dialog, "Aqua Park Yas");
        typePin(dialog, "1111");
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonErrorDialog);
        assertTrue(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "The pin is not correct") != null);
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) dialog.requireView().findViewById(R.id.etAmount)).setText("500");
        typePin(dialog, "8765");
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonErrorDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "The wallet balance is not enough") != null);
        assertEquals("150", server.data.getAsJsonObject("wallets").getAsJsonObject("1001").get("balance").getAsString());
        assertEquals(View.GONE, dialog.requireView().findViewById(R.id.tvRedemptionResult).getVisibility());
    }

    @Test
    public void searchingNarrowsTheOutletsAndClearingTheQueryBringsThemAllBack() throws Exception {
        WalletDialog dialog = openWallet();
        EditText search = dialog.requireView().findViewById(R.id.etSearch);
        RecyclerView list = dialog.requireView().findViewById(R.id.rvWalletOutlets);
        int all = list.getAdapter().getItemCount();
        search.setText("aqua");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // One outlet plus the loading footer.
        await(() -> list.getAdapter().getItemCount() == 2);
        layout(dialog.requireView());
        assertTrue(findText(list, "Aqua Park Yas") != null);

        search.setText("  ");
        assertEquals(all, list.getAdapter().getItemCount());
    }

    private WalletDialog openWallet() throws InterruptedException {
        // home's cover comes with its sections, once /home has answered
        RecyclerView[] cover = new RecyclerView[1];
        await(() -> {
            layout(activity.getWindow().getDecorView());
            return (cover[0] = activity.findViewById(R.id.recycler_home_cover)) != null
                    && cover[0].getAdapter() != null && cover[0].getAdapter().getItemCount() > 0;
        });
        layout(activity.getWindow().getDecorView());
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
        View name = findText(list, outlet);
        while (name.getParent() != list) {
            name = (View) name.getParent();
        }
        name.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void typePin(WalletDialog dialog, String pin) {
        ViewGroup keys = dialog.requireView().findViewById(R.id.pinKeyboardView);
        for (char digit : pin.toCharArray()) {
            int index = digit == '0' ? 10 : digit - '1';
            ((ViewGroup) keys.getChildAt(index / 3)).getChildAt(index % 3).performClick();
        }
    }

    private static void layout(View root) {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
