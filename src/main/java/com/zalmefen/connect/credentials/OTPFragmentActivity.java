package com.zalmefen.connect.credentials;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmefen.fmlentertainer.R;

/**
 * Hosts the phone sign-in (res/xml/nav_otp): the number, then its one-time code (a new number
 * goes on to register) or the password of the account it is linked to.
 */
public class OTPFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
    }
}
