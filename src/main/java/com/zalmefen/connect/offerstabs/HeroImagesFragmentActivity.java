/*
 * Shows a swipeable gallery of image URLs: start packs the list, the action bar title and the
 * starting index into the intent, and onCreate reads them back, gives the list to a
 * HeroImagesFragmentAdapter and sets that on the ViewPager before moving to the index.
 */
package com.zalmefen.connect.offerstabs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.zalmefen.connect.adapters.HeroImagesFragmentAdapter;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;

/**
 * Full-screen gallery of a merchant's hero images, opened at the tapped image, titled with the
 * merchant's name.
 */
public class HeroImagesFragmentActivity extends AppCompatActivity {
    static final String EXTRA_URLS = "urls";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_INDEX = "index";

    public static void start(Activity activity, ArrayList<String> imageUrls, String title, int index) {
        Intent intent = new Intent(activity, HeroImagesFragmentActivity.class);
        intent.putStringArrayListExtra(EXTRA_URLS, imageUrls);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_INDEX, index);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hero_images);
        if (getSupportActionBar() != null) {
            // The title is applied only when the theme provides an action bar; otherwise it is
            // dropped.
            getSupportActionBar().setTitle(getIntent().getStringExtra(EXTRA_TITLE));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        HeroImagesFragmentAdapter adapter = new HeroImagesFragmentAdapter(getSupportFragmentManager());
        // The list is set on the adapter before setAdapter, because the pager reads the adapter's
        // count as soon as it is attached.
        adapter.imageUrls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        ViewPager pager = findViewById(R.id.pager_hero_images);
        pager.setAdapter(adapter);
        // A missing index extra opens the first image; an index past the end is clamped by
        // ViewPager to the last page.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_INDEX, 0));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up just finishes, returning to whichever screen opened the gallery.
        finish();
        return true;
    }
}
