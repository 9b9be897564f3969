/*
 * Contract for a host that manages fragments by tag: adding, finding, replacing (optionally with
 * shared views), popping the back stack, hiding, selecting tabs, committing pending changes, and
 * saving or restoring state.
 */
package com.zalmefen.connect.listeners;

import android.view.View;

import androidx.fragment.app.Fragment;

public interface FragmentNavigator {
    void addFragment(Fragment fragment, String tag, boolean withAnimation);

    Fragment findFragmentByTag(String tag);

    void popBackStack(String tag);

    void showDefault();

    void hideFragments();

    void selectTab(int position);

    void commitPending();

    void replaceFragment(Fragment oldFragment, Fragment newFragment, String tag);

    void replaceFragmentWithViews(Fragment oldFragment, Fragment newFragment, String tag, View... views);

    void restoreState();

    void saveState();
}
