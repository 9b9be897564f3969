/*
 * Takes the image picked through ProfileImagePicker, stores its bytes on UserProfileTabsFragment
 * and starts the upload through the fragment's static uploadProfileImage.
 */
package com.zalmefen.connect.userprofile;

import android.graphics.Bitmap;

import com.zalmefen.connect.common.ProfileImagePicker;

final class ProfileImageReadyListener implements ProfileImagePicker.ImageReadyListener {
    final UserProfileTabsFragment fragment;

    ProfileImageReadyListener(UserProfileTabsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onImageReady(byte[] imageBytes, Bitmap bitmap) {
        // A null bitmap keeps the fragment's previous bytes and uploads nothing.
        if (bitmap != null) {
            this.fragment.imageBytes = imageBytes;
            UserProfileTabsFragment.uploadProfileImage(this.fragment);
        }
    }
}
