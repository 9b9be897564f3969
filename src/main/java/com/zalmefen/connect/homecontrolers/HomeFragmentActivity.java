package com.zalmefen.connect.homecontrolers;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.zalmefen.connect.account.AccountFragment;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.CommonUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dialogs.BackgroundTask;
import com.zalmefen.connect.listeners.FragmentNavigator;
import com.zalmefen.connect.offerstabs.CheersConfigRequestListener;
import com.zalmefen.connect.offerstabs.OffersTabFragment;
import com.zalmefen.connect.productssection.ActivityProductDetailContainer;
import com.zalmefen.connect.productssection.ProductTabsFragment;
import com.zalmefen.connect.tutorials.TutorialGuideDialog;
import com.zalmefen.connect.utils.SettingsPrefs;
import com.zalmefen.connect.utils.TaskThread;
import com.zalmefen.fmlentertainer.R;

/**
 * The app's main screen, where Skip on the landing screen, a sign-in and a push deep link's back
 * stack lead. It hosts the home section and stacks the screens its fragments open over it
 * (FragmentNavigator); its section bar opens home, the account section and the product sections.
 * It opens the app's deep links, asks for the device location and shows the rating prompt and the
 * home coach mark.
 */
public class HomeFragmentActivity extends AppCompatActivity implements FragmentNavigator, HomeFragment.PanelStateListener {

    /** The request code DeepLinkHandler asks for the location permission with. */
    static final int LOCATION_PERMISSION_REQUEST = 1;
    /** Set once the home coach mark (TutorialGuideDialog) was shown. */
    static final String PREF_COACH_MARK_SHOWN = "home_location_tutorial";
    /** The profile/account section. */
    public static final int ACCOUNT_TAB = 3;
    /** The product sections (SmilesAdapter's "View products"). */
    public static final int PRODUCTS_TAB = 4;
    /** The section each tab of the section bar selects, in the bar's order. */
    private static final int[] SECTIONS = {0, ACCOUNT_TAB, PRODUCTS_TAB};

    DeepLinkHandler deepLinkHandler;
    HomeFragment homeFragment;
    /** The back stack depth saveState kept for restoreState, or -1. */
    private int savedBackStackDepth = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        deepLinkHandler = new DeepLinkHandler(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        homeFragment = (HomeFragment) fragmentManager.findFragmentByTag(HomeFragment.class.getName());
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            fragmentManager.beginTransaction().add(R.id.home_container, homeFragment, HomeFragment.class.getName()).commitNow();
        }

        ((TabLayout) findViewById(R.id.tabs_home_sections)).addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTab(SECTIONS[tab.getPosition()]);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                selectTab(SECTIONS[tab.getPosition()]);
            }
        });

        // The background step: the current push token goes to the engagement registrar.
        new TaskThread(this, new FirebaseTokenCallback(deepLinkHandler)).start();
        deepLinkHandler.requestLocationPermission();
        deepLinkHandler.startLocationUpdates();

        if (savedInstanceState == null) {
            // The rules of the offers' cheers and delivery tabs.
            ApiRequests.loadCheersConfig(new CheersConfigRequestListener());
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The coach mark points at the location picker, so it waits until a location is chosen;
        // the rating prompt does not show over it.
        if (!showCoachMark()) {
            CommonUtils.promptRating(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            deepLinkHandler.startLocationUpdates();
        }
    }

    @Override
    public void onBackPressed() {
        if (homeFragment.isLocationPanelOpen()) {
            homeFragment.closeLocationPanel();
        } else {
            super.onBackPressed();
        }
    }

    /** A link of the app's scheme opens its screen; any other intent may carry a push message. */
    void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri != null && getString(R.string.app_scheme).equalsIgnoreCase(uri.getScheme())) {
            openDeepLink(uri);
        } else {
            deepLinkHandler.openIntent(intent);
        }
    }

    /**
     * checkout opens the cart page, getaways the getaway behind its id, vipkey the VIP key dialog,
     * productdetail the product of its product_id, productslist the products on sale, the partner
     * link the partner's page while it is enabled. A category link (food/monthlyoffers) opens that
     * category's offers on the tab its first path segment names; any other host is a tab link
     * (alloffers, monthlyoffers, ...).
     */
    void openDeepLink(Uri uri) {
        String host = uri.getHost();
        if (host == null) {
            return;
        }
        if (host.equalsIgnoreCase(getString(R.string.checkout_deeplink))) {
            String cartLink = deepLinkHandler.buildCartLink(uri);
            if (cartLink != null) {
                BackgroundTask page = new BackgroundTask(this);
                page.setTitle(getString(R.string.checkout));
                page.setDeepLink(cartLink);
                page.show();
            }
        } else if (host.equalsIgnoreCase(getString(R.string.getaways_deeplink))) {
            ApiRequests.loadGetawayInfo(this, uri.getQueryParameter("id"), new GetAwayDeepLinkCallback(deepLinkHandler));
        } else if (host.equalsIgnoreCase(getString(R.string.vipkey_deeplink))) {
            openVipKey(uri.getQueryParameter("key"));
        } else if (host.equalsIgnoreCase(getString(R.string.productdetail_deeplink))) {
            startActivity(new Intent(this, ActivityProductDetailContainer.class).setData(uri));
        } else if (host.equalsIgnoreCase(getString(R.string.productslist_deeplink))) {
            addFragment(new ProductTabsFragment(), ProductTabsFragment.class.getName(), false);
        } else if (host.equalsIgnoreCase(getString(R.string.cuckoo_deeplink))) {
            if (AppUtils.isCuckooEnabled()) {
                CommonUtils.openCuckooWebView(this, uri);
            }
        } else {
            String category = AppUtils.mapDeeplinkToCategory(this, host);
            // A tab link names no category: its offers are of every category, OffersTabFragment's "All".
            String tab = host;
            if (!category.equals(host)) {
                tab = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
            } else {
                category = "All";
            }
            addFragment(OffersTabFragment.newInstanceWithTab(category, tab), OffersTabFragment.class.getName(), true);
        }
    }

    /**
     * A guest's key is kept for the next sign-in, which sends it along. A member gets the VIP key
     * dialog, after the demographics form when home asks for it.
     */
    void openVipKey(String key) {
        if (TextUtils.isEmpty(UserPrefs.getSessionKey(this))) {
            UserPrefs.setString(this, "DEEPLINK_VIP_KEY", key);
            AppUtils.navigateToLanding(this);
            return;
        }
        if (!CommonUtils.showDialogIfAllowed(this, "home", new WebDialogCallback(deepLinkHandler, key))) {
            deepLinkHandler.showLoadingDialog(key);
        }
    }

    /** Shows the coach mark once, when home has a location; its button opens the location picker. */
    private boolean showCoachMark() {
        if (SettingsPrefs.getInt(PREF_COACH_MARK_SHOWN, 0) != 0 || TextUtils.isEmpty(UserPrefs.getLocation(this))) {
            return false;
        }
        SettingsPrefs.setInt(PREF_COACH_MARK_SHOWN, 1);
        new TutorialGuideDialog(this, () -> homeFragment.openLocationPanel()).show();
        return true;
    }

    @Override
    public void onPanelStateChanged(boolean expanded) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(expanded ? R.string.select_location : R.string.app_name);
        }
    }

    // ---- FragmentNavigator: screens stacked over the section, on the back stack ----

    /** The fragment on top: the last one stacked, else the home section. */
    private Fragment topFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        if (count > 0) {
            Fragment top = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(count - 1).getName());
            if (top != null) {
                return top;
            }
        }
        return homeFragment;
    }

    @Override
    public void addFragment(Fragment fragment, String tag, boolean withAnimation) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (withAnimation) {
            transaction.setCustomAnimations(R.anim.anim_fade_in, R.anim.anim_fade_out, R.anim.anim_fade_in, R.anim.anim_fade_out);
        }
        transaction.hide(topFragment());
        transaction.add(R.id.home_container, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    @Override
    public Fragment findFragmentByTag(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Closes the screen stacked under this tag and every one above it. */
    @Override
    public void popBackStack(String tag) {
        getSupportFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /** Back to the home section with nothing over it. */
    @Override
    public void showDefault() {
        selectTab(0);
    }

    /** Closes every stacked screen, showing the current section again. */
    @Override
    public void hideFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        savedBackStackDepth = -1;
    }

    /** Section 0 is home, ACCOUNT_TAB the account section, PRODUCTS_TAB the product sections. */
    @Override
    public void selectTab(int position) {
        if (position == 0) {
            hideFragments();
        } else if (position == ACCOUNT_TAB) {
            hideFragments();
            getSupportFragmentManager().executePendingTransactions();
            addFragment(new AccountFragment(), AccountFragment.class.getName(), false);
        } else if (position == PRODUCTS_TAB) {
            hideFragments();
            getSupportFragmentManager().executePendingTransactions();
            addFragment(new ProductTabsFragment(), ProductTabsFragment.class.getName(), false);
        }
    }

    /** Closes the top stacked screen (the back button of the stacked screens). */
    @Override
    public void commitPending() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void replaceFragment(Fragment oldFragment, Fragment newFragment, String tag) {
        replaceFragmentWithViews(oldFragment, newFragment, tag);
    }

    /** Puts newFragment in oldFragment's place; back brings the old one again. Named views move across. */
    @Override
    public void replaceFragmentWithViews(Fragment oldFragment, Fragment newFragment, String tag, View... views) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setReorderingAllowed(true);
        for (View view : views) {
            String name = ViewCompat.getTransitionName(view);
            if (name != null) {
                transaction.addSharedElement(view, name);
            }
        }
        if (oldFragment != null && oldFragment.isAdded()) {
            if (oldFragment == homeFragment) {
                transaction.hide(oldFragment);
            } else {
                transaction.remove(oldFragment);
            }
        }
        transaction.add(R.id.home_container, newFragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    /** Goes back to the depth saveState kept; without one, closes the top stacked screen. */
    @Override
    public void restoreState() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (savedBackStackDepth >= 0 && savedBackStackDepth < fragmentManager.getBackStackEntryCount()) {
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(savedBackStackDepth).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            commitPending();
        }
        savedBackStackDepth = -1;
    }

    @Override
    public void saveState() {
        savedBackStackDepth = getSupportFragmentManager().getBackStackEntryCount();
    }
}
