/*
 * Fills three text views from values stored in UserPrefs each time the view is created. Nothing is
 * passed in, so the page shows what was stored at that moment and does not update while shown.
 * memberTypeName turns the stored member type code into a localized word.
 */
package com.zalmefen.connect.userprofile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.fmlentertainer.R;

/** The stored customer: e-mail, member type and membership expiry. */
public class ProfileOverviewFragment extends Fragment {

    public static ProfileOverviewFragment newInstance() {
        return new ProfileOverviewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_overview, container, false);
        ((TextView) view.findViewById(R.id.tv_overview_email)).setText(UserPrefs.getEmail(getActivity()));
        ((TextView) view.findViewById(R.id.tv_overview_member_type)).setText(memberTypeName(UserPrefs.getMemberType(getActivity())));
        ((TextView) view.findViewById(R.id.tv_overview_expiry)).setText(UserPrefs.getMemberExpiryDate(getActivity()));
        return view;
    }

    /** A word for the member type codes "1" (trial), "2" (member) and "3" (VIP); any other value as it is. */
    private String memberTypeName(String type) {
        // A String switch compares with equals, so values such as "01" or " 1" fall to the default
        // branch and are shown unchanged.
        switch (type) {
            case "1":
                return getString(R.string.member_type_trial);
            case "2":
                return getString(R.string.member_type_member);
            case "3":
                return getString(R.string.member_type_vip);
            default:
                // An unknown code, for example "4", is displayed as "4".
                return type;
        }
    }
}
