package com.zalmefen.connect.credentials;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Hosts the update-mobile flow (UpdateMobileFragment reads EXTRA_IS_UPDATE_MOBILE from its intent).
 */
public class UpdateMobileActivity extends AppCompatActivity {
    public static final String EXTRA_IS_UPDATE_MOBILE = "is_update_mobile";
    public static final String EXTRA_MODE = "mode";
    public static final int DEFAULT_MODE = 0;
    public static final int REQUEST_CODE = 1001;

    private static Intent intent(Activity activity, int mode, boolean isUpdateMobile) {
        Intent intent = new Intent(activity, UpdateMobileActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_IS_UPDATE_MOBILE, isUpdateMobile);
        return intent;
    }

    /** Opens the flow with no result expected; the fragment, when given, is the one that asked. */
    public static void launch(Activity activity, Fragment fragment, int mode, Boolean isUpdateMobile) {
        activity.startActivity(intent(activity, mode, isUpdateMobile));
    }

    /** The result reaches the fragment when one is given, else the activity. */
    public static void startForResult(Activity activity, Fragment fragment, int requestCode, boolean isUpdateMobile) {
        Intent intent = intent(activity, DEFAULT_MODE, isUpdateMobile);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
