/*
 * Levels screen: it sets the gamification layout and the levels title, then places a LevelFragment
 * in the container.
 */
package com.zalmefen.connect.gamification.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmefen.connect.gamification.fragments.LevelFragment;
import com.zalmefen.fmlentertainer.R;

/**
 * Hosts LevelFragment.
 */
public class FragmentActivityLevel extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamification);
        setTitle(R.string.levels);
        // The fragment is added only on first creation, because a recreated activity gets its
        // LevelFragment restored.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_gamification_container, new LevelFragment())
                    .commit();
        }
    }
}
