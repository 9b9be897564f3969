/*
 * Checks the savings breakdown and the redemption history screens against two redemptions held on
 * the test server. Before each test the default time zone is set to UTC and the redemption API is
 * pointed at the server, and the zone is restored afterwards. Each test opens the breakdown
 * activity with both pages enabled and waits on the savings adapter. It then switches the pager to
 * the redemption page and either opens a redemption's detail dialog or adds redemptions and
 * reloads the data.
 */
package com.zalmefen.connect.accountinfo;

import static com.zalmefen.connect.account.ProfileScreens.latest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.zalmefen.connect.account.SignedInFixture;
import com.zalmefen.connect.adapters.BreakdownAdapter;
import com.zalmefen.connect.models.ModelRedemptionSummeryResponse;
import com.zalmefen.connect.userprofile.ActivityBreakDownContainer;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.fmlentertainer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RedemptionHistoryTest extends SignedInFixture {
    /**
     * The default zone from before the test, which restoreZone puts back.
     */
    private TimeZone zone;
    /**
     * Today's date with the time fixed at 12:30:00.000, so the time the detail dialog prints is
     * known in advance.
     */
    private final LocalDateTime now = LocalDateTime.now().withHour(12).withMinute(30).withSecond(0).withNano(0);

    /**
     * Redemptions a year apart fall in different months, so the history has two month groups.
     */
    @Before
    public void twoRedemptionsInUtc() {
        zone = TimeZone.getDefault();
        // Redemption times are stored as zone-less local strings, so a fixed zone makes the text
        // shown equal the text stored.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Sends the app's redemption calls to the test server.
        AppPrefs.putString(app, "prefix_redemption", server.url());
        redeemed("9001", "501", "601", 2, "R-100", now);
        redeemed("9002", "502", "605", 1, "R-090", now.minusYears(1));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Adds a redemption of user 1001 to the server's data; quantity is stored as a string, and the
     * time uses "yyyy-MM-dd HH:mm:ss", so 12:30 is written as "12:30:00".
     */
    private void redeemed(String offer, String merchant, String outlet, int quantity, String code, LocalDateTime time) {
        JsonObject redemption = new JsonObject();
        redemption.addProperty("user_id", "1001");
        redemption.addProperty("offer_id", offer);
        redemption.addProperty("merchant_id", merchant);
        redemption.addProperty("outlet_id", outlet);
        redemption.addProperty("quantity", String.valueOf(quantity));
        redemption.addProperty("redemption_code", code);
        redemption.addProperty("redemption_time", time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        synchronized (server) {
            server.data.getAsJsonArray("redemptions").add(redemption);
        }
    }

    /** The breakdown screen as the profile's savings card opens it. */
    private ActivityBreakDownContainer openBreakdown() {
        Intent intent = new Intent(app, ActivityBreakDownContainer.class);
        intent.putExtra("showSaving", true);
        intent.putExtra("showRedemption", true);
        // setup() takes the activity through create, start and resume, so its pages exist before
        // the test looks for them.
        return Robolectric.buildActivity(ActivityBreakDownContainer.class, intent).setup().get();
    }

    /**
     * Returns the first attached fragment of the given type and fails the test with an
     * AssertionError if there is none.
     */
    private static <T extends Fragment> T page(ActivityBreakDownContainer activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void savingsByCategoryAndTheRedemptionsWithTheirDetail() throws Exception {
        ActivityBreakDownContainer activity = openBreakdown();
        RecyclerView categories = page(activity, ActivityBreakDownContainer.SavingsPage.class).getView().findViewById(R.id.rv_breakdown);
        BreakdownAdapter savings = (BreakdownAdapter) categories.getAdapter();
        // progressItems stays null until the savings answer has been applied.
        await(() -> savings.progressItems != null);
        assertEquals(1, savings.progressItems.size());
        ModelRedemptionSummeryResponse.ProgressData grill = savings.progressItems.get(0);
        assertEquals("Restaurants and Bars", grill.getName());
        assertEquals(240, grill.getSavings(), 0.001);
        assertEquals("AED", grill.getCurrency());

        ((ViewPager) activity.findViewById(R.id.vp_breakdown)).setCurrentItem(1);
        // Runs the page switch so the redemption fragment is created and starts loading.
        shadowOf(Looper.getMainLooper()).idle();
        RedemptionFragment redemptions = page(activity, RedemptionFragment.class);
        await(() -> redemptions.history != null);
        ExpandableListView months = redemptions.getView().findViewById(R.id.elv_redemption_history);
        // One group per month: one for now and one for a year earlier.
        assertEquals(2, months.getExpandableListAdapter().getGroupCount());
        // The newest month opens expanded.
        assertTrue(months.isGroupExpanded(0));
        assertFalse(redemptions.swipeRefresh.isRefreshing());

        // In flat positions, 0 is group 0's header and 1 is its first child while the group is
        // expanded, so this taps redemption R-100.
        months.performItemClick(null, 1, 0);
        RedemptionDetailDialog detail = (RedemptionDetailDialog) latest();
        assertEquals("R-100", text(detail, R.id.textview_referecne_no));
        assertEquals("The Grill House", text(detail, R.id.textview_merchnet_name));
        assertEquals("The Grill House Marina", text(detail, R.id.textview_outlet_name));
        // Half past noon stays half past noon (not half past midnight).
        assertTrue(text(detail, R.id.textview_redeemed_date).endsWith(String.valueOf(now.getYear()) + ", 12:30"));
    }

    @Test
    public void theYearsSavingsAndPullToRefreshPickUpNewRedemptions() throws Exception {
        ActivityBreakDownContainer activity = openBreakdown();
        ActivityBreakDownContainer.SavingsPage savingsPage = page(activity, ActivityBreakDownContainer.SavingsPage.class);
        BreakdownAdapter savings = (BreakdownAdapter) ((RecyclerView) savingsPage.getView().findViewById(R.id.rv_breakdown)).getAdapter();
        await(() -> savings.progressItems != null);
        // A redemption at the year's start counts for the year (and for the month only in January).
        redeemed("9002", "502", "605", 1, "R-110", now.withDayOfYear(1));
        // Asks for the year's savings, which fetches the data again and includes the redemption
        // just added.
        savingsPage.getView().findViewById(R.id.tv_by_year).performClick();
        // The added redemption's merchant brings a second category.
        await(() -> savings.progressItems != null && savings.progressItems.size() == 2);
        assertEquals(540, savings.progressItems.get(0).getTotal_savings(), 0.001);

        ((ViewPager) activity.findViewById(R.id.vp_breakdown)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RedemptionFragment redemptions = page(activity, RedemptionFragment.class);
        await(() -> redemptions.history != null);
        // One minute later than R-100, so it sorts first in the newest month.
        redeemed("9001", "501", "601", 1, "R-120", now.plusMinutes(1));
        // Calls the listener directly, as a pull gesture would, and refreshing is on at once,
        // before the answer arrives.
        new RedemptionRefreshListener(redemptions).onRefresh();
        assertTrue(redemptions.swipeRefresh.isRefreshing());
        await(() -> !redemptions.swipeRefresh.isRefreshing());
        // After the reload, the newest month's first redemption is the one just added.
        assertEquals("R-120", redemptions.history.getData().getMonthWiseRedemmptions().get(0).getRedemptions().get(0).getCode());
    }
}
