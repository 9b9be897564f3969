/*
 * Supplies the tabs of a fragment pager. Each position maps to a key in tabKeys, which decides the
 * fragment type, and to a title in pageTitles. The tab count comes from tabKeys alone, so
 * pageTitles must have at least as many entries or getPageTitle throws. As a
 * FragmentStatePagerAdapter, it creates fragments on demand through getItem.
 */
package com.zalmefen.connect.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zalmefen.connect.accountinfo.RedemptionFragment;
import com.zalmefen.connect.userprofile.SmilesFragment;
import com.zalmefen.connect.userprofile.UserProfileFragment;

import java.util.ArrayList;

public final class PagerTabsAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    private CharSequence[] pageTitles;
    private ArrayList<String> tabKeys;

    public PagerTabsAdapter(androidx.fragment.app.FragmentManager fm, CharSequence[] pageTitles, ArrayList<String> tabsKeys) {
        super(fm);
        this.pageTitles = pageTitles;
        this.tabKeys = tabsKeys;
    }

    @Override
    public final Fragment getItem(int position) {
        // "Redemption" gets RedemptionFragment, "Smiles" SmilesFragment; "Savings" and any other
        // key get UserProfileFragment.
        if (tabKeys.get(position).equals("Savings")) {
            return UserProfileFragment.newInstance();
        } else if (tabKeys.get(position).equals("Redemption")) {
            return RedemptionFragment.newInstance();
        } else if (tabKeys.get(position).equals("Smiles")) {
            return SmilesFragment.newInstance();
        }
        return UserProfileFragment.newInstance();
    }


    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return this.pageTitles[position];
    }

    @Override
    public final int getCount() {
        return this.tabKeys.size();
    }
}
