/*
 * Shows one of two views, chosen by a boolean argument. newInstance stores "showProgress", and
 * onCreateView makes exactly one of the progress view and the not-loaded text visible.
 */
package com.zalmefen.connect.userprofile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zalmefen.fmlentertainer.R;

/** The page shown while there is no player: a progress view, or a note that the profile is not loaded. */
public class ProfileDefaultFragment extends Fragment {

    public static ProfileDefaultFragment newInstance(boolean showProgress) {
        ProfileDefaultFragment fragment = new ProfileDefaultFragment();
        Bundle args = new Bundle();
        args.putBoolean("showProgress", showProgress);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_default, container, false);
        // With no arguments the flag reads false, so the not-loaded text shows.
        boolean showProgress = getArguments() != null && getArguments().getBoolean("showProgress");
        // GONE rather than INVISIBLE, so the hidden view takes no space in the layout.
        view.findViewById(R.id.progress_profile_default).setVisibility(showProgress ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.tv_profile_not_loaded).setVisibility(showProgress ? View.GONE : View.VISIBLE);
        return view;
    }
}
