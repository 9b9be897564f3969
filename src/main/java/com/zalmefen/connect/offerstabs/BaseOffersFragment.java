package com.zalmefen.connect.offerstabs;

import androidx.fragment.app.Fragment;

/**
 * Common superclass of the offer list, tab and search fragments.
 */
public abstract class BaseOffersFragment extends Fragment {
}
