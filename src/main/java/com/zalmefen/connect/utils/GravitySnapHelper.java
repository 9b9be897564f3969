package com.zalmefen.connect.utils;

import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.n;
import androidx.recyclerview.widget.q;

import com.zalmefen.fmlentertainer.R;

/**
 * Snaps to the child chosen by gravity when the layout manager is a LinearLayoutManager. Any other
 * layout manager gets the superclass behaviour.
 */
public final class GravitySnapHelper extends n {

    /*
       * Gravity used to snap: START or END horizontally, TOP or BOTTOM vertically.
       */
    private int gravity = Gravity.START;
    /**
     * Read from the is_rtl resource on each attach. When true, distanceToStart and distanceToEnd
     * return the same value.
     */
    private boolean isRtl;

    /**
     * Each helper is created on first use and then kept, so it stays tied to the first layout
     * manager passed in.
     */
    private q verticalHelper;
    private q horizontalHelper;

    @Override
    public final void a(RecyclerView recyclerView) throws IllegalStateException {
        // A null view skips the resource lookup but is still passed to the superclass, and isRtl
        // keeps its previous value.
        if (recyclerView != null) {
            isRtl = recyclerView.getContext().getResources().getBoolean(R.bool.is_rtl);
        }
        super.a(recyclerView);
    }


    @Override
    public final View a(RecyclerView.i layoutManager) {
        // Gravity values other than these four fall through to the superclass choice.
        if (layoutManager instanceof LinearLayoutManager) {
            if (gravity == Gravity.TOP) {
                return findStartView(layoutManager, getHorizontalHelper(layoutManager));
            } else if (gravity == Gravity.BOTTOM) {
                return findEndView(layoutManager, getHorizontalHelper(layoutManager));
            } else if (gravity == Gravity.START) {
                return findStartView(layoutManager, getVerticalHelper(layoutManager));
            } else if (gravity == Gravity.END) {
                return findEndView(layoutManager, getVerticalHelper(layoutManager));
            }
        }
        return super.a(layoutManager);
    }

    @Override
    public final int[] a(RecyclerView.i layoutManager,
                         View targetView) {
        // Index 0 holds the distance when f() is true and index 1 when g() is true. An axis whose
        // check is false gets 0.
        int[] out = new int[2];

        if (layoutManager.f()) {
            // Every gravity other than START, including TOP and BOTTOM, takes the END branch here.
            // On the second axis, everything but TOP takes the BOTTOM branch.
            if (gravity == Gravity.START) {
                out[0] = distanceToStart(targetView, getVerticalHelper(layoutManager));
            } else { // END
                out[0] = distanceToEnd(targetView, getVerticalHelper(layoutManager));
            }
        } else {
            out[0] = 0;
        }

        if (layoutManager.g()) {
            if (gravity == Gravity.TOP) {
                out[1] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
            } else { // BOTTOM
                out[1] = distanceToEnd(targetView, getHorizontalHelper(layoutManager));
            }
        } else {
            out[1] = 0;
        }
        return out;
    }

    private int distanceToStart(View targetView, q helper) {
        if (isRtl) {
            return distanceToEnd(targetView, helper);
        } else {
            return helper.a(targetView) - helper.b();
        }
    }

    private int distanceToEnd(View targetView, q helper) {
        if (isRtl) {
            return helper.a(targetView) - helper.b();
        } else {
            return helper.b(targetView) - helper.c();
        }
    }

    private View findStartView(RecyclerView.i layoutManager, q helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstChild = linearLayoutManager.l();

            // An empty list returns null, which means no snap target.
            if (firstChild == RecyclerView.NO_POSITION) {
                return null;
            }

            View child = layoutManager.b(firstChild);
            // Integer halving, e.g. e(child)=101, b(child)=50: 50 >= 50, so this child is kept.
            // With b(child)=40 the next child is taken, or null if o() is already the last item.
            if (helper.b(child) >= helper.e(child) / 2 && helper.b(child) > 0) {
                return child;
            } else {
                if (linearLayoutManager.o() == layoutManager.y() - 1) {
                    return null;
                } else {
                    return layoutManager.b(firstChild + 1);
                }
            }
        }
        return super.a(layoutManager);
    }

    private View findEndView(RecyclerView.i layoutManager, q helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int lastChild = linearLayoutManager.n();

            if (lastChild == RecyclerView.NO_POSITION) {
                return null;
            }

            View child = layoutManager.b(lastChild);
            // Example: a(child)=250, e(child)=100, e()=300 gives 250+50=300 <= 300, so this child
            // is kept. Otherwise the previous child is taken, or null when m() is the first item.
            if (helper.a(child) + helper.e(child) / 2 <= helper.e()) {
                return child;
            } else {
                if (linearLayoutManager.m() == 0) {
                    return null;
                } else {
                    return layoutManager.b(lastChild - 1);
                }
            }
        }
        return super.a(layoutManager);
    }

    /**
     * Null is only checked once. A later call with a different layout manager gets the cached
     * helper.
     */
    private q getHorizontalHelper(RecyclerView.i layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = q.b(layoutManager);
        }
        return horizontalHelper;
    }

    private q getVerticalHelper(RecyclerView.i layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = q.a(layoutManager);
        }
        return verticalHelper;
    }
}
