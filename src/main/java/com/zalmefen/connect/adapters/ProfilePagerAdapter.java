/*
 * Builds profile pages from a list of fragment classes. PlayerProfileFragment receives the stored
 * player response, ProfileOverviewFragment is created with no arguments, and any other class
 * becomes ProfileDefaultFragment.newInstance(false). Because this is a FragmentStatePagerAdapter,
 * pages that leave the adapter's range can be destroyed and later rebuilt through getItem, which
 * uses the same rules each time.
 */
package com.zalmefen.connect.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalmefen.connect.models.ModelPlayerResponce;
import com.zalmefen.connect.userprofile.PlayerProfileFragment;
import com.zalmefen.connect.userprofile.ProfileDefaultFragment;
import com.zalmefen.connect.userprofile.ProfileOverviewFragment;

import java.util.List;

public final class ProfilePagerAdapter extends FragmentStatePagerAdapter {

    private final List<Class> pageClasses;
    private ModelPlayerResponce playerResponse;

    public ProfilePagerAdapter(FragmentManager fragmentManager, List<Class> pageClasses, ModelPlayerResponce response) {
        super(fragmentManager);

        this.playerResponse = response;
        this.pageClasses = pageClasses;
    }

    @Override
    public Fragment getItem(int position) {

        // The comparison is on exact Class identity, not instanceof, so a subclass or an unlisted
        // class falls through to the default page.
        if (pageClasses.get(position) == PlayerProfileFragment.class) {

            return PlayerProfileFragment.newInstance(playerResponse);
        } else if (pageClasses.get(position) == ProfileOverviewFragment.class) {

            return ProfileOverviewFragment.newInstance();
        } else {

            return ProfileDefaultFragment.newInstance(false);
        }
    }

    @Override
    public int getCount() {
        // A null class list yields zero pages rather than an exception.
        if (pageClasses != null)
            return pageClasses.size();
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page reports a null title, so a tab strip bound to this adapter gets no text from
        // it.
        return null;
    }
}
