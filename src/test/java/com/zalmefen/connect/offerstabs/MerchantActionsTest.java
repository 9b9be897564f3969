/*
 * Robolectric tests that drive the merchant detail screen's actions and the hotel booking form
 * against an ApiServer whose JSON data a test can change and read back. startServer starts the
 * server, initialises the database, empties favourites and merchants, switches log_analytics on in
 * the served config and clears ConfigPrefs' static prefs field; stopServer stops the server and
 * clears the stored login. The private helpers do the steps: click scrolls the screen's rows until
 * a view id is laid out and taps it, pick, choose and date work the form's picker dialogs, and
 * next, loadedUrl and awaitEvent read back what a tap produced. The map runs on a FakeMap that the
 * test installs in ShadowGoogleMaps before the map opens.
 */
package com.zalmefen.connect.offerstabs;

import static com.zalmefen.connect.homecontrolers.HomeTestSupport.layout;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.j256.ormlite.dao.DaoManager;
import com.zalmefen.connect.analyticshandlers.AnalyticsDatabaseHandler;
import com.zalmefen.connect.common.ApiUrls;
import com.zalmefen.connect.common.StoredLogin;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.customlibs.recyclerviewpager.PullZoomRecyclerView;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.dialogs.BookingRequestDialog;
import com.zalmefen.connect.dialogs.InviteDialog;
import com.zalmefen.connect.dialogs.ShareDialog;
import com.zalmefen.connect.gamification.activity.RecentReviewsActivity;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.homecontrolers.HomeTestSupport;
import com.zalmefen.connect.maps.ActivityOutletMap;
import com.zalmefen.connect.maps.FakeMap;
import com.zalmefen.connect.maps.ShadowGoogleMaps;
import com.zalmefen.connect.models.AnalyticsEventDataModel;
import com.zalmefen.connect.models.ModelFavouriteInfo;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.utils.ConfigPrefs;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import standin.ApiServer;
import standin.AppServer;

/**
 * The merchant screen's actions (call, e-mail, website and menu, invite, reviews, the
 * outlet map, the favourite mark) and the hotel booking request. Google's map doesn't render under
 * Robolectric: the map fragment hands over a FakeMap (ShadowGoogleMaps).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGoogleMaps.Availability.class, ShadowGoogleMaps.MapFragment.class},
        instrumentedPackages = {"com.google.android.gms.common.GooglePlayServicesUtil", "com.google.android.gms.maps.SupportMapFragment"})
public class MerchantActionsTest {
    // Set in startServer and used by openHotel, clearEvents, awaitEvent and for resource strings
    // in the messages the tests look for.
    private AppClass app;
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        app = (AppClass) RuntimeEnvironment.getApplication();
        server = AppServer.start(app);
        EntertainerDatabaseHandler.init(app);
        EntertainerDatabaseHandler.clearTable(ModelFavouriteInfo.class);
        EntertainerDatabaseHandler.clearTable(ModelMerchant.class);
        // in-house analytics on: the config says so, and ConfigPrefs reads this app's preferences, not an earlier test's
        server.data.getAsJsonObject("config").addProperty("log_analytics", "true");
        // The field is static, so set is given a null target; nulling it makes ConfigPrefs fetch
        // its preferences again.
        Field configPrefs = ConfigPrefs.class.getDeclaredField("prefs");
        configPrefs.setAccessible(true);
        configPrefs.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
        StoredLogin.clear(app);
    }

    @Test
    public void theMerchantsActionsCallMailShowTheSiteAndMenuInviteAndOpenReviewsAndTheMap() throws Exception {
        // Sara marked The Grill House favourite earlier; the screen marks it and stores its details for Favourites
        ModelFavouriteInfo favourite = new ModelFavouriteInfo();
        set(favourite, "user_id", 1001);
        set(favourite, "merchent_id", 501);
        // The favourite's fields are set by reflection through set(), which needs fields of the
        // object's own class that accept a long.
        EntertainerDatabaseHandler.saveOrUpdate(ModelFavouriteInfo.class, favourite);
        ActivityMerchentDetailContainer screen = MerchantScreens.open("501");
        assertEquals(1, screen.merchant.getIsFavourite());
        // startServer emptied the merchants table, so the row for 501 can only have been stored by
        // opening the screen.
        List<ModelMerchant> stored = EntertainerDatabaseHandler.queryByLongField(ModelMerchant.class, ModelMerchant.getIDFieldName(), 501);
        assertEquals("The Grill House", stored.get(0).getName());

        // call: the number's dialog, then the dialer
        click(screen, R.id.iv_call_merchant);
        // The call icon shows the number in a dialog first; only its call button starts the dialer
        // with a tel: URI.
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("+97144000000", ((TextView) call.findViewById(R.id.textview_call_no)).getText().toString());
        call.findViewById(R.id.textview_call).performClick();
        // next() takes the next started activity off the shadow's queue, so each read must follow
        // the tap it belongs to.
        assertEquals("tel:+97144000000", next(screen).getDataString());

        // e-mail to the outlet
        click(screen, R.id.iv_email_merchant);
        Intent mail = next(screen);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"marina@grillhouse.stand-in.invalid"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // website and menu in the in-app browser
        click(screen, R.id.iv_website_merchant);
        // Website and menu both load in a ShareDialog's WebView; the menu sits behind view-more,
        // and its PDF address goes in the url parameter of an embedded viewer URL.
        assertEquals("https://grillhouse.stand-in.invalid", loadedUrl());
        click(screen, R.id.iv_view_more);
        click(screen, R.id.tv_menu);
        assertEquals("http://docs.google.com/gview?embedded=true&url=https://grillhouse.stand-in.invalid/menu.pdf", loadedUrl());

        // invite by SMS, logged with the merchant and the outlet (in-house analytics on)
        clearEvents();
        click(screen, R.id.iv_invite_merchant);
        Dialog invite = ShadowDialog.getLatestDialog();
        assertTrue(invite instanceof InviteDialog);
        // Choosing SMS starts an activity and stores an event with merchant 501, outlet 601 and
        // network type SMS.
        invite.findViewById(R.id.tv_invite_sms).performClick();
        assertNotNull(next(screen));
        JSONObject event = awaitEvent("click_invite");
        assertEquals("501", event.getString("merchant_id"));
        assertEquals("601", event.getString("outlet_id"));
        assertEquals("SMS", event.getString("network_type"));

        // reviews of the outlet from the reviews service
        click(screen, R.id.rl_container_trip_adv);
        // The reviews intent carries id 999001, the same id that appears in the reviews request
        // path in the next test.
        Intent reviewsIntent = next(screen);
        assertEquals("999001", reviewsIntent.getStringExtra("id"));
        RecentReviewsActivity reviews = Robolectric.buildActivity(RecentReviewsActivity.class, reviewsIntent).setup().get();
        ListView list = reviews.findViewById(R.id.listview_reviews);
        await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        layout(reviews);
        assertNotNull(OfferScreens.find(list, "Great grills"));
        // Once the single review has loaded, the progress indicator is hidden.
        assertEquals(View.GONE, reviews.findViewById(R.id.progress_reviews).getVisibility());

        // the outlet on the map, then its panel
        FakeMap fake = new FakeMap();
        // Installed before the map icon is tapped, so the map activity's fragment hands over this
        // FakeMap.
        ShadowGoogleMaps.map = fake;
        click(screen, R.id.iv_map);
        Intent mapIntent = next(screen);
        assertEquals(ActivityOutletMap.class.getName(), mapIntent.getComponent().getClassName());
        ActivityOutletMap map = Robolectric.buildActivity(ActivityOutletMap.class, mapIntent).setup().get();
        await(() -> fake.markers.size() == 1);
        assertEquals("The Grill House Marina", fake.markers.get(0).getTitle());
        // Latitude is compared with a tolerance of 1e-6 because it is a double.
        assertEquals(25.0805, fake.markers.get(0).getPosition().latitude, 1e-6);
        // The outlet panel is checked only after the main looper's clock has advanced by 500 ms,
        // so work the map posts with a delay up to that has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, map.findViewById(R.id.ll_outlet_map_detail).getVisibility());
        assertEquals("The Grill House", ((TextView) map.findViewById(R.id.tv_outlet_map_merchant)).getText().toString());
    }

    @Test
    public void anOutletWithoutReviewsStopsLoading() throws Exception {
        // An empty reviews array must still hide the progress indicator, and the reviews path must
        // be requested exactly once.
        server.data.add("reviews", new JsonArray());
        ActivityMerchentDetailContainer screen = MerchantScreens.open("501");
        click(screen, R.id.rl_container_trip_adv);
        RecentReviewsActivity reviews = Robolectric.buildActivity(RecentReviewsActivity.class, next(screen)).setup().get();
        await(() -> reviews.findViewById(R.id.progress_reviews).getVisibility() == View.GONE);
        assertEquals(1, server.count("/reviews/location/999001/reviews"));
    }

    @Test
    public void aHotelBookingRequestReachesTheHotelOnce() throws Exception {
        ActivityMerchentDetailContainer screen = openHotel();
        click(screen, R.id.tv_hotal_rules);
        // The hotel rules link opens in a ShareDialog; dismissing it leaves the booking form as
        // the next latest dialog.
        assertEquals(ApiUrls.getHotelRulesUrl(), loadedUrl());
        ShadowDialog.getLatestDialog().dismiss();

        BookingRequestDialog form = openBookingForm(screen);
        fillForm(form);
        // Row index equals the count picked: row 1 gives one child, which adds an age field whose
        // picker row 5 is sent as children_ages[0] "5".
        pick(form, R.id.tvno_of_guest_children_text, 1);
        form.findViewById(R.id.ll_ages_container).findViewById(R.id.tv_child).performClick();
        choose(5);
        form.findViewById(R.id.btn_submit).performClick();
        await(() -> !form.isShowing());
        // The confirmation is a new dialog, so the wait requires one that is showing and isn't the
        // closed form.
        await(() -> ShadowDialog.getLatestDialog() != form && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(OfferScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "Thank you, Hotel Lumiere will contact you at sara@example.com."));
        // The server records saved enquiries in its data, so the fields sent can be read back from
        // it.
        JsonObject sent = server.data.getAsJsonArray("hotel_enquiries").get(0).getAsJsonObject();
        assertEquals("Mr", sent.get("salutation").getAsString());
        // DatePickerDialog months count from 0, so date(…, 2030, 2, 10) in fillForm becomes
        // 10/03/2030.
        assertEquals("10/03/2030", sent.get("check_in_date").getAsString());
        assertEquals("14/03/2030", sent.get("check_out_date").getAsString());
        // Outlet 607 is the outlet that openHotel parsed, and the country is the member's
        // residence AE shown by name.
        assertEquals("607", sent.get("outlet_id").getAsString());
        assertEquals("1", sent.get("number_of_children").getAsString());
        assertEquals("5", sent.get("children_ages[0]").getAsString());
        assertEquals("United Arab Emirates", sent.get("country").getAsString());

        // the same request again is not saved twice
        BookingRequestDialog again = openBookingForm(screen);
        fillForm(again);
        again.findViewById(R.id.btn_submit).performClick();
        await(() -> !again.isShowing());
        await(() -> ShadowDialog.getLatestDialog() != again && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(OfferScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "You have already sent this request; Hotel Lumiere will contact you."));
        // A second identical request gets a different message, and the enquiries array still holds
        // a single entry.
        assertEquals(1, server.data.getAsJsonArray("hotel_enquiries").size());
    }

    /** Missing fields and a check-out before check-in stop the form; the server's refusal is shown and the form stays. */
    @Test
    public void theBookingFormChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        ActivityMerchentDetailContainer screen = openHotel();
        BookingRequestDialog form = openBookingForm(screen);
        ((TextView) form.findViewById(R.id.etfname_text)).setText(" ");
        // A first name of a single space counts as missing; the empty name field and the check-in
        // field are marked as selected and the required-fields message appears.
        form.findViewById(R.id.btn_submit).performClick();
        assertTrue(form.findViewById(R.id.etfname_text).isSelected());
        assertTrue(form.findViewById(R.id.tvhotal_check_in_text).isSelected());
        assertNotNull(OfferScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.please_fill_required_fields)));

        // a date picked clears its mark
        date(form, R.id.tvhotal_check_in_text, 2030, 2, 10);
        assertFalse(form.findViewById(R.id.tvhotal_check_in_text).isSelected());

        fillForm(form);
        // fillForm set check-out to 14 March; moving it to 8 March, before check-in on 10 March,
        // brings up the check-out message and marks that field.
        date(form, R.id.tvhotal_check_out_text, 2030, 2, 8);
        form.findViewById(R.id.btn_submit).performClick();
        assertNotNull(OfferScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.check_out_date_greater)));
        assertTrue(form.findViewById(R.id.tvhotal_check_out_text).isSelected());

        // the hotel stops taking requests: the server's message, the form stays open
        synchronized (server) {
            server.data.getAsJsonArray("merchants").forEach(m -> {
                if (m.getAsJsonObject().get("id").getAsString().equals("506")) {
                    m.getAsJsonObject().addProperty("booking_request", "0");
                    m.getAsJsonObject().addProperty("category", "Hotels");
                }
            });
        }
        // A valid check-out again leaves the server's refusal as the only thing stopping the
        // request, so the form stays open and nothing is saved.
        date(form, R.id.tvhotal_check_out_text, 2030, 2, 14);
        form.findViewById(R.id.btn_submit).performClick();
        await(() -> OfferScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Hotel Lumiere doesn't take booking requests.") != null);
        assertTrue(form.isShowing());
        assertEquals(0, server.data.getAsJsonArray("hotel_enquiries").size());
    }

    @Test
    public void twoChildrenWithOnlyOneAgeStopTheBookingForm() throws Exception {
        ActivityMerchentDetailContainer screen = openHotel();
        BookingRequestDialog form = openBookingForm(screen);
        fillForm(form);
        pick(form, R.id.tvno_of_guest_children_text, 2);
        form.findViewById(R.id.ll_ages_container).findViewById(R.id.tv_child).performClick();
        choose(5);
        // With two children but only one age, the form refuses before sending anything, so
        // /hotel/enquiry is never called.
        form.findViewById(R.id.btn_submit).performClick();
        assertNotNull(OfferScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.please_fill_required_fields)));
        assertTrue(form.isShowing());
        assertEquals(0, server.count("/hotel/enquiry"));
    }

    // ---- steps ----

    /** Sara in Dubai opens Hotel Lumiere Paris the way a travel list row does. */
    private ActivityMerchentDetailContainer openHotel() throws InterruptedException {
        // Signs in user 1001 and sets country of residence AE, which the form later shows by
        // country name.
        OfferScreens.quietApp();
        HomeTestSupport.signIn(app, "1001", "token-sara-1");
        // commit writes synchronously, so the value is in place before the booking form reads it.
        UserPrefs.loginPrefs.edit().putString("country_of_resident", "AE").commit();
        HomeTestSupport.chooseLocation(app, "1", "Dubai");
        HomeFragmentActivity home = HomeTestSupport.skipToHome();
        // the row's outlet as the travel list has it from /outlets
        ModelOutletItem outlet = new Gson().fromJson("{\"id\": 607, \"name\": \"Hotel Lumiere Paris\", \"merchant\": {\"id\": 506, \"name\": \"Hotel Lumiere\", \"category\": \"Travel\"}}", ModelOutletItem.class);
        ActivityMerchentDetailContainer.start(home, outlet, "Travel", null);
        // start only records an intent on home; the screen is built from that recorded intent and
        // set up.
        ActivityMerchentDetailContainer screen = Robolectric.buildActivity(ActivityMerchentDetailContainer.class, shadowOf(home).getNextStartedActivity()).setup().get();
        MerchantScreens.awaitLoaded(screen);
        return screen;
    }

    private BookingRequestDialog openBookingForm(ActivityMerchentDetailContainer screen) throws InterruptedException {
        click(screen, R.id.iv_booking_merchant);
        BookingRequestDialog form = (BookingRequestDialog) ShadowDialog.getLatestDialog();
        // the countries load: the member's country of residence by name, the hotel's city
        await(() -> ((TextView) form.findViewById(R.id.tvcountry_text)).getText().toString().equals("United Arab Emirates"));
        assertEquals("Paris", ((TextView) form.findViewById(R.id.ethotal_city_text)).getText().toString());
        assertEquals("Hotel Lumiere", ((TextView) form.findViewById(R.id.ethotal_name_text)).getText().toString());
        return form;
    }

    private void fillForm(BookingRequestDialog form) {
        // Salutation row 0 is sent as "Mr"; rooms row 0, adults row 1 and children row 0 complete
        // a valid form with no children.
        pick(form, R.id.tv_salutions, 0);
        ((TextView) form.findViewById(R.id.etfname_text)).setText("Sara");
        ((TextView) form.findViewById(R.id.etlast_name_text)).setText("Haddad");
        ((TextView) form.findViewById(R.id.etemail_text)).setText("sara@example.com");
        ((TextView) form.findViewById(R.id.etmobile_text)).setText("+971500000001");
        date(form, R.id.tvhotal_check_in_text, 2030, 2, 10);
        date(form, R.id.tvhotal_check_out_text, 2030, 2, 14);
        pick(form, R.id.tvno_of_room_text, 0);
        pick(form, R.id.tvno_of_guest_adults_text, 1);
        pick(form, R.id.tvno_of_guest_children_text, 0);
    }

    /** Taps the field and picks the row of its list. */
    private static void pick(Dialog form, int field, int row) {
        // Tapping the field opens a list picker, which choose() then works.
        form.findViewById(field).performClick();
        choose(row);
    }

    private static void choose(int row) {
        // Works on the latest dialog, so it must run right after a picker opens; the row is
        // clicked with both position and id equal to row, and it is applied through the Done
        // button.
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = picker.findViewById(R.id.listview_items);
        list.performItemClick(null, row, row);
        picker.findViewById(R.id.btn_done).performClick();
    }

    // Month follows DatePickerDialog, counting from 0; idling the main looper lets the form handle
    // the date before the next step.
    private static void date(Dialog form, int field, int year, int month, int day) {
        form.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view with the id in the screen's rows, scrolling to the row that has it. */
    private static void click(ActivityMerchentDetailContainer screen, int id) {
        // Scrolls to each position and lays out the screen until the id is found anywhere in the
        // activity; after the tap the main looper is idled so dialogs and intents exist.
        RecyclerView rows = ((PullZoomRecyclerView) screen.findViewById(R.id.recycler_merchent_offers)).getRecyclerView();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            layout(screen);
            View view = screen.findViewById(id);
            if (view != null) {
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Failing with the id's resource entry name points to the view that never appeared.
        throw new AssertionError("no view " + screen.getResources().getResourceEntryName(id));
    }

    private static Intent next(ActivityMerchentDetailContainer screen) {
        // Returns null if the screen has started nothing since the last read.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String loadedUrl() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog);
        // The WebView's shadow reports the last URL it was asked to load, without any rendering.
        return shadowOf((WebView) dialog.findViewById(R.id.webview_kaligo)).getLastLoadedUrl();
    }

    private void clearEvents() throws Exception {
        // A delete builder without a where clause removes every analytics row.
        DaoManager.createDao(AnalyticsDatabaseHandler.getInstance(app).getConnectionSource(), AnalyticsEventDataModel.class).deleteBuilder().delete();
    }

    /** The stored analytics event with the action, once its thread has stored it. */
    private JSONObject awaitEvent(String action) throws Exception {
        JSONObject[] found = new JSONObject[1];
        // Each poll reads all rows again and keeps the last match; checked SQL and JSON exceptions
        // can't leave the lambda, so they are rethrown as AssertionError.
        await(() -> {
            try {
                for (AnalyticsEventDataModel row : DaoManager.createDao(AnalyticsDatabaseHandler.getInstance(app).getConnectionSource(), AnalyticsEventDataModel.class).queryForAll()) {
                    JSONObject json = new JSONObject(row.getEvent_json());
                    if (action.equals(json.optString("action"))) {
                        found[0] = json;
                    }
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void set(Object target, String field, long value) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses.
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.setLong(target, value);
    }
}
