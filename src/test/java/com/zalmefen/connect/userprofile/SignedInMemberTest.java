/*
 * Exercises screens a member reaches after signing in through HomeTestSupport.signInThroughApp,
 * with app coming from the inherited SignedOutFixture. Tests open the account through
 * ProfileScreens and follow its entries and home's section tabs. Others open a VIP key link, count
 * the gamification grids, and read the smiles and profile pages, asserting on what a member or a
 * trial account sees. openList is the shared step for the account's two offer lists. The last test
 * checks drawable resources only, with no sign-in.
 */
package com.zalmefen.connect.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.zalmefen.connect.account.AccountFragment;
import com.zalmefen.connect.account.ProfileScreens;
import com.zalmefen.connect.accountinfo.ReceivedOffersFragment;
import com.zalmefen.connect.accountinfo.SharedOffersFragment;
import com.zalmefen.connect.accountinfo.VipKeyDialog;
import com.zalmefen.connect.credentials.SignedOutFixture;
import com.zalmefen.connect.gamification.GamificationScreens;
import com.zalmefen.connect.gamification.activity.FragmentActivityBadges;
import com.zalmefen.connect.gamification.activity.FragmentActivityLevel;
import com.zalmefen.connect.homecontrolers.HomeFragment;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.homecontrolers.HomeTestSupport;
import com.zalmefen.connect.productssection.ProductTabsFragment;
import com.zalmefen.fmlentertainer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A member signed in through the app's own sign-in, from the launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class SignedInMemberTest extends SignedOutFixture {
    /**
     * Clicks an account entry, finds the opened screen in home under the screen's class name as
     * tag, and waits until its lvSharedOffers list holds one row; both offer screens are read
     * through that same list id.
     */
    private static ListView openList(AccountFragment account, int entry, Class<?> screen) throws InterruptedException {
        ProfileScreens.click(account, entry);
        ListView list = ((HomeFragmentActivity) account.requireActivity()).findFragmentByTag(screen.getName()).requireView().findViewById(R.id.lvSharedOffers);
        await(() -> list.getCount() == 1);
        return list;
    }

    @Test
    public void homesSectionBarOpensTheAccountItsSharedOffersAndTheProducts() throws Exception {
        HomeFragmentActivity home = HomeTestSupport.signInThroughApp("sara@example.com", "Secret#123", "Dubai");

        AccountFragment account = ProfileScreens.openAccount(home);
        openList(account, R.id.tv_account_received_offers, ReceivedOffersFragment.class);
        // Running the pending commits and idling the main looper settle the first screen before
        // the second entry is clicked from the same account fragment.
        home.commitPending();
        shadowOf(Looper.getMainLooper()).idle();
        openList(account, R.id.tv_account_shared_offers, SharedOffersFragment.class);

        ((TabLayout) home.findViewById(R.id.tabs_home_sections)).getTabAt(2).select();
        // Idling lets the switch to tab 2 take effect: the account fragment is gone, the products
        // fragment is added, and home's fragment stays but is hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.findFragmentByTag(AccountFragment.class.getName()));
        assertNotNull(home.findFragmentByTag(ProductTabsFragment.class.getName()));
        assertTrue(home.findFragmentByTag(HomeFragment.class.getName()).isHidden());
    }

    @Test
    public void theSessionOfTheSignInOpensTheVipKeyAndTheGamificationServer() throws Exception {
        HomeTestSupport.signInThroughApp("sara@example.com", "Secret#123", "Dubai");

        // A vipkey link opened in a new HomeFragmentActivity must show VipKeyDialog, relying on
        // the session left by the sign-in above.
        Robolectric.buildActivity(HomeFragmentActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("fmlentertainer://vipkey?key="))).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipKeyDialog);

        // Each grid is found in the screen opened from its view-all link on the profile, then
        // awaited until it holds 3 badges or 4 levels.
        GridView badges = GamificationScreens.openFromProfile(FragmentActivityBadges.class, R.id.tv_view_all_badge).findViewById(R.id.gv_badges);
        await(() -> badges.getCount() == 3);
        GridView levels = GamificationScreens.openFromProfile(FragmentActivityLevel.class, R.id.tv_view_all_level).findViewById(R.id.gv_levels);
        await(() -> levels.getCount() == 4);
        // A member ("2") gets the smiles grid with the member header.
        SmilesFragment smiles = SmilesTest.openSmiles();
        assertEquals(1200, smiles.smiles.data.currentSmiles);
        // A member's smiles header has no tv_view_products view, unlike the trial account in the
        // test below.
        assertNull(smiles.getView().findViewById(R.id.tv_view_products));
    }

    @Test
    public void myInformationShowsAMembersExpiryDate() throws Exception {
        HomeFragmentActivity home = HomeTestSupport.signInThroughApp("sara@example.com", "Secret#123", "Dubai");
        ProfileScreens.click(ProfileScreens.openAccount(home), R.id.tv_account_my_information);
        // The expiry text is read from the latest screen ProfileScreens has opened.
        TextView expiry = ProfileScreens.latest().findViewById(R.id.tv_exipiry_valid_to_value);
        assertEquals("31 December 2027", expiry.getText().toString());
    }

    @Test
    public void myProfileNamesAMembersMembership() throws Exception {
        HomeFragmentActivity home = HomeTestSupport.signInThroughApp("sara@example.com", "Secret#123", "Dubai");
        ProfileScreens.click(ProfileScreens.openAccount(home), R.id.tv_account_my_profile);
        UserProfileFragment profile = UserProfileTest.page(home.findFragmentByTag(UserProfileTabsFragment.class.getName()), UserProfileFragment.class);
        // Waits until profile.player is set before reading the member type on the overview page.
        await(() -> profile.player != null);
        assertEquals("Member", UserProfileTest.text(UserProfileTest.page(profile, ProfileOverviewFragment.class), R.id.tv_overview_member_type));
    }

    @Test
    public void aTrialsSmilesTabOffersTheProductSections() throws Exception {
        // This account is the trial one; its smiles page has tv_view_products, and clicking it
        // adds ProductTabsFragment to home once the looper is idled.
        HomeTestSupport.signInThroughApp("omar@example.com", "Omar#2024", "Cairo");

        SmilesFragment smiles = SmilesTest.openSmiles();
        HomeFragmentActivity home = (HomeFragmentActivity) smiles.getActivity();
        smiles.getView().findViewById(R.id.tv_view_products).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home.findFragmentByTag(ProductTabsFragment.class.getName()));
    }

    @Test
    public void placeholdersTellTheirStatesApart() {
        GradientDrawable plus = (GradientDrawable) app.getDrawable(R.drawable.ic_plus);
        GradientDrawable minus = (GradientDrawable) app.getDrawable(R.drawable.ic_minus);
        // The plus and minus placeholders must differ in shape, not only in content.
        assertNotEquals(plus.getShape(), minus.getShape());
        // A locked badge is the placeholder greyed out, so the placeholder itself has a colour.
        int badge = ((GradientDrawable) app.getDrawable(R.drawable.lg_badge_img)).getColor().getDefaultColor();
        // Red differing from blue shows the colour is not a grey, in which all three channels are
        // equal.
        assertNotEquals(Color.red(badge), Color.blue(badge));
    }
}
