/*
 * Presents a list of sections from a GetawaysPrePopupContent, with an optional title and a
 * background image, and turns a tap on a section into a call on the public listener field plus an
 * analytics event. The caller has to assign listener after construction, because the constructor
 * never sets it, and listener calls are skipped while it is null. Only the travel_category and
 * getaways_category sections react. Both log a Travel-category event and then cancel the dialog.
 * The back icon and taps outside the dialog also cancel it.
 */
package com.zalmefen.connect.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.adapters.SectionListAdapter;
import com.zalmefen.connect.adapters.SectionListAdapter.SectionClickListener;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.common.AnalyticsCategoryHelper;
import com.zalmefen.connect.common.CommonUtils;
import com.zalmefen.connect.models.ModelHomeScreenInfo;
import com.zalmefen.connect.models.ModelHomeScreenInfo.Section;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import java.util.List;

public final class GetawaysPopupDialog extends Dialog implements OnClickListener {
    private final String pageName;
    private AppCompatImageView backButton;
    private SectionListAdapter adapter;
    private ModelHomeScreenInfo.GetawaysPrePopupContent content;
    public GetawaysPopupListener listener;
    Activity activity;
    /**
     * content must not be null, because its title, background image and sections are read right
     * away.
     */
    public GetawaysPopupDialog(Activity activity, String pageName, ModelHomeScreenInfo.GetawaysPrePopupContent content) {
        super(activity, R.style.dialog_style_animation);
        setContentView(R.layout.dialog_getaways_pre_popup);
        this.activity = activity;
        this.pageName = pageName;
        this.content = content;
        setCanceledOnTouchOutside(true);
        backButton = findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);
        TextView textView = findViewById(R.id.tvTitle);
        // A null or empty title leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(this.content.getScreen_title()))
            textView.setText(this.content.getScreen_title());
        CommonUtils.displayImageRgb565(findViewById(R.id.ivRoot), this.content.getBackgroundImage());
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new SectionListAdapter(activity);
        recyclerView.setAdapter(adapter);
        List<Section> sections = this.content.getSections();
        // A null section list leaves the adapter's own list in place, and notifyDataSetChanged
        // then redraws with whichever list is set.
        if (sections != null)
            adapter.sections = sections;
        adapter.notifyDataSetChanged();
        adapter.clickListener = new SectionClickListener() {
            @Override
            public final void onSectionClick(Section section) {
                // Sections are matched by identifier with contentEquals, and any other identifier
                // does nothing and leaves the dialog open.
                if (section.getSectionIdentifier().contentEquals("travel_category")) {
                    // The listener receives the pageName given to the constructor.
                    if (listener != null)
                        listener.onTravelSelected(pageName);
                    AnalyticsEventJsonHandler.logEvent(AppClass.getAppContext(),
                            "category", "click_explore_offers", true,
                            AnalyticsCategoryHelper.getLocalizedCategory("Travel"));
                    // Uses cancel() rather than dismiss(), so a cancel listener registered on the
                    // dialog also fires before it closes.
                    cancel();
                } else if (section.getSectionIdentifier().contentEquals("getaways_category")) {
                    if (listener != null)
                        listener.onStartBooking();
                    AnalyticsEventJsonHandler.logEvent(AppClass.getAppContext(),
                            "category", "click_start_booking", true,
                            AnalyticsCategoryHelper.getLocalizedCategory("Travel"));
                    cancel();
                }
            }
        };

    }

    @Override
    public final void dismiss() {
        super.dismiss();
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            cancel();
        }
    }

    public interface GetawaysPopupListener {
        void onTravelSelected(String pageName);

        void onStartBooking();
    }
}
