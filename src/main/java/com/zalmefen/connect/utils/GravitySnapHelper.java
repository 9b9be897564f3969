package com.zalmefen.connect.utils;

import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;

import com.zalmefen.fmlentertainer.R;

/**
 * Snaps to the child chosen by gravity when the layout manager is a LinearLayoutManager. Any other
 * layout manager gets the superclass behaviour.
 */
public final class GravitySnapHelper extends LinearSnapHelper {

    /*
       * Gravity used to snap: START or END horizontally, TOP or BOTTOM vertically.
       */
    private int gravity = Gravity.START;
    /**
     * Read from the is_rtl resource on each attach. When true, distanceToStart measures from the end
     * edge on the horizontal axis and distanceToEnd measures from the start edge.
     */
    private boolean isRtl;

    /**
     * Each helper is created on first use and then kept, so it stays tied to the first layout
     * manager passed in.
     */
    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;

    @Override
    public final void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        // A null view skips the resource lookup but is still passed to the superclass, and isRtl
        // keeps its previous value.
        if (recyclerView != null) {
            isRtl = recyclerView.getContext().getResources().getBoolean(R.bool.is_rtl);
        }
        super.attachToRecyclerView(recyclerView);
    }


    @Override
    public final View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Gravity values other than these four fall through to the superclass choice.
        if (layoutManager instanceof LinearLayoutManager) {
            if (gravity == Gravity.TOP) {
                return findStartView(layoutManager, getVerticalHelper(layoutManager));
            } else if (gravity == Gravity.BOTTOM) {
                return findEndView(layoutManager, getVerticalHelper(layoutManager));
            } else if (gravity == Gravity.START) {
                return findStartView(layoutManager, getHorizontalHelper(layoutManager));
            } else if (gravity == Gravity.END) {
                return findEndView(layoutManager, getHorizontalHelper(layoutManager));
            }
        }
        return super.findSnapView(layoutManager);
    }

    @Override
    public final int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager,
                         View targetView) {
        // Index 0 holds the distance when canScrollHorizontally() is true and index 1 when
        // canScrollVertically() is true. An axis whose check is false gets 0.
        int[] out = new int[2];

        if (layoutManager.canScrollHorizontally()) {
            // Every gravity other than START, including TOP and BOTTOM, takes the END branch here.
            // On the second axis, everything but TOP takes the BOTTOM branch.
            if (gravity == Gravity.START) {
                out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
            } else { // END
                out[0] = distanceToEnd(targetView, getHorizontalHelper(layoutManager));
            }
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            if (gravity == Gravity.TOP) {
                out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager));
            } else { // BOTTOM
                out[1] = distanceToEnd(targetView, getVerticalHelper(layoutManager));
            }
        } else {
            out[1] = 0;
        }
        return out;
    }

    private int distanceToStart(View targetView, OrientationHelper helper) {
        if (isRtl && helper == horizontalHelper) {
            return helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
        } else {
            return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
    }

    private int distanceToEnd(View targetView, OrientationHelper helper) {
        if (isRtl) {
            return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        } else {
            return helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
        }
    }

    private View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstChild = linearLayoutManager.findFirstVisibleItemPosition();

            // An empty list returns null, which means no snap target.
            if (firstChild == RecyclerView.NO_POSITION) {
                return null;
            }

            View child = layoutManager.findViewByPosition(firstChild);
            // Integer halving, e.g. measurement 101, decorated end 50: 50 >= 50, so this child is
            // kept. With an end of 40 the next child is taken, or null if the last completely
            // visible item is already the last item.
            if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2 && helper.getDecoratedEnd(child) > 0) {
                return child;
            } else {
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    return null;
                } else {
                    return layoutManager.findViewByPosition(firstChild + 1);
                }
            }
        }
        return super.findSnapView(layoutManager);
    }

    private View findEndView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int lastChild = linearLayoutManager.findLastVisibleItemPosition();

            if (lastChild == RecyclerView.NO_POSITION) {
                return null;
            }

            View child = layoutManager.findViewByPosition(lastChild);
            // Example: start 250, measurement 100, total space 300 gives 250+50=300 <= 300, so this
            // child is kept. Otherwise the previous child is taken, or null when the first
            // completely visible item is the first item.
            if (helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2 <= helper.getTotalSpace()) {
                return child;
            } else {
                if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    return null;
                } else {
                    return layoutManager.findViewByPosition(lastChild - 1);
                }
            }
        }
        return super.findSnapView(layoutManager);
    }

    /**
     * Null is only checked once. A later call with a different layout manager gets the cached
     * helper.
     */
    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }
}
