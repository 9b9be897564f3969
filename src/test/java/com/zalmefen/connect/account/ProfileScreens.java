package com.zalmefen.connect.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.zalmefen.connect.homecontrolers.HomeTestSupport;
import com.zalmefen.connect.common.StoredLogin;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the profile and account tests: a signed-in customer on the home screen, and its account section. */
public final class ProfileScreens {
    private ProfileScreens() {
    }

    /** The app with home's first-visit prompts answered and customer 1001 (Sara) signed in, in Dubai. */
    public static AppClass signedInApp() {
        AppClass app = HomeTestSupport.quietApp();
        signInSara(app);
        return app;
    }

    /** Customer 1001 (Sara) signed in, in Dubai. */
    public static void signInSara(AppClass app) {
        StoredLogin.signIn(app, "1001", "token-sara-1");
        UserPrefs.loginPrefs.edit().putString("user_email_key", "sara@example.com").putString("user_currency", "AED")
                .putString("location_1001", "1").putString("loc_name_1001", "Dubai").commit();
    }

    /** The home screen with the account section selected. */
    public static AccountFragment openAccount() {
        return openAccount(Robolectric.buildActivity(HomeFragmentActivity.class).setup().get());
    }

    /** Taps Account on home's section bar. */
    public static AccountFragment openAccount(HomeFragmentActivity home) {
        ((TabLayout) home.findViewById(R.id.tabs_home_sections)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        return (AccountFragment) home.findFragmentByTag(AccountFragment.class.getName());
    }

    public static void click(AccountFragment account, int entry) {
        account.getView().findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the latest dialog (success, error or yes/no). */
    public static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.textview_error_message)).getText().toString();
    }

    public static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }
}
