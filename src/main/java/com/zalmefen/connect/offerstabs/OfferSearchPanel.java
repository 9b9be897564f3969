package com.zalmefen.connect.offerstabs;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.customviews.SlidingUpPanelLayout;
import com.zalmefen.connect.listeners.FragmentNavigator;
import com.zalmefen.connect.searchs.ActivityOutletsSearch;
import com.zalmefen.fmlentertainer.R;

/**
 * The search bar over an offers list (the header of fragment_outlets_search): the keyword field and
 * its search button open the outlet search of the category, the filter button slides the filter
 * panel up, and the close button goes back to home.
 */
public final class OfferSearchPanel {
    final FragmentNavigator navigator;
    final SlidingUpPanelLayout slidingPanel;
    private final Activity activity;
    private final String category;
    private final EditText searchInput;

    public OfferSearchPanel(Activity activity, View root, FragmentNavigator navigator, String category) {
        this.activity = activity;
        this.navigator = navigator;
        this.category = category;
        slidingPanel = root.findViewById(R.id.sliding_layout_offers_tab);
        searchInput = root.findViewById(R.id.et_alloffers_search);
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        root.findViewById(R.id.iv_search).setOnClickListener(new SearchClickListener(this));
        root.findViewById(R.id.iv_filter_alloffers).setOnClickListener(new ExpandPanelClickListener(this));
        root.findViewById(R.id.iv_back).setOnClickListener(new CloseSearchClickListener(this));
    }

    Context getContext() {
        return activity;
    }

    /** Opens the outlet search for the typed keyword and empties the field for the next one. */
    static void performSearch(OfferSearchPanel panel) {
        ActivityOutletsSearch.launch(panel.activity, panel.category, panel.searchInput.getText().toString().trim(), panel.searchInput);
        panel.searchInput.setText("");
        panel.searchInput.clearFocus();
        AppUtils.hideKeyboard(panel.activity);
    }
}
