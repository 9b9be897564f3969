/*
 * Hosts a tabbed pager with up to two pages: a savings breakdown and a redemption history. Each
 * page is added unless its intent extra is false. onCreate builds the page and title lists in the
 * same order, so tab i shows titles.get(i). SavingsPage loads the summary by month when its view
 * is created, and again each time one of its two period views is tapped. It keeps only the answer
 * for the period that is currently selected.
 */
package com.zalmefen.connect.userprofile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalmefen.connect.accountinfo.RedemptionFragment;
import com.zalmefen.connect.adapters.BreakdownAdapter;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.models.ModelRedemptionSummeryResponse;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The savings breakdown: savings by category for this month or this year (page "savings") and the
 * redemption history (page "redemptions"); the extras showSaving and showRedemption pick the pages.
 */
public class ActivityBreakDownContainer extends AppCompatActivity {
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_breakdown_container);
        List<Fragment> pages = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // A missing extra defaults to true, so both pages show. If both extras are false, the
        // pager has no pages and no tabs.
        if (getIntent().getBooleanExtra("showSaving", true)) {
            pages.add(new SavingsPage());
            titles.add(getString(R.string.savings));
        }
        if (getIntent().getBooleanExtra("showRedemption", true)) {
            pages.add(RedemptionFragment.newInstance());
            titles.add(getString(R.string.redemptions));
        }
        viewPager = findViewById(R.id.vp_breakdown);
        // The adapter keeps the lists passed in, so the pages and their titles are fixed once the
        // adapter is set.
        viewPager.setAdapter(new Pages(getSupportFragmentManager(), pages, titles));
        viewPager.addOnPageChangeListener(new BreakDownPageSelectedListener(this));
        ((TabLayout) findViewById(R.id.tabs_breakdown)).setupWithViewPager(viewPager);
    }

    static final class Pages extends FragmentPagerAdapter {
        private final List<Fragment> pages;
        private final List<String> titles;

        Pages(FragmentManager fm, List<Fragment> pages, List<String> titles) {
            // Only the visible page is resumed. The other page stays created but is not resumed.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.pages = pages;
            this.titles = titles;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles line up with pages by index because onCreate adds each pair together.
            return titles.get(position);
        }
    }

    /** Savings by category against the total, for this month or this year. */
    public static class SavingsPage extends Fragment {
        BreakdownAdapter adapter;
        /**
         * These two views work as a toggle. Their selected state records which period was last
         * asked for, and the request callback reads it back.
         */
        private View byMonth, byYear;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_savings_breakdown, container, false);
            adapter = new BreakdownAdapter(getActivity());
            RecyclerView list = view.findViewById(R.id.rv_breakdown);
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            list.setAdapter(adapter);
            byMonth = view.findViewById(R.id.tv_by_month);
            byYear = view.findViewById(R.id.tv_by_year);
            byMonth.setOnClickListener(v -> load(true));
            byYear.setOnClickListener(v -> load(false));
            // The first load is by month, so the month view starts out selected.
            load(true);
            return view;
        }

        void load(boolean isByMonth) {
            // The selection is set before the request is sent, so the callback can tell whether
            // its answer is still the current one.
            byMonth.setSelected(isByMonth);
            byYear.setSelected(!isByMonth);
            ApiRequests.loadRedemptionSummary(isByMonth, new RequestListener() {
                @Override
                public void requestCompleted(Object response) {
                    // Stale answers are dropped. Example: tap by year, then by month before the
                    // year answer arrives. byMonth.isSelected() is true but isByMonth is false, so
                    // the year data is ignored. Responses of any other type are ignored too.
                    if (response instanceof ModelRedemptionSummeryResponse && byMonth.isSelected() == isByMonth) {
                        // The adapter's whole list is replaced, and then the list is redrawn.
                        adapter.progressItems = ((ModelRedemptionSummeryResponse) response).getData();
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
