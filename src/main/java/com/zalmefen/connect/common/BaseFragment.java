package com.zalmefen.connect.common;

import androidx.fragment.app.Fragment;

/**
 * Fragment of a parallax pager: the pager passes each page its scroll offset, from -1 to 1.
 */
public abstract class BaseFragment extends Fragment {

    public abstract void setOffset(float xOffset);
}
