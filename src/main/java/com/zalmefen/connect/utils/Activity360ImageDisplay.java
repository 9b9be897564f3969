package com.zalmefen.connect.utils;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmefen.connect.common.CommonUtils;
import com.zalmefen.fmlentertainer.R;

/**
 * Shows a merchant's 360° picture, given by the "url" extra, in a strip the user can scroll
 * sideways. The close button finishes the screen.
 */
public class Activity360ImageDisplay extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_360_image_display);
        findViewById(R.id.iv_close).setOnClickListener(new ImageDisplayCloseListener(this));
        CommonUtils.displayImageArgb((ImageView) findViewById(R.id.iv_360_image), getIntent().getStringExtra("url"));
    }
}
