/*
 * Builds the rows of the home screen's vertical list, where each section's identifier string picks
 * a cover, categories or featured row, and each row hosts its own horizontal RecyclerView. The
 * cover row gets a HomeSectionAdapter, and the categories and featured rows get a
 * HomeSectionAdapter3. Creating a cover holder stores its inner list in the adapter-wide
 * coverRecycler field and registers it as the zoom and header view of the outer
 * PullZoomRecyclerView. Later binds read that field: the cover bind fills it, and the categories
 * bind resizes it according to the section count. The cover holder must therefore be created
 * before either of those binds can use coverRecycler or coverCallback.
 */
package com.zalmefen.connect.adapters;

import android.content.res.Configuration;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.common.CommonUtils;
import com.zalmefen.connect.customlibs.recyclerviewpager.PullZoomRecyclerView;
import com.zalmefen.connect.customlibs.recyclerviewpager.RecyclerViewSnap;
import com.zalmefen.connect.customviews.decoration.ItemDecorationBuilder;
import com.zalmefen.connect.listeners.StringActionListener;
import com.zalmefen.connect.listeners.VisibilityListener;
import com.zalmefen.connect.models.EnumHomeScreenConstants;
import com.zalmefen.connect.models.ModelHomeScreenInfo;
import com.zalmefen.connect.models.ModelHomeSectionItem;
import com.zalmefen.connect.utils.GravitySnapHelper;
import com.zalmefen.connect.wlutils.FeatureFlags;
import com.zalmefen.fmlentertainer.R;

import java.util.List;

public final class HomeSectionAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    FragmentActivity context;
    private List<ModelHomeSectionItem> sections;
    StringActionListener sectionListener;
    /**
     * Outer pull-to-zoom list that hosts these rows; its header height is kept equal to the cover
     * list's height whenever the categories bind resizes the cover.
     */
    PullZoomRecyclerView zoomRecycler;
    /**
     * Set only when a CoverViewHolder is constructed and null before that, which is why the
     * categories bind checks it before posting any resize work.
     */
    RecyclerViewSnap coverRecycler;
    private boolean isSingleItemLayout;
    private ModelHomeScreenInfo.ModelHomeInfoData homeInfo;
    Animation fadeInAnimation;
    Animation fadeOutAnimation;
    /**
     * Stays null unless auto-slide was enabled when the cover holder was built; it is handed to
     * the cover adapter on every cover bind.
     */
    VisibilityListener coverCallback;

    public HomeSectionAdapter2(FragmentActivity context, boolean isSingleItemLayout, List<ModelHomeSectionItem> sections, StringActionListener listener, PullZoomRecyclerView zoomRecycler, ModelHomeScreenInfo.ModelHomeInfoData homeInfo) {
        this.context = context;
        this.sections = sections;
        this.sectionListener = listener;
        this.zoomRecycler = zoomRecycler;
        this.isSingleItemLayout = isSingleItemLayout;
        // Both fade animations are loaded once and shared by every arrow, with their duration
        // forced to 300 ms whatever the animation resources declare.
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_fade_out);
        fadeInAnimation.setDuration(300);
        fadeOutAnimation.setDuration(300);
        this.homeInfo = homeInfo;
    }

    /**
     * Maps the section's identifier string to its enum integer. A null list, a position past the
     * end or an unknown identifier returns 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (sections != null && position < sections.size()) {
            if (sections.get(position).getIdentifier().equals(EnumHomeScreenConstants.COVER.toString())) {
                return EnumHomeScreenConstants.COVER.toInteger();
            } else if (sections.get(position).getIdentifier().equals(EnumHomeScreenConstants.CATEGORIES.toString())) {
                return EnumHomeScreenConstants.CATEGORIES.toInteger();
            } else if (sections.get(position).getIdentifier().equals(EnumHomeScreenConstants.FEATURED.toString())) {
                return EnumHomeScreenConstants.FEATURED.toInteger();
            }
        }
        return 0;
    }

    /**
     * Any view type other than the categories and featured integers, including the 0 returned for
     * unknown identifiers, inflates a cover row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == EnumHomeScreenConstants.CATEGORIES.toInteger()) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_home_categroies, parent, false);
            return new CategoriesViewHolder(v);
        } else if (viewType == EnumHomeScreenConstants.FEATURED.toInteger()) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_home_extras, parent, false);
            return new FeaturedViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_home_cover, parent, false);
            return new CoverViewHolder(v);
        }
    }

    /**
     * The branch is chosen from the identifier again, not from the holder's type, so each cast
     * relies on getItemViewType having mapped the same identifier. Any exception during binding,
     * such as a failed cast or a null coverRecycler, is caught and ignored, and the row is left as
     * far as it got.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            if (sections.get(position).getIdentifier().equals(EnumHomeScreenConstants.CATEGORIES.toString())) {
                if (sections != null) {
                    // A fresh inner adapter is built on every bind, so a recycled holder always
                    // shows the current section's items.
                    final HomeSectionAdapter3 adapter = new HomeSectionAdapter3(context, sections.get(position), sectionListener);
                    ((CategoriesViewHolder) holder).categoriesRecycler.setAdapter(adapter);

                    // With exactly two sections, and without the single-item layout, the cover is
                    // stretched so the two rows fill the zoom list. The resize is posted so that
                    // it runs after layout, when row 1 has a measured height.
                    if (sections.size() == 2 && coverRecycler != null && !isSingleItemLayout) {
                        ((CategoriesViewHolder) holder).categoriesRecycler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The count is checked again because the list can change between
                                // posting and running. Example: a zoom list 1800 px tall with row
                                // 1 at 600 px gives a cover and header height of 1200 px. If row 1
                                // has no holder yet, the existing height is simply reapplied.
                                if (getItemCount() == 2) {
                                    RecyclerView.ViewHolder pos = zoomRecycler.getRecyclerView().findViewHolderForAdapterPosition(1);
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverRecycler.getLayoutParams();
                                    if (pos != null && pos.itemView != null)
                                        params.height = zoomRecycler.getHeight() - pos.itemView.getHeight();
                                    coverRecycler.setLayoutParams(params);
                                    zoomRecycler.setHeaderHeight(params.height);
                                }
                            }
                        });
                    } else if (sections.size() > 2 && coverRecycler != null) {
                        ((CategoriesViewHolder) holder).categoriesRecycler.post(new Runnable() {
                            @Override
                            public void run() {
                                // With more than two sections, the cover returns to the fixed
                                // d_300 dimension, and the zoom list is given that same value as
                                // its header height.
                                if (getItemCount() > 2) {
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverRecycler.getLayoutParams();
                                    params.height = context.getResources().getDimensionPixelOffset(R.dimen.d_300);
                                    coverRecycler.setLayoutParams(params);
                                    zoomRecycler.setHeaderHeight(params.height);
                                }
                            }
                        });
                    }
                }
            } else if (position < sections.size() && sections.get(position).getIdentifier().equals(EnumHomeScreenConstants.FEATURED.toString())) {
                // Featured rows get an inner adapter and a title bar, shown only when the title is
                // non-null and non-empty.
                final HomeSectionAdapter3 adapter = new HomeSectionAdapter3(context, sections.get(position), sectionListener);
                ((FeaturedViewHolder) holder).extrasRecycler.setAdapter(adapter);
                if (sections.get(position).getTitle() != null && !sections.get(position).getTitle().equals("")) {
                    ((FeaturedViewHolder) holder).sectionTitle.setText("");
                    ((FeaturedViewHolder) holder).sectionTitle.setVisibility(View.VISIBLE);
                    ((FeaturedViewHolder) holder).sectionTitle.setText(sections.get(position).getTitle());
                    // Colours are applied only when their strings are present, so a holder reused
                    // from another featured row keeps the text and background colour it was last
                    // given.
                    if (sections.get(position).getSection_title_color() != null && !sections.get(position).getSection_title_color().equals("")) {
                        ((FeaturedViewHolder) holder).sectionTitle.setTextColor(CommonUtils.parseColorOrZero(sections.get(position).getSection_title_color()));
                    }
                    if (sections.get(position).getSection_bg_color() != null && !sections.get(position).getSection_bg_color().equals("")) {
                        ((FeaturedViewHolder) holder).sectionTitle.setBackgroundColor(CommonUtils.parseColorOrZero(sections.get(position).getSection_bg_color()));
                    }
                } else {
                    ((FeaturedViewHolder) holder).sectionTitle.setVisibility(View.GONE);
                    ((FeaturedViewHolder) holder).sectionTitle.setText("");
                }
            } else if (sections.get(position).getIdentifier().equals(EnumHomeScreenConstants.COVER.toString())) {
                // The cover adapter is attached to the shared coverRecycler field, which refers to
                // the list inside the most recently created cover holder.
                final ModelHomeSectionItem model = sections.get(position);
                CoverViewHolder coverHolder = (CoverViewHolder) holder;
                HomeSectionAdapter adapter = new HomeSectionAdapter(context, model, homeInfo);
                if (sections != null) {
                    // The cover adapter is given the number of home sections, for example 4 when
                    // the list holds four rows.
                    adapter.bannerPosition = sections.size();
                }
                coverRecycler.setAdapter(adapter);
                // The listener is assigned after setAdapter, and notifyDataSetChanged then
                // refreshes the cover list with it in place.
                adapter.listener = coverCallback;

                adapter.notifyDataSetChanged();

                // With auto-slide off, the next arrow is revealed when there are at least two
                // tiles; the back arrow is left to the page listener.
                if (!FeatureFlags.coverAutoSlideEnabled) {
                    if (model.getTiles() != null && model.getTiles().size() > 1) {
                        coverHolder.nextArrow.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        // A null section list counts as zero rows.
        if (sections != null) {
            return sections.size();
        } else {
            return 0;
        }
    }

    /**
     * Wires up the cover's horizontal list, its arrows, the page-change handling and the
     * auto-slide callback, and hands the list to the zoom list.
     */
    public final class CoverViewHolder extends RecyclerView.ViewHolder {

        View nextArrow, backArrow;
        private View coverRootView;

        CoverViewHolder(View v) {
            super(v);
            coverRootView = v;
            // Stored in the adapter field rather than the holder, so every cover bind and the
            // categories resize act on this list.
            coverRecycler = v.findViewById(R.id.recycler_home_cover);
            coverRecycler.setNestedScrollingEnabled(false);

            // snapping is only attached for left-to-right layouts
            try {
                // Before API 17 no layout direction can be read, so ltrLayout stays false and no
                // snap helper is attached.
                boolean ltrLayout = false;
                Configuration configuration = context.getResources().getConfiguration();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    ltrLayout = (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR);
                }
                if (ltrLayout) {
                    GravitySnapHelper snapHelper = new GravitySnapHelper();
                    snapHelper.attachToRecyclerView(coverRecycler);
                }
            } catch (Exception e) {

            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(v.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            coverRecycler.setLayoutManager(layoutManager);

            nextArrow = coverRootView.findViewById(R.id.iv_next_arrow_header_home);
            backArrow = coverRootView.findViewById(R.id.iv_back_arrow_header_home);

            // Arrows are updated through the holder of the zoom list's first child, so this
            // expects the cover row to be child 0. Example with 5 tiles: page 0 hides back, page 4
            // hides next and shows back, and pages 1 to 3 show both. With a single tile, page 0
            // takes the first branch, so next stays visible when auto-slide is off. Pages at or
            // past the count change nothing.
            coverRecycler.pageChangeListener = new RecyclerViewSnap.PageChangeListener() {
                @Override
                public void onPageChanged(final int page) {
                    try {
                        CoverViewHolder holder = (CoverViewHolder) zoomRecycler.getRecyclerView().getChildViewHolder(zoomRecycler.getRecyclerView().getChildAt(0));
                        if (page <= 0) {
                            if (FeatureFlags.coverAutoSlideEnabled) {
                                holder.nextArrow.setVisibility(View.GONE);
                            } else {
                                holder.nextArrow.setVisibility(View.VISIBLE);
                                holder.nextArrow.startAnimation(fadeInAnimation);
                            }
                            holder.backArrow.setVisibility(View.GONE);
                            holder.backArrow.startAnimation(fadeOutAnimation);
                        } else if (page == coverRecycler.getAdapter().getItemCount() - 1) {
                            holder.nextArrow.setVisibility(View.GONE);
                            holder.backArrow.setVisibility(View.VISIBLE);
                            holder.backArrow.startAnimation(fadeInAnimation);
                            holder.nextArrow.startAnimation(fadeOutAnimation);
                        } else if (page < coverRecycler.getAdapter().getItemCount()) {
                            holder.nextArrow.setVisibility(View.VISIBLE);
                            holder.backArrow.setVisibility(View.VISIBLE);
                            holder.nextArrow.startAnimation(fadeInAnimation);
                            holder.backArrow.startAnimation(fadeInAnimation);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            if (FeatureFlags.coverAutoSlideEnabled) {
                // onShow advances to the item just after the last visible one, and onHide forwards
                // to sectionListener.onClose.
                coverCallback = new VisibilityListener() {
                    @Override
                    public void onShow() {
                        coverRecycler.smoothScrollToPosition(((LinearLayoutManager) coverRecycler.getLayoutManager()).findLastVisibleItemPosition() + 1);
                    }

                    @Override
                    public void onHide() {
                        sectionListener.onClose();
                    }
                };
            }

            // Each arrow scrolls one item beyond the current visible range: next goes past the
            // last visible item, and back goes before the first.
            nextArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    coverRecycler.smoothScrollToPosition(((LinearLayoutManager) coverRecycler.getLayoutManager()).findLastVisibleItemPosition() + 1);
                }
            });

            backArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    coverRecycler.smoothScrollToPosition(((LinearLayoutManager) coverRecycler.getLayoutManager()).findFirstVisibleItemPosition() - 1);
                }
            });

            // The same cover list serves as both the view that zooms and the header container
            // whose height setHeaderHeight adjusts.
            zoomRecycler.setZoomView(coverRecycler);
            zoomRecycler.setHeaderContainer(coverRecycler);

            if (FeatureFlags.coverAutoSlideEnabled) {
                // With auto-slide on, the cover starts at the fixed d_300 height before any
                // categories bind resizes it.
                coverRecycler.getLayoutParams().height = context.getResources().getDimensionPixelOffset(R.dimen.d_300);
            }
        }
    }

    /**
     * Holds a horizontal list whose adapter is replaced on every categories bind; nested scrolling
     * is off, so it does not take part in the outer list's nested scrolling.
     */
    public final class CategoriesViewHolder extends RecyclerView.ViewHolder {

        RecyclerView categoriesRecycler;

        CategoriesViewHolder(View v) {
            super(v);

            categoriesRecycler = v.findViewById(R.id.recycler_home_categories);
            categoriesRecycler.setNestedScrollingEnabled(false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(v.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            categoriesRecycler.setLayoutManager(layoutManager);
        }
    }

    /**
     * Holds the featured title and a horizontal list of items.
     */
    public final class FeaturedViewHolder extends RecyclerView.ViewHolder {

        RecyclerView extrasRecycler;
        TextView sectionTitle;

        FeaturedViewHolder(View v) {
            super(v);
            sectionTitle = v.findViewById(R.id.tv_section_title);

            extrasRecycler = v.findViewById(R.id.recycler_home_extras);
            extrasRecycler.setNestedScrollingEnabled(false);

            //set up item decorations
            extrasRecycler.addItemDecoration(new ItemDecorationBuilder(context).withSpacing().withEdges().build());

            LinearLayoutManager layoutManager = new LinearLayoutManager(v.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            extrasRecycler.setLayoutManager(layoutManager);

            // snapping is only attached for left-to-right layouts
            try {
                // This is the same layout-direction check as in the cover holder; right-to-left
                // layouts and devices below API 17 get no snapping.
                boolean ltrLayout = false;
                Configuration configuration = context.getResources().getConfiguration();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    ltrLayout = (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR);
                }
                if (ltrLayout) {
                    GravitySnapHelper snapHelper = new GravitySnapHelper();
                    snapHelper.attachToRecyclerView(extrasRecycler);
                }
            } catch (Exception e) {

            }
        }
    }
}
