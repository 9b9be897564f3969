package com.zalmefen.connect.credentials;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zalmefen.fmlentertainer.R;

/**
 * Hosts the update-mobile flow (res/xml/nav_update_mobile): the new number, then its one-time
 * code. It ends with RESULT_OK once the number is stored. UpdateMobileFragment reads
 * EXTRA_IS_UPDATE_MOBILE from the intent: false is the verify mode, where Back is blocked.
 */
public class UpdateMobileActivity extends AppCompatActivity {
    public static final String EXTRA_IS_UPDATE_MOBILE = "is_update_mobile";
    public static final int REQUEST_CODE = 1001;

    /** The result reaches the fragment when one is given, else the activity. */
    public static void startForResult(Activity activity, Fragment fragment, int requestCode, boolean isUpdateMobile) {
        Intent intent = new Intent(activity, UpdateMobileActivity.class);
        intent.putExtra(EXTRA_IS_UPDATE_MOBILE, isUpdateMobile);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_mobile);
    }
}
