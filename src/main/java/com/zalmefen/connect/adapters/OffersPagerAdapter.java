/*
 * Supplies a ViewPager with one AllOffersFragment per ModelOffersTab, using the public category,
 * subCategory and sortBy fields at the time getItem creates each page. instantiateItem records
 * every fragment it hands out in tabFragments. setFilterOptions uses that record to push new
 * options to each page it already holds and to post a RefreshRunnable on the page's swipe layout.
 */
package com.zalmefen.connect.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalmefen.connect.models.ModelFilterOptionsItem;
import com.zalmefen.connect.models.ModelOffersTab;
import com.zalmefen.connect.offerstabs.AllOffersFragment;
import com.zalmefen.connect.offerstabs.RefreshRunnable;

import java.util.ArrayList;
import java.util.List;

public final class OffersPagerAdapter extends FragmentPagerAdapter {

    public String category;
    private final List<ModelOffersTab> tabs;
    /**
     * Fragments seen by instantiateItem, each added once; the shown code never removes entries.
     */
    private final ArrayList<AllOffersFragment> tabFragments = new ArrayList<>();
    public String sortBy;
    public String subCategory = null;
    /** The last options handed on; a page whose view comes after them loads with them (AllOffersFragment.onViewCreated). */
    public List<ModelFilterOptionsItem> filterOptions;

    public OffersPagerAdapter(FragmentManager fragmentManager, List<ModelOffersTab> tabs) {
        super(fragmentManager);

        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {

        // FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for the
        // position yet, so changing category, subCategory or sortBy later does not reach pages
        // that already exist.
        return AllOffersFragment.newInstance(category, tabs.get(position), subCategory, sortBy);
    }

    @Override
    public int getCount() {
        if (tabs != null)
            return tabs.size();
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {


        try {

            // The superclass returns either the existing fragment or a new one from getItem; the
            // cast requires every page to be an AllOffersFragment.
            AllOffersFragment fragment = (AllOffersFragment) super.instantiateItem(container, position);

            // instantiateItem runs again whenever a page is re-attached, so the contains check
            // stops the same fragment from being recorded twice.
            if (!tabFragments.contains(fragment))
                tabFragments.add(fragment);
            return fragment;

        } catch (Exception e) {

            e.printStackTrace();
            // On failure the page is still returned, but it is not recorded and will not receive
            // later filter updates.
            return super.instantiateItem(container, position);
        }

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getName();
    }

    public void setFilterOptions(List<ModelFilterOptionsItem> options) {
        // The stored field becomes an empty list when the argument is null, but the fragments
        // below receive the raw argument, which may be null.
        filterOptions = options == null ? new ArrayList<>() : options;

        for (int i = 0; i < tabFragments.size(); i++) {

            AllOffersFragment fragment = tabFragments.get(i);
            if (fragment != null) {
                fragment.filterOptions = options;
                // Posting defers the refresh to the swipe layout's message queue instead of
                // running it inside this call.
                fragment.swipeRefreshLayout.post(new RefreshRunnable(fragment));

            }
        }
    }
}
