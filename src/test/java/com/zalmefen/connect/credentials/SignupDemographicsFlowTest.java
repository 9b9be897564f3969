/*
 * Checks the demographics form for a customer whose record lacks those details. After a sign-in,
 * the form is requested for the home location, filled in and submitted, and the test then reads
 * the user record on the server and the app's stored flag. The form's private residence list is
 * read by reflection because pickCountry needs the list the picker shows, and each pick waits for
 * its list to load first.
 */
package com.zalmefen.connect.credentials;

import static com.zalmefen.connect.credentials.Screens.awaitStarted;
import static com.zalmefen.connect.credentials.Screens.click;
import static com.zalmefen.connect.credentials.Screens.credentials;
import static com.zalmefen.connect.credentials.Screens.landing;
import static com.zalmefen.connect.credentials.Screens.page;
import static com.zalmefen.connect.credentials.Screens.pickCountry;
import static com.zalmefen.connect.credentials.Screens.type;
import static com.zalmefen.connect.credentials.Screens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.AppServer.await;

import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalmefen.connect.common.ActionCallback;
import com.zalmefen.connect.common.CommonUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dialogs.SignupDemographicsDialog;
import com.zalmefen.connect.models.CountryItemModel;
import com.zalmefen.fmlentertainer.ActivityLanding;
import com.zalmefen.fmlentertainer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignupDemographicsFlowTest extends SignedOutFixture {
    @Test
    public void customerWithoutDemographicsFillsThemIn() throws Exception {
        ActivityLanding landing = landing();
        LoginFragment login = page(credentials(landing, R.id.btn_sign_in), LoginFragment.class);
        type(login, R.id.et_email, "omar@example.com");
        type(login, R.id.et_password, "Omar#2024");
        click(login, R.id.btn_login);
        // Waiting for home's intent also takes it off the started queue; the test only needs the
        // sign-in to have finished.
        awaitStarted();

        // Home asks for the form where the config's demographics_screen_locations names it.
        boolean[] completed = new boolean[1];
        // A true result means the form was shown, and it is then the latest dialog.
        assertTrue(CommonUtils.showDialogIfAllowed(landing, "home", new ActionCallback() {
            @Override
            public void onSuccess() {
                completed[0] = true;
            }

            @Override
            public void onClose() {
            }
        }));
        Dialog form = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.tv_dob).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_popup_yes).performClick();
        // The stored nationality is preselected once the list has loaded.
        TextView nationality = form.findViewById(R.id.tv_nationality);
        await(() -> nationality.getText().length() > 0);
        // Omar lives in the Emirates, a country other than his nationality.
        Field residences = SignupDemographicsDialog.class.getDeclaredField("residenceCountries");
        residences.setAccessible(true);
        // The cast is unchecked; the field is read as the list of country models the picker
        // displays.
        List<CountryItemModel> countries = (List<CountryItemModel>) residences.get(form);
        await(() -> !countries.isEmpty());
        pickCountry(form.findViewById(R.id.tv_country_of_res), countries, "AE");
        form.findViewById(R.id.tv_gender).performClick();
        Dialog gender = ShadowDialog.getLatestDialog();
        // The gender picker takes a choice and then closes on its done button.
        gender.findViewById(R.id.tv_male).performClick();
        gender.findViewById(R.id.tv_done).performClick();
        form.findViewById(R.id.btn_process).performClick();

        // The test waits for onSuccess before reading the server, which it expects to hold the
        // saved values by then.
        await(() -> completed[0]);
        JsonObject omar = user(server, "omar@example.com");
        assertEquals("Male", omar.get("gender").getAsString());
        // Nationality was not picked, so EG is the value that was already stored and preselected.
        assertEquals("EG", omar.get("nationality").getAsString());
        assertEquals("AE", omar.get("country_of_residence").getAsString());
        // Only the date's year-month-day format is checked, since the test does not fix which date
        // the picker accepts.
        assertTrue(omar.get("date_of_birth").getAsString().matches("\\d{4}-\\d{2}-\\d{2}"));
        assertEquals("1", omar.get("is_demographics_updated").getAsString());
        assertEquals("1", UserPrefs.getDemographicsUpdated(app));
        assertTrue(!form.isShowing());
    }
}
