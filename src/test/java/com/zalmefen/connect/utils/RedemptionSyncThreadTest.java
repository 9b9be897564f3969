/*
 * Stores two redemptions, R-1 for offer 9001 and R-2 for offer 9999, and runs the sync thread. It
 * waits until one row remains. The server must hold only offer 9001, and R-2 must still be stored
 * locally, so a redemption the server did not take stays in the table.
 */
package com.zalmefen.connect.utils;

import static org.junit.Assert.assertEquals;
import static standin.AppServer.await;

import android.app.Application;

import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.models.ModelRedeemptionValues;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.ApiServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class RedemptionSyncThreadTest {
    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds a redemption in which only the code and offer id vary; the outlet, merchant,
     * quantity, shared flag and time are fixed.
     */
    private static ModelRedeemptionValues redemption(String code, String offerId) {
        ModelRedeemptionValues values = new ModelRedeemptionValues();
        values.setRedeemption_ref_no(code);
        values.setOffer_id(offerId);
        values.setOutlet_id("701");
        values.setMerchant_id("501");
        values.setQuantity("1");
        values.setIsshared("0");
        values.setRedemption_time("2026-12-16 10:00:00");
        return values;
    }

    @Test
    public void storedRedemptionsAreSentAndAcknowledgedOnesDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = AppServer.start(app);
        EntertainerDatabaseHandler.init(app);
        // Clears the table so earlier rows don't change the counts below.
        EntertainerDatabaseHandler.clearTable(ModelRedeemptionValues.class);
        EntertainerDatabaseHandler.saveOrUpdate(ModelRedeemptionValues.class, redemption("R-1", "9001"));
        EntertainerDatabaseHandler.saveOrUpdate(ModelRedeemptionValues.class, redemption("R-2", "9999"));

        new RedemptionSyncThread(app).start();
        // Waits until exactly one row is left, meaning the sync has deleted the acknowledged row.
        await(() -> EntertainerDatabaseHandler.queryAll(ModelRedeemptionValues.class).size() == 1);

        List<?> left = EntertainerDatabaseHandler.queryAll(ModelRedeemptionValues.class);
        assertEquals("R-2", ((ModelRedeemptionValues) left.get(0)).getRedeemption_ref_no());
        assertEquals(1, server.data.getAsJsonArray("redemptions").size());
        assertEquals("9001", server.data.getAsJsonArray("redemptions").get(0).getAsJsonObject().get("offer_id").getAsString());
    }
}
