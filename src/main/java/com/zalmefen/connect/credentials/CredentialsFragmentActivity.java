/*
 * Hosts a two-page pager, with sign in at page 0 and register at page 1, and switches between them
 * when a page reports an address that belongs on the other. The page is taken from the intent
 * extra on creation and on each new intent. The phone extra reaches the register page only through
 * the adapter built in onCreate. Each hand-off between pages looks the target fragment up in the
 * fragment manager and passes the address only when that fragment is found.
 */
package com.zalmefen.connect.credentials;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalmefen.connect.listeners.TextActionListener;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

/**
 * Sign in (page 0) and register (page 1) side by side in a pager. A long press on the logo opens
 * the server override (ChangePrefixDialog). The classes CredentialsPageChangeListener and
 * CredentialsPrefixLongClickListener are its helpers.
 */
public class CredentialsFragmentActivity extends AppCompatActivity implements TextActionListener, RegistrationFragment.LoginListener {
    static final String EXTRA_PAGE = "page";
    static final String EXTRA_PHONE = "phone";
    static final String EXTRA_EMAIL = "email";

    private ViewPager pager;

    /** Opens the screen on a page (0 sign in, 1 register), or brings an open one to the front on it. */
    public static void showPage(Activity activity, int page) {
        Intent intent = new Intent(activity, CredentialsFragmentActivity.class);
        intent.putExtra(EXTRA_PAGE, page);
        // With CLEAR_TOP and SINGLE_TOP, an open instance receives onNewIntent and switches page
        // instead of a second copy starting.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /** Opens the register page for a mobile number verified in the OTP flow. */
    public static void start(Activity activity, String phone) {
        // Unlike showPage, no reuse flags are added here.
        Intent intent = new Intent(activity, CredentialsFragmentActivity.class);
        intent.putExtra(EXTRA_PAGE, 1);
        intent.putExtra(EXTRA_PHONE, phone);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credentials);
        pager = findViewById(R.id.vp_credentials);
        pager.setAdapter(new PagesAdapter(getSupportFragmentManager(), getIntent().getStringExtra(EXTRA_PHONE)));
        pager.addOnPageChangeListener(new CredentialsPageChangeListener(this));
        findViewById(R.id.iv_logo).setOnLongClickListener(new CredentialsPrefixLongClickListener(this));
        // Set after the listener is attached, so opening on page 1 is reported to it as a
        // selection. Without the extra, the screen opens on page 0.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_PAGE, 0), false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The current page is the default, so an intent without the extra leaves the page as it
        // is. A new intent's phone extra is not applied, because the adapter is not rebuilt.
        pager.setCurrentItem(intent.getIntExtra(EXTRA_PAGE, pager.getCurrentItem()), false);
    }

    /**
     * Returns the first fragment of that type in the manager, or null before the pager has added
     * it.
     */
    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The sign-in page found no account for the address: register it. */
    @Override
    public void onPrimary(String email) {
        pager.setCurrentItem(1);
        // If the register page has not been created yet, the address is dropped.
        RegistrationFragment registration = page(RegistrationFragment.class);
        if (registration != null) {
            registration.showEmail(email);
        }
    }

    @Override
    public void onSecondary(String email) {
        onLoginRequested(email);
    }

    @Override
    public void onCancel() {
        finish();
    }

    /** The register page found the address registered: sign in with it. */
    @Override
    public void onLoginRequested(String email) {
        pager.setCurrentItem(0);
        LoginFragment login = page(LoginFragment.class);
        if (login != null) {
            login.showEmail(email);
        }
    }

    static final class PagesAdapter extends FragmentPagerAdapter {
        private final String phone;

        PagesAdapter(FragmentManager manager, String phone) {
            // Only the visible page is resumed; the other stays started.
            super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.phone = phone;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return AppClass.getAppContext().getString(position == 0 ? R.string.sign_in : R.string.register);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the pager finds no existing fragment for the position, so a
            // restored register page keeps its original arguments.
            if (position == 0) {
                return new LoginFragment();
            }
            RegistrationFragment registration = new RegistrationFragment();
            Bundle arguments = new Bundle();
            arguments.putString(RegistrationFragment.ARG_PHONE, phone);
            registration.setArguments(arguments);
            return registration;
        }
    }
}
