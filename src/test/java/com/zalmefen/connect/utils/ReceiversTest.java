/*
 * Tests three receivers. The connectivity receiver calls its listeners until the last one is
 * removed. A call-state listener sends stored redemptions to the server when a call ends. The
 * install-referrer receiver keeps the referrer string in a static field. Broadcasts and call-state
 * changes are delivered on the main looper, so each test idles it before checking.
 */
package com.zalmefen.connect.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.models.ModelRedeemptionValues;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import standin.ApiServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    /**
     * Only the call-state test starts a server, so the field may be null.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void connectivityChangesReachTheListenersUntilTheyLeave() {
        // A one-element array lets the lambda increment a count that the test then reads.
        int[] changes = new int[1];
        ConnectivityReceiver.ConnectivityListener listener = () -> changes[0]++;
        ConnectivityReceiver.addListener(listener);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changes[0]);

        // The last listener leaving unregisters the receiver.
        ConnectivityReceiver.removeListener(listener);
        // After the listener is removed, a second broadcast must leave the count at 1.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changes[0]);
    }

    @Test
    public void endOfACallSendsTheStoredRedemptions() throws Exception {
        server = AppServer.start(app);
        EntertainerDatabaseHandler.init(app);
        // Clears the table so rows from other tests don't remain, which would keep the wait below
        // from ending.
        EntertainerDatabaseHandler.clearTable(ModelRedeemptionValues.class);
        ModelRedeemptionValues redemption = new ModelRedeemptionValues();
        redemption.setRedeemption_ref_no("R-7");
        redemption.setOffer_id("9001");
        redemption.setOutlet_id("701");
        redemption.setMerchant_id("501");
        redemption.setQuantity("1");
        redemption.setIsshared("0");
        redemption.setRedemption_time("2026-12-16 10:00:00");
        EntertainerDatabaseHandler.saveOrUpdate(ModelRedeemptionValues.class, redemption);
        // As the offers screen does while a redemption's call may be going on.
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        telephony.listen(new CallStateListener(), PhoneStateListener.LISTEN_CALL_STATE);

        // Going off-hook and then back to idle simulates a call that ends.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Runs main-looper tasks posted with delays of up to three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        await(() -> EntertainerDatabaseHandler.queryAll(ModelRedeemptionValues.class).isEmpty());
        // The stored reference number R-7 is expected to reach the server as the first
        // redemption's redemption_code.
        assertEquals("R-7", server.data.getAsJsonArray("redemptions").get(0).getAsJsonObject().get("redemption_code").getAsString());
    }

    @Test
    public void installReferrerBroadcastIsCaught() {
        // setPackage makes the broadcast explicit to this app's package.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=partner&utm_campaign=summer"));
        shadowOf(Looper.getMainLooper()).idle();

        // Reads the receiver's private static field by reflection.
        assertEquals("utm_source=partner&utm_campaign=summer", ReflectionHelpers.getStaticField(ReferrerCatcher.class, "referrer"));
    }
}
