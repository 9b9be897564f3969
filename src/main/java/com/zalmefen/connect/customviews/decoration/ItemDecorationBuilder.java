package com.zalmefen.connect.customviews.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.fmlentertainer.R;

/**
 * Builds a decoration that puts d_10 of space around list items. The list's layout manager is read
 * on each offset call, so one builder serves horizontal, vertical and grid lists.
 */
public final class ItemDecorationBuilder {

    private final int space;
    private boolean spacing;
    private boolean edges;
    private boolean horizontalSpacing;
    private boolean verticalSpacing;

    public ItemDecorationBuilder(Context context) {
        space = context.getResources().getDimensionPixelSize(R.dimen.d_10);
    }

    /**
     * Space between neighbouring items along the list's orientation.
     */
    public ItemDecorationBuilder withSpacing() {
        spacing = true;
        return this;
    }

    /**
     * Space before the first item and after the last one.
     */
    public ItemDecorationBuilder withEdges() {
        edges = true;
        return this;
    }

    /**
     * Space between columns of a grid, or between items of a horizontal list.
     */
    public ItemDecorationBuilder withHorizontalSpacing() {
        horizontalSpacing = true;
        return this;
    }

    /**
     * Space between rows of a grid, or between items of a vertical list.
     */
    public ItemDecorationBuilder withVerticalSpacing() {
        verticalSpacing = true;
        return this;
    }

    public RecyclerView.ItemDecoration build() {
        return new SpacingDecoration(space, spacing, edges, horizontalSpacing, verticalSpacing);
    }

    private static final class SpacingDecoration extends RecyclerView.ItemDecoration {
        private final int space;
        private final boolean spacing;
        private final boolean edges;
        private final boolean horizontalSpacing;
        private final boolean verticalSpacing;

        SpacingDecoration(int space, boolean spacing, boolean edges, boolean horizontalSpacing, boolean verticalSpacing) {
            this.space = space;
            this.spacing = spacing;
            this.edges = edges;
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            boolean rtl = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

            if (layoutManager instanceof GridLayoutManager) {
                int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                int column = position % spanCount;
                if (horizontalSpacing) {
                    // Every column gives up the same width, so cells stay equal: with two columns
                    // the first gets 0 start and 5 end, the second 5 start and 0 end.
                    int start = column * space / spanCount;
                    int end = space - (column + 1) * space / spanCount;
                    outRect.left = rtl ? end : start;
                    outRect.right = rtl ? start : end;
                }
                if (verticalSpacing && position >= spanCount) {
                    outRect.top = space;
                }
                return;
            }

            boolean horizontal = layoutManager instanceof LinearLayoutManager
                    && ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL;
            boolean between = spacing || (horizontal ? horizontalSpacing : verticalSpacing);
            int before = 0;
            int after = 0;
            if (between && position > 0) {
                before = space;
            }
            if (edges) {
                if (position == 0) {
                    before = space;
                }
                if (position == state.getItemCount() - 1) {
                    after = space;
                }
            }
            if (horizontal) {
                outRect.left = rtl ? after : before;
                outRect.right = rtl ? before : after;
            } else {
                outRect.top = before;
                outRect.bottom = after;
            }
        }
    }
}
