/*
 * Robolectric tests of how the home screen gets the device location, using ShadowLocationServices
 * for the gms location package. The first test grants the permission up front, gives the network
 * provider a location, and checks that it is stored in AppPrefs and that the outlets broadcast is
 * sent; it then checks that of the two later readings only the first replaces the stored values.
 * The second test follows the permission path: permission dialog, permission request, a granted
 * result, and then the GPS settings dialog, whose "not show" choice is saved. An After method
 * stops the server that each test starts.
 */
package com.zalmefen.connect.homecontrolers;

import static com.zalmefen.connect.homecontrolers.HomeTestSupport.chooseLocation;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.quietApp;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.skipToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.zalmefen.connect.dialogs.GpsSettingsDialog;
import com.zalmefen.connect.dialogs.LocationPermissionDialog;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.SettingsPrefs;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocationServices.class, instrumentedPackages = "com.google.android.gms.location")
public class DeviceLocationTest {
    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds a network-provider location stamped with the current time.
     */
    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void homeKeepsTheLastFixThenOneFreshNetworkFix() throws Exception {
        AppClass app = quietApp();
        server = AppServer.start(app);
        chooseLocation(app, "1", "Dubai");
        // A stored latitude of "0" is the state that the later comment calls a device without a
        // location.
        AppPrefs.setLatitude(app, "0");
        // The permission is granted before the home opens, so this test does not go through the
        // permission dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The shadow keeps this as the provider's current location, ready for the home screen to
        // read.
        shadowOf(manager).simulateLocation(fix(25.2048, 55.2708));

        HomeFragmentActivity activity = skipToHome();
        // The location is stored asynchronously and as text, so the test waits for the exact
        // string "25.2048".
        await(() -> "25.2048".equals(AppPrefs.getLatitude(app)));
        assertEquals("55.2708", AppPrefs.getLongitude(app));
        // The first fix of a device without one tells the outlet lists to load again.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.zalmefen.fml.outlets".equals(i.getAction())));

        // Idling after each reading makes the home screen handle them in order; the first,
        // 24.4539/54.3773, must be kept, and the 30.0444/31.2357 reading after it must leave the
        // stored values unchanged.
        shadowOf(manager).simulateLocation(fix(24.4539, 54.3773));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(manager).simulateLocation(fix(30.0444, 31.2357));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("24.4539", AppPrefs.getLatitude(app));
        assertEquals("54.3773", AppPrefs.getLongitude(app));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void afterThePermissionAHomeWithoutLocationOffersTheSettings() throws Exception {
        AppClass app = quietApp();
        server = AppServer.start(app);
        chooseLocation(app, "1", "Dubai");
        // location_permission_dlg is set to 0 before the home opens, and the home then shows the
        // LocationPermissionDialog checked below.
        SettingsPrefs.setInt("location_permission_dlg", 0);

        HomeFragmentActivity activity = skipToHome();
        Dialog asking = ShadowDialog.getLatestDialog();
        assertTrue(asking instanceof LocationPermissionDialog && asking.isShowing());
        // Tapping "yes" makes the activity request the permission, which Robolectric records
        // instead of asking anyone.
        asking.findViewById(R.id.tv_yes_please).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(HomeFragmentActivity.LOCATION_PERMISSION_REQUEST, request.requestCode);

        // The user allows it; the network provider is off and there is no fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric does not answer the request, so the test grants the permission in the shadow
        // and then calls the result callback itself with a granted result.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Network is off and there is no location, so the home must end up showing
        // GpsSettingsDialog; the test waits for it.
        await(() -> ShadowDialog.getLatestDialog() instanceof GpsSettingsDialog);
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());

        settings.findViewById(R.id.tv_popup_not_show).performClick();
        assertFalse(settings.isShowing());
        // "not show" must close the dialog and save "1"; the "0" default means a value that was
        // never saved fails this check.
        assertEquals("1", SettingsPrefs.prefs.getString("dont_show_gps_setting", "0"));
    }
}
