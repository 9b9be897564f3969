package com.zalmefen.connect.homecontrolers;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's main screen, where Skip on the landing screen and a push deep link's back stack lead.
 * Its sections are joined in by the home part of the app.
 */
public class HomeFragmentActivity extends AppCompatActivity {
}
