package com.zalmefen.connect.offerstabs;

import static com.zalmefen.connect.offerstabs.OfferScreens.find;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.layout;
import static standin.AppServer.await;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.zalmefen.connect.homecontrolers.HomeTestSupport;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.fmlentertainer.R;

/** Test steps of the offers, filters and map tests: home's Food tile opens its tabs; a tab's page; choosing a tab. */
public final class FoodTabs {
    private FoodTabs() {
    }

    public static OffersTabFragment open(HomeFragmentActivity home) throws InterruptedException {
        return open(home, "Food");
    }

    /** The tabs of the home category tile with the name. */
    public static OffersTabFragment open(HomeFragmentActivity home, String name) throws InterruptedException {
        await(() -> find(home.getWindow().getDecorView(), name) != null);
        layout(home);
        View tile = (View) find(home.getWindow().getDecorView(), name).getParent();
        tile.findViewById(R.id.iv_home_category).performClick();
        await(() -> home.findFragmentByTag(OffersTabFragment.class.getName()) != null
                && ((OffersTabFragment) home.findFragmentByTag(OffersTabFragment.class.getName())).adapter != null);
        return (OffersTabFragment) home.findFragmentByTag(OffersTabFragment.class.getName());
    }

    /** The list fragment of the tab with the section type. */
    public static AllOffersFragment page(OffersTabFragment tabs, int sectionType) throws InterruptedException {
        AllOffersFragment[] found = new AllOffersFragment[1];
        await(() -> {
            for (Fragment child : tabs.getChildFragmentManager().getFragments()) {
                if (child instanceof AllOffersFragment && ((AllOffersFragment) child).offersTab != null
                        && ((AllOffersFragment) child).offersTab.getSection_type() == sectionType) {
                    found[0] = (AllOffersFragment) child;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** A tap on the tab at the position. */
    public static void select(OffersTabFragment tabs, int position) {
        tabs.viewPager.setCurrentItem(position);
    }
}
