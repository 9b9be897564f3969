/*
 * Handles the server reply to a profile image upload by showing its message, saving the returned
 * image path in UserPrefs, and then, whatever the reply, dismissing the fragment's progress dialog
 * and redrawing the profile views.
 */
package com.zalmefen.connect.userprofile;

import android.widget.Toast;

import com.zalmefen.connect.api.StringCallback;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.gamification.controller.dialog.DialogManager;

import org.json.JSONObject;

final class ProfileImageUploadCallback implements StringCallback {
    final UserProfileTabsFragment fragment;

    ProfileImageUploadCallback(UserProfileTabsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(String result) {
        if (result != null) {
            try {
                JSONObject jsonResponse = new JSONObject(result);
                // success is compared as the string "true" or "false"; any other value shows
                // nothing but still saves the path. getString throws on a missing key, which jumps
                // to the catch.
                if (jsonResponse.getString("message") != null && jsonResponse.getString("success").equals("true")) {
                    // 1 is Toast.LENGTH_LONG.
                    Toast.makeText(this.fragment.getActivity(), jsonResponse.getString("message"), 1).show();
                } else if (jsonResponse.getString("message") != null && jsonResponse.getString("success").equals("false")) {
                    new CommonErrorDialog(this.fragment.getActivity(), jsonResponse.getString("message")).show();
                }
                // Runs for both outcomes; a reply without data.profile_image throws here and
                // leaves the stored path unchanged.
                UserPrefs.setProfileImage(this.fragment.getActivity(), jsonResponse.getJSONObject("data").getString("profile_image"));
                if (!(UserPrefs.getProfileImage(this.fragment.getActivity()) == null || UserPrefs.getProfileImage(this.fragment.getActivity()).equalsIgnoreCase(""))) {
                    DialogManager.getInstance();
                    this.fragment.getActivity();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Outside the try, so the dialog closes and views refresh even for a null or unparsable
        // reply.
        if (this.fragment.progressDialog != null) {
            this.fragment.progressDialog.dismiss();
        }
        this.fragment.updateProfileViews();
    }
}
