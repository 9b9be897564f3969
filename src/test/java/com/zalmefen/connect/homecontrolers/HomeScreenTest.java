/*
 * Checks what the home screen shows after landing's Skip, with Dubai stored as the location: three
 * sections, the location label, the guest's cover and featured tiles, and a featured tile opening
 * its merchant page. Other tests vary the input. One edits the server's wallet data before
 * sign-in. One feeds HomeInfoResultListener a hand-written answer, bypassing the server, to see
 * wallet tiles without a balance leave the cover. One dismisses the message on the cover's second
 * tile. Each test calls quietApp, AppServer.start, an optional signIn, then chooseLocation, and
 * only then skipToHome and awaitHome, so home starts with a location and without the picker.
 */
package com.zalmefen.connect.homecontrolers;

import static com.zalmefen.connect.homecontrolers.HomeTestSupport.awaitHome;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.chooseLocation;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.layout;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.quietApp;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.signIn;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.skipToHome;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.text;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalmefen.connect.dialogs.BackgroundTask;
import com.zalmefen.connect.models.ModelHomeScreenInfo;
import com.zalmefen.connect.models.ModelHomeSectionTileItem;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.ApiServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void skipShowsTheLocationsHomeRowsAndAFeaturedTileOpensItsPage() throws Exception {
        AppClass app = quietApp();
        server = AppServer.start(app);
        chooseLocation(app, "1", "Dubai");

        HomeFragmentActivity activity = skipToHome();
        HomeFragment home = awaitHome(activity);

        // Cover, categories and the featured row of Dubai's merchants; a guest's cover welcomes.
        assertEquals(3, home.sections.size());
        assertEquals("Dubai", ((android.widget.TextView) activity.findViewById(R.id.tv_home_location)).getText().toString());
        View screen = activity.getWindow().getDecorView();
        text(screen, "Welcome to FML Entertainer");
        text(screen, "Food");
        text(screen, "Travel");
        text(screen, "Featured");
        text(screen, "Two day passes for one");
        // The cruise tile belongs to Cairo's featured row (see LocationPickerTest), so its absence
        // shows that home asked for Dubai's rows.
        assertTrue(texts(screen, "A dinner cruise for two").isEmpty());

        ((View) text(screen, "Buy one main course, get one free").getParent().getParent()).performClick();
        BackgroundTask page = (BackgroundTask) ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        WebView web = page.findViewById(R.id.webview_kaligo);
        // The whole URL string is compared, so any extra parameter added for a guest would fail
        // this check.
        assertEquals("https://merchants.stand-in.invalid/501", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aMembersDecimalWalletBalanceLeavesTheCoverToTheWalletTile() throws Exception {
        AppClass app = quietApp();
        server = AppServer.start(app);
        // The wallet entry for user 1001 is edited before sign-in, so home's first request already
        // sees a balance written with decimals.
        server.data.getAsJsonObject("wallets").getAsJsonObject("1001").addProperty("balance", "12.50");
        signIn(app, "1001", "token-sara-1");
        chooseLocation(app, "1", "Dubai");

        HomeFragment home = awaitHome(skipToHome());

        // Section 0 is the cover. With a balance present, only one tile is left there, and the
        // screen shows the amount with currency and both decimals.
        List<ModelHomeSectionTileItem> cover = home.sections.get(0).getTiles();
        assertEquals(1, cover.size());
        text(home.getView(), "AED 12.50");
        text(home.getView(), "Your wallet");
    }

    @Test
    public void everyWalletTileWithoutBalanceLeavesTheCover() throws Exception {
        AppClass app = quietApp();
        server = AppServer.start(app);
        chooseLocation(app, "1", "Dubai");
        HomeFragmentActivity activity = skipToHome();
        HomeFragment home = awaitHome(activity);

        // Two wallet tiles in a row: the second moves into the first one's place when it goes.
        JsonObject answer = new Gson().fromJson("{\"show_upgrade_button\":false,\"home_sections\":[{\"identifier\":\"main_cover\",\"tiles\":["
                + "{\"identifier\":\"wallet_tile\",\"wallet_balance\":\"0\"},{\"identifier\":\"wallet_tile\",\"wallet_balance\":\"\"},"
                + "{\"identifier\":\"messaging_tile\",\"messages\":[\"Hello\"]}]}]}", JsonObject.class);
        // The JSON is parsed first into a JsonObject and then into ModelHomeInfoData, and handed
        // straight to the listener. Its cover holds two wallet tiles without a usable balance,
        // followed by a messaging tile.
        new HomeInfoResultListener(home).onHomeInfo(new Gson().fromJson(answer, ModelHomeScreenInfo.ModelHomeInfoData.class));
        // Laying out after the listener runs lets the adapters rebind from the replaced sections
        // before the assertions read them.
        layout(activity);

        List<ModelHomeSectionTileItem> cover = home.sections.get(0).getTiles();
        // Exactly one tile remains and it is the messaging tile, so both wallet tiles are gone
        // whatever their order.
        assertEquals(1, cover.size());
        assertEquals("messaging_tile", cover.get(0).getIdentifier());
    }

    @Test
    public void dismissingTheMessageHidesItInItsOwnTile() throws Exception {
        AppClass app = quietApp();
        server = AppServer.start(app);
        chooseLocation(app, "1", "Dubai");
        HomeFragmentActivity activity = skipToHome();
        HomeFragment home = awaitHome(activity);

        // The guest's cover: the welcome tile, then the message tile.
        RecyclerView cover = activity.findViewById(R.id.recycler_home_cover);
        // Position 1 may be off screen; scrolling there and laying out again makes its view holder
        // exist, otherwise findViewHolderForAdapterPosition could return null.
        cover.scrollToPosition(1);
        layout(activity);
        text(cover, "Good to see you again!");
        View tile = cover.findViewHolderForAdapterPosition(1).itemView;
        // This clicks the remove icon inside the message tile, and the following layout rebinds
        // the list.
        tile.findViewById(R.id.iv_remove_promotion_home).performClick();
        layout(activity);

        // The view holder is looked up again after layout, since rebinding may give position 1 a
        // different holder; the message text in it must now be GONE.
        assertEquals(View.GONE, cover.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_promotion_text).getVisibility());
    }
}
