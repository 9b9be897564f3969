/*
 * Starts home with ACTION_VIEW links and checks the offers-tab fragment that home shows: its
 * category title and the tab it opens on. It also checks the cheers tab's panel for a member
 * without consent. The class extends SignedOutFixture, and each test signs in through the app
 * before anything else.
 */
package com.zalmefen.connect.offerstabs;

import static org.junit.Assert.assertEquals;
import static standin.AppServer.await;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.zalmefen.connect.credentials.SignedOutFixture;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.homecontrolers.HomeTestSupport;
import com.zalmefen.fmlentertainer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Links that open the offers' tabs, and the cheers tab's panel, for a member signed in through the app. */
@RunWith(RobolectricTestRunner.class)
public class OfferLinksTest extends SignedOutFixture {
    /** The offers' tabs that the link opens over home, once their tabs have loaded. */
    private static OffersTabFragment open(String link) throws InterruptedException {
        // The link travels as the intent's data, and setup takes home through create, start and
        // resume so the link is handled.
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        OffersTabFragment tabs = (OffersTabFragment) home.findFragmentByTag(OffersTabFragment.class.getName());
        // The adapter is set only once the tabs have loaded, so waiting for it guards the
        // page-title lookups that follow.
        await(() -> tabs.adapter != null);
        return tabs;
    }

    @Test
    public void aCategoryLinkOpensItsCategoryOnTheNamedTabAndATabLinkEveryCategory() throws Exception {
        HomeTestSupport.signInThroughApp("sara@example.com", "Secret#123", "Dubai");

        // A category link opens that category on the named tab, here Restaurants and Bars on
        // Monthly.
        OffersTabFragment food = open("fmlentertainer://food/monthlyoffers");
        assertEquals("Restaurants and Bars", food.categoryTitle);
        assertEquals("Monthly", food.adapter.getPageTitle(food.viewPager.getCurrentItem()).toString());

        // A link naming only a tab opens the All category on that tab.
        OffersTabFragment all = open("fmlentertainer://deliveryoffers");
        assertEquals("All", all.categoryTitle);
        assertEquals("Delivery", all.adapter.getPageTitle(all.viewPager.getCurrentItem()).toString());
    }

    @Test
    public void aCheersTabWithoutConsentShowsThePanelOfTheRulesTheAppLoaded() throws Exception {
        HomeFragmentActivity home = HomeTestSupport.signInThroughApp("sara@example.com", "Secret#123", "Dubai");
        OffersTabFragment tabs = FoodTabs.open(home);
        // Index 3 is the cheers tab, and it is selected before its page is fetched.
        FoodTabs.select(tabs, 3);
        AllOffersFragment cheers = FoodTabs.page(tabs, 3);

        View panel = cheers.requireView().findViewById(R.id.includer_cheers_outlets);
        // Waits until loading has finished and the panel is shown, because the panel's texts come
        // from rules the app loads.
        await(() -> !cheers.loading && panel.getVisibility() == View.VISIBLE);
        assertEquals("I am 21 or older", ((TextView) panel.findViewById(R.id.enableCheer)).getText().toString());
        assertEquals("Cheers offers are for guests of drinking age.", ((TextView) panel.findViewById(R.id.tv_cheers_msg)).getText().toString());
    }
}
