/*
 * Builds a JSON object with the stored location id and name of the current user, plus two fixed
 * company fields, and passes it to AppUtils.updateHermesUserDelayed. With no user id stored, only
 * the company fields are sent.
 */
package com.zalmefen.connect.common;

import com.zalmefen.fmlentertainer.AppClass;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoadingTimeoutTask implements Runnable {
    @Override
    public void run() {
        try {
            String userId = UserPrefs.getUserId(AppClass.getAppContext());
            JSONObject locationPrefs = new JSONObject();
            // Location preferences are keyed by user id, and a missing entry is sent as "".
            if (userId != null) {
                locationPrefs.put("selected_location_id",
                        UserPrefs.getStringOrDefault(AppClass.getAppContext(), "location_" + userId, ""));
            }

            locationPrefs.put("wlcompany", "ACME");
            locationPrefs.put("company_name", "ACME");
            if (userId != null) {
                locationPrefs.put("selected_location_name",
                        UserPrefs.getStringOrDefault(AppClass.getAppContext(), "loc_name_" + userId, ""));
            }

            AppUtils.updateHermesUserDelayed(locationPrefs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
