package com.zalmefen.connect.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zalmefen.connect.account.AccountFragment;
import com.zalmefen.connect.account.ProfileScreens;
import com.zalmefen.connect.account.SignedInFixture;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.fmlentertainer.R;
import com.zalmefen.connect.common.StoredLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends SignedInFixture {
    private void redeemed(String userId, String offerId, int quantity) {
        JsonObject redemption = new JsonObject();
        redemption.addProperty("user_id", userId);
        redemption.addProperty("offer_id", offerId);
        // The quantity goes in as a JSON string, not a number: a quantity of 2 is stored as "2".
        redemption.addProperty("quantity", String.valueOf(quantity));
        // The server object is locked while its data changes, so other code that locks the same
        // object never sees the array half-updated.
        synchronized (server) {
            server.data.getAsJsonArray("redemptions").add(redemption);
        }
    }


    /** Taps the account entry and starts the screen it asks for. */
    private <T extends AppCompatActivity> T open(int entry, Class<T> screen) {
        AccountFragment account = ProfileScreens.openAccount();
        ProfileScreens.click(account, entry);
        // Robolectric records the intent instead of launching it, so the test builds the screen
        // itself from this intent and the screen receives the intent's extras.
        Intent next = shadowOf(account.getActivity()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its loading begins
        // before this returns.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The rows on screen, as their shown texts ("name|savings" for a member). */
    private static List<String> rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_friends);
        List<String> rows = new ArrayList<>();
        // Only the children that are laid out are counted, not the adapter's items, so callers
        // wait for the expected count instead of reading it once.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.nameTv);
            TextView title = row.findViewById(R.id.tv_title);
            // A row with a name view is a member row, such as "Omar Nasser|EGP 240"; a row with a
            // title view is a section title, such as "Ranking"; any other row is recorded as
            // "header".
            if (name != null) {
                rows.add(name.getText() + "|" + ((TextView) row.findViewById(R.id.totalSavingTv)).getText());
            } else if (title != null) {
                rows.add(title.getText().toString());
            } else {
                rows.add("header");
            }
        }
        return rows;
    }

    @Test
    public void friendsAreRankedByTheirSavingsAndReferredFriendsApart() throws Exception {
        redeemed("1002", "9001", 2);
        redeemed("1001", "9001", 1);
        redeemed("1004", "9002", 1);
        FindFriendsFragmentActivity ranking = open(R.id.tv_account_find_friends, FindFriendsFragmentActivity.class);
        // Loading is asynchronous, so the test waits for the header, the title and the three
        // member rows before comparing them.
        await(() -> rows(ranking).size() == 5);
        assertEquals(List.of("header", "Ranking", "Omar Nasser|EGP 240", "Sara Haddad|AED 120", "Lina Saleh|AED 0"), rows(ranking));
        RecyclerView list = ranking.findViewById(R.id.recycler_friends);
        // Child 3 is the Sara Haddad row and must be drawn bold, while Omar Nasser's row at child
        // 2 keeps the default face; assertSame works because both faces are shared Typeface
        // constants.
        assertSame(Typeface.DEFAULT_BOLD, ((TextView) list.getChildAt(3).findViewById(R.id.nameTv)).getTypeface());
        assertSame(Typeface.DEFAULT, ((TextView) list.getChildAt(2).findViewById(R.id.nameTv)).getTypeface());

        // A second open goes through the account screen again and takes a new intent from it.
        ReferFriendFragmentActivity referred = open(R.id.tv_account_refer_friend, ReferFriendFragmentActivity.class);
        await(() -> rows(referred).size() == 4);
        // The referred list has its own title and may contain people, such as Karim Aziz, who are
        // not in the ranking checked above.
        assertEquals(List.of("header", "Friends you referred", "Karim Aziz|EGP 300", "Sara Haddad|AED 120"), rows(referred));
    }

    @Test
    public void aRefusedRankingClosesTheLoadingDialogAndListsNothing() throws Exception {
        // the stored session is no longer known to the server
        StoredLogin.signIn(app, "1001", "token-gone");
        // The screen is built without an intent, and its first fragment is the task that makes the
        // request.
        ReferFriendFragmentActivity referred = Robolectric.buildActivity(ReferFriendFragmentActivity.class).setup().get();
        ReferFriendFragmentActivity.ReferFriendTask task = (ReferFriendFragmentActivity.ReferFriendTask)
                referred.getSupportFragmentManager().getFragments().get(0);
        // The test waits for both conditions: a request counted by the server shows the call was
        // made, and the dialog closing shows its failed answer was handled.
        await(() -> server.count("/user/friends/ranking") > 0 && !task.progressDialog.isShowing());
        // Idling the main looper runs any work still posted, so the adapter count below reflects
        // the refused answer.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) referred.findViewById(R.id.recycler_friends)).getAdapter().getItemCount());
        // A refused ranking must leave the screen open; it must not finish the activity.
        assertFalse(referred.isFinishing());
    }
}
