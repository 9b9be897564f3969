/*
 * Robolectric tests of the My information dialog in the account section, run against the server
 * with customer 1001 signed in. open waits until the profile has loaded. The first test edits the
 * currency, birth date and third-party e-mail box, then checks both the server's stored user and
 * the local preferences. The second test checks that the mobile number returned by
 * UpdateMobileActivity is shown.
 */
package com.zalmefen.connect.accountinfo;

import static com.zalmefen.connect.account.ProfileScreens.latest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalmefen.connect.account.AccountFragment;
import com.zalmefen.connect.account.ProfileScreens;
import com.zalmefen.connect.account.SignedInFixture;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.credentials.UpdateMobileActivity;
import com.zalmefen.connect.dialogs.DateOfBirthPickerDialog;
import com.zalmefen.connect.dialogs.JsonCountryPickerDialog;
import com.zalmefen.fmlentertainer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MyInformationDialogTest extends SignedInFixture {
    /**
     * Returns user 1001's record from the server's users array. It is the element itself, so edits
     * the server makes are visible through it. Callers hold the server lock, and an AssertionError
     * is thrown if the user is missing.
     */
    private JsonObject sara() {
        for (JsonElement user : server.data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("user_id").getAsString().equals("1001")) {
                return user.getAsJsonObject();
            }
        }
        throw new AssertionError("no user 1001");
    }

    private static String text(MyInformationDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private MyInformationDialog open(AccountFragment account) throws InterruptedException {
        ProfileScreens.click(account, R.id.tv_account_my_information);
        // The tap shows the dialog at once, but its fields fill in later.
        MyInformationDialog dialog = (MyInformationDialog) latest();
        // The profile comes from the server; the currencies from the app's own list.
        await(() -> "Sara".equals(text(dialog, R.id.tv_first_name)) && dialog.selectedCurrency != null);
        return dialog;
    }

    @Test
    public void theProfileIsShownEditedAndSaved() throws Exception {
        // Removing the birth date first means a saved value can only come from this test's edit.
        synchronized (server) {
            sara().remove("date_of_birth");
        }
        MyInformationDialog dialog = open(ProfileScreens.openAccount());
        assertEquals("sara@example.com", text(dialog, R.id.tv_email));
        assertEquals("971501234567", text(dialog, R.id.edittexxt_mobile_no));
        // The currency starts as AED, the code stored at sign-in.
        assertEquals("AED", text(dialog, R.id.btn_curecny));

        dialog.findViewById(R.id.rlCurrency).performClick();
        JsonCountryPickerDialog picker = (JsonCountryPickerDialog) latest();
        ListView currencies = picker.findViewById(R.id.listview_countries);
        // Position 1, the second entry of the app's currency list, is SAR.
        currencies.performItemClick(null, 1, 1);
        picker.findViewById(R.id.btn_done).performClick();
        assertEquals("SAR", text(dialog, R.id.btn_curecny));

        dialog.findViewById(R.id.tv_dob).performClick();
        DateOfBirthPickerDialog birthDate = (DateOfBirthPickerDialog) latest();
        ((DatePicker) birthDate.findViewById(R.id.date_picker_ent)).updateDate(1991, 4, 20);
        // DatePicker months start at 0, so month 4 is May. The field shows 20/05/1991, and the
        // server later stores 1991-05-20.
        birthDate.findViewById(R.id.textview_popup_yes).performClick();
        assertEquals("20/05/1991", text(dialog, R.id.tv_dob));

        ((CheckBox) dialog.findViewById(R.id.checkbox_send_email_for_3rd_parties)).setChecked(true);
        // The edits enable the update button.
        assertTrue(dialog.updateButton.isEnabled());
        dialog.updateButton.performClick();
        // The dialog closes once the save has gone through.
        await(() -> !dialog.isShowing());

        synchronized (server) {
            assertEquals("SAR", sara().get("currency").getAsString());
            assertEquals("1991-05-20", sara().get("date_of_birth").getAsString());
            // reduce keeps the last recorded call to /users/1001, the update sent by the button.
            // The checked box went out as third_do_not_email 1.
            ApiServer.Call update = server.calls.stream().filter(c -> c.path.equals("/users/1001")).reduce((a, b) -> b).get();
            assertEquals("1", update.params.get("third_do_not_email"));
        }
        // The local preferences take both the new currency code and its name.
        assertEquals("SAR", UserPrefs.getCurrencyCode(app));
        assertEquals("Saudi Riyal", UserPrefs.loginPrefs.getString("user_currency_name", ""));
    }

    @Test
    public void theNumberFromTheUpdateMobileFlowIsShown() throws Exception {
        AccountFragment account = ProfileScreens.openAccount();
        MyInformationDialog dialog = open(account);
        // Tapping the mobile field starts UpdateMobileActivity for a result instead of editing the
        // number in place.
        dialog.findViewById(R.id.edittexxt_mobile_no).performClick();
        ShadowActivity home = shadowOf(account.getActivity());
        Intent updateMobile = home.getNextStartedActivityForResult().intent;
        assertEquals(UpdateMobileActivity.class.getName(), updateMobile.getComponent().getClassName());

        // The flow's outcome is reproduced by storing a new number and returning RESULT_OK. The
        // dialog then shows the stored number.
        UserPrefs.loginPrefs.edit().putString("user_mobile_no", "971509998877").commit();
        home.receiveResult(updateMobile, Activity.RESULT_OK, null);
        assertEquals("971509998877", text(dialog, R.id.edittexxt_mobile_no));
    }
}
