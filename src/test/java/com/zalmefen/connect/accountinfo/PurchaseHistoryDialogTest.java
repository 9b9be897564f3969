/*
 * Drives the purchase history dialog against the test server and checks its list and paging. Each
 * test opens the dialog from the account screen, waits for the adapter to fill, and reads rows
 * straight from the adapter. The paging tests add 23 purchases to user 1001's two, lay the dialog
 * out so scrolling has rows to act on, scroll to the last row, and then compare the list with the
 * offsets recorded in the server's call log. Every read or write of the server's data or calls
 * happens while holding the server's lock.
 */
package com.zalmefen.connect.accountinfo;

import static com.zalmefen.connect.account.ProfileScreens.latest;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalmefen.connect.account.ProfileScreens;
import com.zalmefen.connect.account.SignedInFixture;
import com.zalmefen.fmlentertainer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PurchaseHistoryDialogTest extends SignedInFixture {
    /**
     * Taps the purchase history entry on a freshly opened account screen and takes the newest
     * dialog, so it relies on latest() returning what that tap just showed.
     */
    private PurchaseHistoryDialog open() {
        ProfileScreens.click(ProfileScreens.openAccount(), R.id.tv_account_purchase_history);
        return (PurchaseHistoryDialog) latest();
    }

    private static String name(ListView list, int position) {
        // Asks the adapter for a new row view with no recycled view, which works for any position,
        // including rows not on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_purchased_offer_name)).getText().toString();
    }

    /** 23 more purchases of Sara's, more than one page of 20. */
    private void addVouchers() {
        // Holds the server's lock while changing its data, since the server may be answering a
        // request at the same time.
        synchronized (server) {
            for (int i = 1; i <= 23; i++) {
                JsonObject purchase = new JsonObject();
                purchase.addProperty("user_id", "1001");
                purchase.addProperty("name", "Voucher " + i);
                purchase.addProperty("price", "10");
                // Day i padded to two digits, e.g. i = 3 gives "2025-01-03T10:00:00+0400", so each
                // voucher has its own date; Locale.ENGLISH keeps the digits ASCII.
                purchase.addProperty("date", String.format(Locale.ENGLISH, "2025-01-%02dT10:00:00+0400", i));
                server.data.getAsJsonArray("purchases").add(purchase);
            }
        }
    }

    /** The offsets the app asked for, in order. */
    private List<String> offsets() {
        synchronized (server) {
            // Keeps only calls to user 1001's purchases path, in the order they were logged, and
            // maps each to its "offset" parameter, which is null for a call that sent none.
            return server.calls.stream().filter(c -> c.path.equals("/users/1001/purchases"))
                    .map(c -> c.params.get("offset")).collect(Collectors.toList());
        }
    }

    /**
     * Gives the dialog's views an exact 1080×1920 size and position so the list has on-screen rows
     * for setSelection to scroll, then runs whatever the main looper has queued, such as a page
     * load started by the scroll.
     */
    private static void layout(PurchaseHistoryDialog dialog) {
        View root = dialog.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCustomersPurchasesAreListedNewestFirst() throws Exception {
        PurchaseHistoryDialog dialog = open();
        ListView list = dialog.findViewById(R.id.lv_purchased_history);
        // The two purchases user 1001 already has on the server.
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("FML Entertainer 2027 membership", name(list, 0));
        assertEquals("Cinema add-on", name(list, 1));
        // With purchases present, the no-purchase view stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.includer_no_purchase).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageWithoutOverlap() throws Exception {
        addVouchers();
        PurchaseHistoryDialog dialog = open();
        ListView list = dialog.findViewById(R.id.lv_purchased_history);
        // 2 + 23 = 25 purchases, of which the first page holds 20.
        await(() -> list.getAdapter().getCount() == 20);
        layout(dialog);
        // Laying out before and after selecting the last row brings the end of the list into view,
        // which is what asks for the next page.
        list.setSelection(19);
        layout(dialog);
        // 20 from the first page plus the remaining 5.
        await(() -> list.getAdapter().getCount() == 25);

        Set<String> names = new HashSet<>();
        for (int i = 0; i < 25; i++) {
            names.add(name(list, i));
        }
        // All 25 names differ (two purchases plus Voucher 1 to 23), so 25 distinct names mean no
        // row was loaded twice and none was skipped.
        assertEquals(25, names.size());
        List<String> offsets = offsets();
        assertEquals("0", offsets.get(0));
        assertEquals("20", offsets.get(1));
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgainOnTheNextScroll() throws Exception {
        addVouchers();
        PurchaseHistoryDialog dialog = open();
        ListView list = dialog.findViewById(R.id.lv_purchased_history);
        await(() -> list.getAdapter().getCount() == 20);
        // The server doesn't know the session for a moment, so the second page is refused.
        JsonElement session;
        synchronized (server) {
            // The removed session is kept so the same entry can be restored afterwards.
            session = server.data.getAsJsonObject("sessions").remove("token-sara-1");
        }
        layout(dialog);
        list.setSelection(19);
        layout(dialog);
        // The second, refused request for offset 20 has been made.
        await(() -> server.count("/users/1001/purchases") >= 2);
        synchronized (server) {
            server.data.getAsJsonObject("sessions").add("token-sara-1", session);
        }
        // Scrolling back to the top and then to the end again makes the list reach its end a
        // second time.
        list.setSelection(0);
        layout(dialog);
        list.setSelection(19);
        layout(dialog);
        await(() -> server.count("/users/1001/purchases") >= 3);
        // Offset 20 is asked for twice, so the refused page did not count as loaded.
        assertEquals(List.of("0", "20", "20"), offsets().subList(0, 3));
        await(() -> list.getAdapter().getCount() == 25);
    }
}
