/*
 * Builds a two-tab pager whose first page is the favourite merchants list and whose second is an
 * outlet list, with tab titles from resources. It keeps the first page in favouritesFragment so
 * that the page-change listener can refresh that list when the page is selected. The adapter keeps
 * that reference pointing at whichever fragment the pager actually shows.
 */
package com.zalmefen.connect.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalmefen.fmlentertainer.R;

/**
 * The favourites screen: the favourite merchants on the first page, their outlets on the second.
 */
public class FavouritesPagerFragment extends Fragment {
    /**
     * Replaced on each view creation and again in instantiateItem, so it ends up pointing at the
     * live first page.
     */
    FavouriteMerchantsFragment favouritesFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourites_pager, container, false);
        favouritesFragment = new FavouriteMerchantsFragment();
        ViewPager pager = view.findViewById(R.id.pager_favourites);
        pager.setAdapter(new Pages(getChildFragmentManager()));
        pager.addOnPageChangeListener(new FavouritesPageChangeListener(this));
        ((TabLayout) view.findViewById(R.id.tabs_favourites)).setupWithViewPager(pager);
        return view;
    }

    final class Pages extends FragmentPagerAdapter {
        Pages(FragmentManager fragmentManager) {
            // Only the visible page is resumed; the other page stops at started.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem runs only when the fragment manager holds no page for this position, so a
            // restored page is used in place of this new instance.
            return position == 0 ? favouritesFragment : new OutletListFragment();
        }

        /** A page kept from before a recreation stands in for the new one. */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a recreation, the fragment manager returns its restored page here rather than
            // the one from getItem. Keeping the field in step makes the listener refresh the list
            // that is actually shown.
            Object page = super.instantiateItem(container, position);
            if (position == 0) {
                favouritesFragment = (FavouriteMerchantsFragment) page;
            }
            return page;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.favourite_merchants : R.string.favourite_outlets);
        }
    }
}
