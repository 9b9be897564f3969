/*
 * Applies a currency picked in the currency picker to the owning dialog. It enables the update
 * button when the pick differs from the currency that was current when the picker opened, stores
 * the pick as selectedCurrency, shows its "id" in the currency field and logs a select_currency
 * event carrying that id. Any JSON error skips everything after the failing read.
 */
package com.zalmefen.connect.accountinfo;

import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.dialogs.JsonCountryPickerDialog;

import org.json.JSONObject;

final class CurrencySelectedHandler implements
        JsonCountryPickerDialog.OnJsonCountrySelectedListener {

    final String initialCurrencyId;
    final MyInformationDialog dialog;

    CurrencySelectedHandler(MyInformationDialog dialog, String initialCurrencyId) {
        this.dialog = dialog;
        this.initialCurrencyId = initialCurrencyId;
    }

    @Override
    public void onCountrySelected(JSONObject currency) {
        try {

            // With no initial id, any pick enables the button. Re-picking the initial id leaves
            // the button as it was; this handler never disables it.
            if (initialCurrencyId == null)
                dialog.updateButton.setEnabled(true);
            else if (!initialCurrencyId.equals(currency.getString("id")))
                dialog.updateButton.setEnabled(true);
            // A currency without "id" throws at the comparison above when an initial id exists, so
            // this assignment is skipped and the old selection stays.
            dialog.selectedCurrency = currency;

            if(dialog.selectedCurrency != null){
                dialog.currencyText.setHint("");
                dialog.currencyText.setText(dialog.selectedCurrency.getString("id"));
                JSONObject eventJsonObject = new JSONObject();
                eventJsonObject.put("currency_id", dialog.selectedCurrency.getString("id"));
                AnalyticsEventJsonHandler.logEvent(dialog.getContext(),
                        "My Information",
                        "select_currency",
                        eventJsonObject,
                        true);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
}
