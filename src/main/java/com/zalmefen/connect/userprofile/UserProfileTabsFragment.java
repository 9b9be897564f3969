/*
 * Hosts the profile header and a three-page pager with a matching tab strip, and handles changing
 * the profile picture. Tabs and pager are linked both ways by ProfileTabSelectedListener and
 * ProfilePageChangeListener, which read viewPager and tabLayout from this class. Tapping the
 * picture opens a dialog whose buttons ProfileImagePicker handles, and camera or gallery results
 * come back through onActivityResult. The picker's ImageReadyListener then puts the bytes in
 * imageBytes and calls uploadProfileImage. ProfileImageUploadCallback dismisses progressDialog and
 * calls updateProfileViews.
 */
package com.zalmefen.connect.userprofile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.zalmefen.connect.adapters.PagerTabsAdapter;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.common.ProfileImagePicker;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dialogs.LoadingDialog;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.Arrays;

/** The profile: picture and name over the savings, redemption and smiles tabs; tapping the picture replaces it. */
public class UserProfileTabsFragment extends Fragment {
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Bytes of the last picked image, set by ProfileImageReadyListener just before the upload
     * reads them.
     */
    byte[] imageBytes;
    /**
     * Kept as a field so the upload callback can dismiss the dialog that uploadProfileImage
     * showed.
     */
    LoadingDialog progressDialog;
    private ProfileImagePicker imagePicker;
    private ImageView profileImage;
    private TextView profileName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile_tabs, container, false);
        profileImage = view.findViewById(R.id.iv_profile_image);
        profileName = view.findViewById(R.id.tv_profile_name);
        tabLayout = view.findViewById(R.id.tl_profile_tabs);
        viewPager = view.findViewById(R.id.vp_profile_tabs);
        CharSequence[] titles = {getString(R.string.savings), getString(R.string.redemptions), getString(R.string.my_smiles)};
        // The titles, the page names and the tabs added below share one order, so tab index equals
        // page index. Both listeners rely on this.
        viewPager.setAdapter(new PagerTabsAdapter(getChildFragmentManager(), titles, new ArrayList<>(Arrays.asList("Savings", "Redemption", "Smiles"))));
        for (CharSequence title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        // The listeners are added after the tabs. Adding the first tab selects it, so that
        // selection neither moves the pager nor logs an event.
        tabLayout.addOnTabSelectedListener(new ProfileTabSelectedListener(this));
        viewPager.addOnPageChangeListener(new ProfilePageChangeListener(this));
        imagePicker = new ProfileImagePicker(this);
        // Must be set before the picker can report an image.
        imagePicker.callback = new ProfileImageReadyListener(this);
        profileImage.setOnClickListener(v -> showImagePicker());
        updateProfileViews();
        return view;
    }

    private void showImagePicker() {
        // Each tap builds a new dialog, and the picker's dialog and button fields are pointed at
        // it, so the picker always acts on the current dialog.
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_profile_image_picker);
        imagePicker.dialog = dialog;
        imagePicker.cameraButton = dialog.findViewById(R.id.btn_picker_camera);
        imagePicker.galleryButton = dialog.findViewById(R.id.btn_picker_gallery);
        imagePicker.cancelButton = dialog.findViewById(R.id.btn_picker_cancel);
        imagePicker.cameraButton.setOnClickListener(imagePicker);
        imagePicker.galleryButton.setOnClickListener(imagePicker);
        imagePicker.cancelButton.setOnClickListener(imagePicker);
        dialog.show();
    }

    /** The camera wrote the picker's temp file; the gallery answers with the picked image's uri. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results stop here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri uri = null;
        // Any other request code leaves uri null, and nothing further happens.
        if (requestCode == 1112) {
            uri = Uri.fromFile(imagePicker.getTempImageFile());
        } else if (requestCode == 2221 && data != null) {
            uri = data.getData();
        }
        if (uri != null) {
            Bitmap bitmap = imagePicker.loadBitmapFromUri(uri);
            // A uri that yields no bitmap is dropped.
            if (bitmap != null) {
                imagePicker.storeBitmap(bitmap);
            }
        }
    }

    /** The stored name and picture (bv_pf_img). */
    void updateProfileViews() {
        // This can be called from the upload callback before the view exists or after the activity
        // is gone. The view fields are null before onCreateView runs.
        if (getActivity() == null || profileName == null) {
            return;
        }
        profileName.setText(getString(R.string.full_name, UserPrefs.getFirstName(getActivity()), UserPrefs.getLastName(getActivity())));
        String image = UserPrefs.getProfileImage(getActivity());
        // A null or empty image URL leaves the current picture as it is.
        if (!TextUtils.isEmpty(image)) {
            Glide.with(this).load(image).into(profileImage);
        }
    }

    /** A swipe or tap brought the tab at this position. */
    static void logTabSelected(UserProfileTabsFragment fragment, int position) {
        // Position 0 logs click_savings, position 1 logs click_redemptions, and any other
        // position, such as 2, logs click_smiles.
        AnalyticsEventJsonHandler.logEvent(fragment.getActivity(), "My Profile", position == 0 ? "click_savings" : position == 1 ? "click_redemptions" : "click_smiles", true);
    }

    /** Uploads the picked image; ProfileImageUploadCallback takes the answer. */
    static void uploadProfileImage(UserProfileTabsFragment fragment) {
        // Each upload creates a new dialog and replaces the field, so the callback dismisses the
        // latest one.
        fragment.progressDialog = new LoadingDialog(fragment.getActivity());
        fragment.progressDialog.show();
        ApiRequests.uploadProfileImage(fragment.getActivity(), fragment.imageBytes, new ProfileImageUploadCallback(fragment));
    }
}
