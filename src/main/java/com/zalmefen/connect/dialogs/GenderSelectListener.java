/*
 * Puts a picked gender's display label into the signup dialog's gender field and its submit value
 * into the string sent to the server.
 */
package com.zalmefen.connect.dialogs;

import android.text.TextUtils;

final class GenderSelectListener implements GenderSelectionDialog.GenderSelectionListener {
    final SignupDemographicsDialog dialog;

    GenderSelectListener(SignupDemographicsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onGenderSelected(String gen, String genSubmit) {
        if (!TextUtils.isEmpty(gen))
            dialog.genderView.setText(gen);
        // An empty value leaves the earlier one in place.
        if (genSubmit != null && !TextUtils.isEmpty(genSubmit)) {
            dialog.gender = genSubmit;
        }
    }
}
