package com.garravio;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The partner web view, opened with a ParcelableInfo under "cuckooViewController".
 * No anonymous classes here: the top-level classes WebViewActivityBase$N take those names.
 */
public class WebViewActivityBase extends AppCompatActivity {
}
