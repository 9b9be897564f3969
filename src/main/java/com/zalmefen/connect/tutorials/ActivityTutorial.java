/*
 * Shows a swipeable tutorial: a logo page, then slide pages, each told its swipe offset as it
 * moves. onCreate fills the shared pages list with one TutorialFragment per bundled drawable,
 * wires the pager, indicator and done button, and enqueues a retrying request to the tutorials
 * endpoint. TutorialsRequestListener shows and closes the loading dialog and passes a non-null
 * result to handleResponse. handleResponse swaps every page after the logo for the server's slides
 * and notifies the adapter, whose getItemPosition lets the pager drop the pages that were removed.
 */
package com.zalmefen.connect.tutorials;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.ApiRequests2;
import com.zalmefen.connect.common.ApiUrls;
import com.zalmefen.connect.common.BaseFragment;
import com.zalmefen.connect.common.CirclePageIndicator;
import com.zalmefen.connect.dialogs.LoadingDialog;
import com.zalmefen.connect.models.TutorialApiItem;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tutorial: the logo page, then the slides, each moving with the swipe (BaseFragment.setOffset).
 * The bundled slides show until the server's arrive (TutorialsRequestListener requests them); they stay
 * when the server has none. Done closes it.
 */
public class ActivityTutorial extends AppCompatActivity implements View.OnClickListener {

    /**
     * Drawable ids, one slide page each. They stay on screen whenever the server answer is missing
     * or empty.
     */
    private static final int[] BUNDLED_SLIDES = {
            R.drawable.tutorial_slide_1, R.drawable.tutorial_slide_2, R.drawable.tutorial_slide_3};

    /**
     * Created lazily by TutorialsRequestListener. onDestroy dismisses it if still showing, so the
     * dialog is not left attached to a destroyed window.
     */
    LoadingDialog loadingDialog;

    /**
     * The one list both onCreate and handleResponse edit and SlidesAdapter reads. Index 0 is
     * always the logo page.
     */
    private final List<Fragment> pages = new ArrayList<>();
    private SlidesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        // The logo page goes first because handleResponse clears from index 1. With three bundled
        // slides the pager starts with 4 pages.
        pages.add(new HomeLandingFragment());
        for (int slide : BUNDLED_SLIDES) {
            pages.add(TutorialFragment.newInstance(slide));
        }
        ViewPager viewPager = findViewById(R.id.viewpager_tutorial);
        // The adapter is assigned before the request is sent, since handleResponse calls
        // activity.adapter.notifyDataSetChanged.
        adapter = new SlidesAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(false, new ParallaxTransformer());
        ((CirclePageIndicator) findViewById(R.id.indicator_tutorial)).setViewPager(viewPager);
        findViewById(R.id.btn_tutorial_done).setOnClickListener(this);

        Map<String, String> params = new HashMap<>();
        ApiRequests.addLanguageFields(this, params);
        ApiRequests2.enqueueRetryingJsonRequest(TutorialsResponse.class, ApiUrls.getBaseUrl() + "/tutorials",
                params, true, new TutorialsRequestListener(this));
    }

    /** The server's slides replace the bundled ones; the logo page stays first. */
    static void handleResponse(ActivityTutorial activity, Object response) {
        TutorialsResponse tutorials = (TutorialsResponse) response;
        // A finishing activity or an empty slide list returns early, leaving the current pages as
        // they are.
        if (activity.isFinishing() || tutorials.data == null || tutorials.data.tutorials == null
                || tutorials.data.tutorials.isEmpty()) {
            return;
        }
        // Example: pages [logo, s1, s2, s3] and 2 server items. subList(1, 4).clear() leaves
        // [logo], and the loop adds 2, giving 3 pages.
        activity.pages.subList(1, activity.pages.size()).clear();
        for (TutorialApiItem item : tutorials.data.tutorials) {
            activity.pages.add(TutorialItemFragment.newInstance(item));
        }
        // The pager then asks getItemPosition for each fragment it holds. The removed bundled
        // slides answer POSITION_NONE and are destroyed.
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_tutorial_done) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /** The answer of /tutorials: the slides in order. */
    static final class TutorialsResponse {
        Data data;

        static final class Data {
            List<TutorialApiItem> tutorials;
        }
    }

    private final class SlidesAdapter extends FragmentStatePagerAdapter {

        SlidesAdapter(FragmentManager manager) {
            // Only the page on screen is moved to the resumed state; the others stop at started.
            super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        /** Pages no longer listed (the replaced bundled slides) are dropped on notifyDataSetChanged. */
        @Override
        public int getItemPosition(Object object) {
            // Fragment.equals is identity, so only the exact fragment instances still in pages
            // keep a position.
            int position = pages.indexOf(object);
            return position < 0 ? POSITION_NONE : position;
        }
    }

    /** Hands each visible page its position, from -1 (left) through 0 to 1 (right). */
    private final class ParallaxTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Pages more than one page away are skipped, so setOffset only gets values from -1 to
            // 1.
            if (position < -1 || position > 1) {
                return;
            }
            // The fragment is found by comparing its root view with the page being transformed.
            // This search runs for every visible page on every scroll frame.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment.getView() == page) {
                    ((BaseFragment) fragment).setOffset(position);
                }
            }
        }
    }
}
