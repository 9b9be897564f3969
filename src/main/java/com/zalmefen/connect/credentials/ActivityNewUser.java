/*
 * Welcome screen after registration. It shows the message passed in the intent, logs the
 * registration-complete event and, on first creation only, opens a success dialog with that
 * message. From there the flow can show the new members' offer dialog. openHome logs whether the
 * offer was skipped and replaces the task with the home screen.
 */
package com.zalmefen.connect.credentials;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmefen.connect.analyticshandlers.AdjustAnalyticsHandler;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.dialogs.CommonSuccessCallbackDialog;
import com.zalmefen.connect.dialogs.ConfirmOfferDialog;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.fmlentertainer.R;

/**
 * The welcome after sign-up: the server's message, then the new members' offer to take up or skip,
 * then home. The classes NewUserWelcomeOkListener and NewUserOfferSkipListener are its helpers.
 */
public class ActivityNewUser extends AppCompatActivity {
    static final String EXTRA_MESSAGE = "message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user);
        String message = getIntent().getStringExtra(EXTRA_MESSAGE);
        ((TextView) findViewById(R.id.tv_welcome_message)).setText(message);
        // The continue button always counts as taking the offer and logs start_offer.
        findViewById(R.id.btn_continue).setOnClickListener(v -> openHome(false));
        AdjustAnalyticsHandler.logEvent(AdjustAnalyticsHandler.EVENT_NAME_Page1_RegistrationComplete);
        // Runs only on first creation, so a recreated activity does not show the dialog again.
        if (savedInstanceState == null) {
            new CommonSuccessCallbackDialog(this, message, new NewUserWelcomeOkListener(this)).show();
        }
    }

    void showOfferConfirm() {
        new ConfirmOfferDialog(this, getString(R.string.new_members), new NewUserOfferSkipListener(this)).show();
    }

    void openHome(boolean offerSkipped) {
        AnalyticsEventJsonHandler.logEvent(this, "Register", offerSkipped ? "skip_offer" : "start_offer", false);
        Intent home = new Intent(this, HomeFragmentActivity.class);
        // Clearing the task leaves home as its only activity, so back does not return to this
        // screen.
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(home);
        finish();
    }
}
