package com.zalmefen.fmlentertainer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.garravio.RootChecker;
import com.zalmefen.connect.analyticshandlers.AdjustAnalyticsHandler;
import com.zalmefen.connect.analyticshandlers.AppFlyerAnalyticHandler;
import com.zalmefen.connect.credentials.CredentialsFragmentActivity;
import com.zalmefen.connect.credentials.OTPFragmentActivity;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.tutorials.ActivityTutorial;
import com.zalmefen.connect.utils.ConfigFetchThread;

/**
 * The launcher screen: Sign in (e-mail or mobile number), Register, Skip straight to the home screen,
 * or How it works (the tutorial); it starts the config fetch and AppsFlyer. On a rooted device it
 * shows only an error, and OK closes it (RootedDeviceErrorOkListener).
 */
public class ActivityLanding extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        findViewById(R.id.btn_sign_in).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.btn_skip).setOnClickListener(this);
        findViewById(R.id.btn_sign_in_mobile).setOnClickListener(this);
        findViewById(R.id.btn_how_it_works).setOnClickListener(this);

        if (RootChecker.isRooted()) {
            new CommonErrorDialog(this, getString(R.string.rooted_device_message), new RootedDeviceErrorOkListener(this)).show();
        } else {
            // The config (feature flags, OTP countries, the signed-in profile) is fetched on the first screen.
            new ConfigFetchThread(this).start();
            AppFlyerAnalyticHandler.initializeAppsFlyerSdk(this);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_sign_in) {
            AdjustAnalyticsHandler.logEvent(AdjustAnalyticsHandler.EVENT_NAME_Page1_SignIn);
            CredentialsFragmentActivity.showPage(this, 0);
        } else if (id == R.id.btn_register) {
            AdjustAnalyticsHandler.logEvent(AdjustAnalyticsHandler.EVENT_NAME_Page1_Register);
            CredentialsFragmentActivity.showPage(this, 1);
        } else if (id == R.id.btn_skip) {
            AdjustAnalyticsHandler.logEvent(AdjustAnalyticsHandler.EVENT_NAME_Page1_Skip);
            startActivity(new Intent(this, HomeFragmentActivity.class));
        } else if (id == R.id.btn_sign_in_mobile) {
            startActivity(new Intent(this, OTPFragmentActivity.class));
        } else if (id == R.id.btn_how_it_works) {
            startActivity(new Intent(this, ActivityTutorial.class));
        }
    }
}
