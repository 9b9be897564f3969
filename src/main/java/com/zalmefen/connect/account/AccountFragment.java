/*
 * Turns the account menu entries into navigation: an entry pushes a fragment through the hosting
 * activity's FragmentNavigator, starts a friends activity, or opens a dialog. Logout and password
 * reset first ask through a YesNoDialog, whose yes-listeners call the static logOut and
 * requestPasswordReset here. Those requests' listeners show and dismiss the shared loadingDialog
 * field. myInformationDialog is kept so a later activity result can be handed back to it.
 */
package com.zalmefen.connect.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.zalmefen.connect.accountinfo.MyInformationDialog;
import com.zalmefen.connect.accountinfo.MyProductsFragment;
import com.zalmefen.connect.accountinfo.PurchaseHistoryDialog;
import com.zalmefen.connect.accountinfo.ReceivedOffersFragment;
import com.zalmefen.connect.accountinfo.SharedOffersFragment;
import com.zalmefen.connect.accountinfo.VipKeyDialog;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.ApiRequests2;
import com.zalmefen.connect.common.ApiUrls;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dialogs.KeyValidationDialog;
import com.zalmefen.connect.dialogs.LoadingDialog;
import com.zalmefen.connect.dialogs.YesNoDialog;
import com.zalmefen.connect.fragments.FavouritesPagerFragment;
import com.zalmefen.connect.friends.FindFriendsFragmentActivity;
import com.zalmefen.connect.friends.ReferFriendFragmentActivity;
import com.zalmefen.connect.listeners.FragmentNavigator;
import com.zalmefen.connect.userprofile.UserProfileTabsFragment;
import com.zalmefen.fmlentertainer.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The account section: my profile, my information, purchase history, my products, received and
 * shared offers, favourites, friends, VIP and activation keys, password reset and logout.
 */
public class AccountFragment extends Fragment implements View.OnClickListener {
    /**
     * Shared with LogoutRequestListener and PasswordResetRequestListener, which create, show and
     * dismiss it around their requests.
     */
    LoadingDialog loadingDialog;
    KeyValidationDialog keyValidationDialog;
    /**
     * Remembered so onActivityResult can pass the mobile-number result to the dialog that started
     * it. It stays null until My information has been opened.
     */
    MyInformationDialog myInformationDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        // Every id here must exist in fragment_account, since a null from findViewById would make
        // setOnClickListener throw. Each entry gets this fragment as its listener, and onClick
        // tells them apart by id.
        int[] entries = {R.id.tv_account_my_profile, R.id.tv_account_my_information, R.id.tv_account_purchase_history, R.id.tv_account_my_products,
                R.id.tv_account_received_offers, R.id.tv_account_shared_offers, R.id.tv_account_favourites, R.id.tv_account_find_friends, R.id.tv_account_refer_friend, R.id.tv_account_vip_key,
                R.id.tv_account_activation_key, R.id.tv_account_reset_password, R.id.tv_account_logout};
        for (int id : entries) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The FragmentNavigator cast requires the hosting activity to implement it. The last
        // argument of addFragment is true only for favourites.
        if (id == R.id.tv_account_my_profile) {
            ((FragmentNavigator) getActivity()).addFragment(new UserProfileTabsFragment(), UserProfileTabsFragment.class.getName(), false);
        } else if (id == R.id.tv_account_my_information) {
            myInformationDialog = new MyInformationDialog(getActivity(), this);
            myInformationDialog.show();
        } else if (id == R.id.tv_account_purchase_history) {
            new PurchaseHistoryDialog(getActivity()).show();
        } else if (id == R.id.tv_account_my_products) {
            ((FragmentNavigator) getActivity()).addFragment(new MyProductsFragment(), MyProductsFragment.class.getName(), false);
        } else if (id == R.id.tv_account_received_offers) {
            ((FragmentNavigator) getActivity()).addFragment(new ReceivedOffersFragment(), ReceivedOffersFragment.class.getName(), false);
        } else if (id == R.id.tv_account_shared_offers) {
            ((FragmentNavigator) getActivity()).addFragment(new SharedOffersFragment(), SharedOffersFragment.class.getName(), false);
        } else if (id == R.id.tv_account_favourites) {
            ((FragmentNavigator) getActivity()).addFragment(new FavouritesPagerFragment(), FavouritesPagerFragment.class.getName(), true);
        } else if (id == R.id.tv_account_find_friends) {
            startActivity(new Intent(getActivity(), FindFriendsFragmentActivity.class));
        } else if (id == R.id.tv_account_refer_friend) {
            startActivity(new Intent(getActivity(), ReferFriendFragmentActivity.class));
        } else if (id == R.id.tv_account_vip_key) {
            new VipKeyDialog(getActivity(), null).show();
        } else if (id == R.id.tv_account_activation_key) {
            keyValidationDialog = new KeyValidationDialog(getActivity(), new AccountFragment$9(this));
            keyValidationDialog.show();
        } else if (id == R.id.tv_account_reset_password) {
            // The confirmation text embeds the stored e-mail address, which requestPasswordReset
            // reads again when sending.
            new YesNoDialog(getActivity(), getString(R.string.reset_password_confirm, UserPrefs.getEmail(getActivity())), new PasswordResetConfirmListener(this)).show();
        } else if (id == R.id.tv_account_logout) {
            new YesNoDialog(getActivity(), getString(R.string.logout_confirm), new LogoutConfirmListener(this)).show();
        }
    }

    /** The update-mobile flow My information started returns here. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded here, whatever its request or result code. The dialog field is
        // passed even while it is still null.
        MyInformationDialog.onMobileNumberResult(myInformationDialog, requestCode, resultCode);
    }

    /** Logs out on the server; the answer (any answer) logs out here. */
    static void logOut(AccountFragment fragment) {
        Map<String, String> params = new HashMap<>();
        // Fills params with the default fields; the logout body carries nothing else.
        ApiRequests.addDefaultFields(fragment.getActivity(), params);
        // Sent through the retrying request helper. LogoutRequestListener shows the loading dialog
        // on start and logs out locally on success and on both kinds of error.
        ApiRequests2.enqueueRetryingRequest(Request.Method.POST, ApiUrls.getLogoutUrl(), params, true, new LogoutRequestListener(fragment));
    }

    /** Sends a password reminder to the signed-in customer's e-mail address. */
    static void requestPasswordReset(AccountFragment fragment) {
        // The e-mail is read at confirmation time, so it matches the dialog text unless the stored
        // address changed in between.
        ApiRequests.requestPasswordReset(fragment.getActivity(), UserPrefs.getEmail(fragment.getActivity()), new PasswordResetRequestListener(fragment));
    }
}
