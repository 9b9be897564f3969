/*
 * Checks three loaders that read bundled lists and deliver their results through a callback:
 * countries, nationalities and dial codes. Each loader fills its own list. The test waits until
 * all three lists are non-empty, then checks ordering, the saved name of the resident country, and
 * filtering by the OTP country setting.
 */
package com.zalmefen.connect.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.AppServer.await;

import android.app.Application;

import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.models.CountryCodeItemModel;
import com.zalmefen.connect.models.CountryItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BundledListLoadersTest {

    @Test
    public void loadersReadTheirRawFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the resident country to EG and the OTP countries to EG and AE before the loaders
        // run, since the checks below depend on both.
        UserPrefs.setString(app, "country_of_resident", "EG");
        AppPrefs.putString(app, "otp_enabled_country_codes", "EG,AE");

        List<CountryItemModel> countries = new ArrayList<>();
        // Constructing the loader is enough to start the load; no other call is made.
        new CountriesLoader(app, countries::addAll);
        List<CountryItemModel> nationalities = new ArrayList<>();
        new CountryLoader(app, nationalities::addAll);
        List<CountryCodeItemModel> codes = new ArrayList<>();
        new CountryCodesLoader(app, codes::addAll);
        await(() -> !countries.isEmpty() && !nationalities.isEmpty() && !codes.isEmpty());

        // Countries come by position, and the resident country's name is kept.
        assertEquals("AE", countries.get(0).getShortname());
        assertEquals("Egypt", UserPrefs.getString(app, "country_of_resident_name"));
        // Nationalities come by name.
        for (int i = 1; i < nationalities.size(); i++) {
            // Compares each adjacent pair without regard to case; an out-of-order pair fails the
            // test.
            assertTrue(nationalities.get(i - 1).getName().compareToIgnoreCase(nationalities.get(i).getName()) <= 0);
        }
        // Dial codes: only the OTP countries, in the configured order.
        assertEquals(2, codes.size());
        assertEquals("EG", codes.get(0).getCode());
        // The second code is expected to be AE's dial code, matching the configured order EG, AE.
        assertEquals("+971", codes.get(1).getDial_code());
    }
}
