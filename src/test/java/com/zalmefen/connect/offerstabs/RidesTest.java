/*
 * Robolectric tests of the ride estimate on the merchant screen and of booking a car. They cover
 * the header's time and price, the products dialog, opening the ride app or its store page, and
 * the messages shown when location is off or the area is refused. start prepares the app, the
 * server, the saved position, the ride setting and both location providers. choose taps the
 * booking area and then one row of the dialog it opens. message reads the error text of the latest
 * dialog.
 */
package com.zalmefen.connect.offerstabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmefen.connect.common.StoredLogin;
import com.zalmefen.connect.dialogs.CareemProductsDialog;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.SettingsPrefs;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;
import standin.AppServer;

/** Ride estimates on the merchant screen and booking a car in the ride app. */
@RunWith(RobolectricTestRunner.class)
public class RidesTest {
    private ApiServer server;

    @After
    public void stop() {
        StoredLogin.clear(RuntimeEnvironment.getApplication());
        server.stop();
    }

    /** The stand-in server, Sara standing at the given point in Dubai's ride setting, and the device's location switch. */
    private AppClass start(String lat, String lng, boolean locationOn) throws Exception {
        AppClass app = OfferScreens.quietApp();
        server = AppServer.start(app);
        // The position is stored as text and comes back verbatim in the deep link's pickup
        // parameters, as the first test checks.
        AppPrefs.setLatitude(app, lat);
        AppPrefs.setLongitude(app, lng);
        SettingsPrefs.setInt("is_careen_enabled_for_location", 1);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are switched together; the second test later turns on only the network
        // provider, which is enough to pass the location check.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, locationOn);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, locationOn);
        return app;
    }

    private static String message() {
        // Reads the latest dialog, so it must run right after the tap that showed the error.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_error_message)).getText().toString();
    }

    /** Taps a car in the products dialog the ride button opened. */
    private static void choose(ActivityMerchentDetailContainer screen, int row) {
        screen.findViewById(R.id.ll_uber_booking).performClick();
        CareemProductsDialog dialog = (CareemProductsDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv_ubers_products);
        // The row view comes from the adapter itself, so the click works without the dialog's list
        // being laid out; position and id are both the row index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void estimatesInTheHeaderThenTheChosenCarInTheRideAppOrTheStore() throws Exception {
        AppClass app = start("25.0800", "55.1400", true);
        ActivityMerchentDetailContainer screen = MerchantScreens.open("501");
        TextView time = screen.findViewById(R.id.tv_uber_time);
        TextView price = screen.findViewById(R.id.tv_uber_price);
        // A non-empty price means that the estimates have arrived.
        await(() -> price.getText().length() > 0);

        // The fastest car (a Business car 0.7 km away) is the one shown and priced, to the outlet.
        ModelOutletItem outlet = screen.offersFragment.outlet;
        // The first price request must be for product 72, the fastest car, and must end at the
        // outlet's latitude.
        ApiServer.Call priceCall = server.calls.stream().filter(c -> c.path.equals("/v1/estimates/price")).findFirst().get();
        assertEquals("72", priceCall.params.get("product_id"));
        assertEquals(String.valueOf(outlet.getLat()), priceCall.params.get("end_latitude"));
        assertEquals("In 1 min", time.getText().toString());
        assertTrue(price.getText().toString().startsWith("AED "));

        // Two products have cars: the dialog lists them fastest first; without the ride app, the store opens.
        choose(screen, 1);
        // Without the app installed, the tap opens the store page for its package.
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals("market://details?id=com.careem.acma", store.getDataString());

        PackageInfo rideApp = new PackageInfo();
        rideApp.packageName = "com.careem.acma";
        rideApp.applicationInfo = new ApplicationInfo();
        rideApp.applicationInfo.packageName = rideApp.packageName;
        // Installing a package of that name in the package manager makes the same tap open the
        // app's deep link instead.
        shadowOf(app.getPackageManager()).installPackage(rideApp);
        choose(screen, 1);
        String link = shadowOf(screen).getNextStartedActivity().getDataString();
        assertTrue(link, link.startsWith("careem://?client_id="));
        assertTrue(link, link.contains("&pickup[latitude]=25.0800&pickup[longitude]=55.1400"));
        assertTrue(link, link.contains("&dropoff[latitude]=" + outlet.getLat() + "&dropoff[longitude]=" + outlet.getLng()));
        // Row 1 is the second-fastest product, 71, while the header showed the fastest, 72.
        assertTrue(link, link.contains("&product_id=71&"));
    }

    @Test
    public void locationOffOrNoRideServiceBooksNothing() throws Exception {
        // Cairo is outside the ride service's areas: it refuses the estimate.
        start("30.0444", "31.2357", false);
        ActivityMerchentDetailContainer screen = MerchantScreens.open("501");
        // An errorResponse on the controller shows that the estimate was refused for this
        // position.
        await(() -> screen.offersFragment.controller.errorResponse != null);

        screen.findViewById(R.id.ll_uber_booking).performClick();
        // With both providers off, the first tap shows the location-off message.
        assertEquals(screen.getString(R.string.location_is_of_for_uber), message());

        LocationManager manager = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        // Turning on the network provider passes the location check. With no estimate, the tap
        // then shows the cars-full message, starts nothing, leaves the time empty and never asks
        // for a price.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        screen.findViewById(R.id.ll_uber_booking).performClick();
        assertEquals(screen.getString(R.string.all_cars_are_full), message());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_uber_time)).getText().toString());
        assertFalse(server.calls.stream().anyMatch(c -> c.path.equals("/v1/estimates/price")));
    }
}
