/*
 * Takes over a downward drag that begins while the inner RecyclerView is at its top and turns it
 * into extra header height. onInterceptTouchEvent decides when to take over, onTouchEvent feeds
 * finger travel to setPullOffset, and springBack animates the extra height back to zero on
 * release. startY and zooming carry state between the two touch methods through one gesture. No
 * pull starts until a header container and a positive resting height are set, as canZoom checks.
 */
package com.zalmefen.connect.customlibs.recyclerviewpager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps a RecyclerView whose first row holds a header. Pulling down while the list is at its top
 * makes the header container taller and scales up the zoom view; on release both spring back.
 */
public class PullZoomRecyclerView extends FrameLayout {

    private static final long RETURN_DURATION = 200;

    private final RecyclerView recyclerView;
    private final int touchSlop;
    private View zoomView;
    private View headerContainer;
    private int headerHeight;
    private float startY;
    private boolean zooming;
    private ValueAnimator returnAnimator;

    public PullZoomRecyclerView(Context context) {
        this(context, null);
    }

    public PullZoomRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullZoomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Drag distance in pixels below which a move is not a pull, so small moves still reach the
        // list.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setZoomView(View zoomView) {
        this.zoomView = zoomView;
    }

    public void setHeaderContainer(View headerContainer) {
        this.headerContainer = headerContainer;
    }

    /**
     * The resting height the header container returns to after a pull.
     */
    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts fresh: the down point is saved and the zoom flag is cleared.
                startY = ev.getY();
                zooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // On take-over startY is reset, so the pull is measured from here and the slop
                // itself adds no height.
                if (canZoom() && ev.getY() - startY > touchSlop) {
                    zooming = true;
                    startY = ev.getY();
                    // A spring-back still running is stopped so it does not overwrite the new
                    // pull's height.
                    if (returnAnimator != null) {
                        returnAnimator.cancel();
                    }
                }
                break;
            default:
                break;
        }
        // Once true, the rest of the gesture comes to onTouchEvent and the RecyclerView gets a
        // cancel event.
        return zooming;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!zooming) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger travel, so the header grows slower than the pull.
                setPullOffset((int) (Math.max(0, ev.getY() - startY) / 2));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                zooming = false;
                springBack();
                break;
            default:
                break;
        }
        return true;
    }

    private boolean canZoom() {
        // canScrollVertically(-1) is false only when the list cannot scroll further up, that is,
        // when it shows its top.
        return headerContainer != null && headerHeight > 0 && !recyclerView.canScrollVertically(-1);
    }

    private void setPullOffset(int offset) {
        if (headerContainer == null) {
            return;
        }
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        if (params != null) {
            params.height = headerHeight + offset;
            headerContainer.setLayoutParams(params);
        }
        // A zoom view that is its own container already grows with it; one inside is scaled.
        if (zoomView != null && zoomView != headerContainer) {
            // For example, a 300 px header pulled 60 px scales by 360 / 300 = 1.2 on both axes.
            float scale = (headerHeight + offset) / (float) headerHeight;
            zoomView.setScaleX(scale);
            zoomView.setScaleY(scale);
        }
    }

    private void springBack() {
        if (headerContainer == null || headerContainer.getLayoutParams() == null) {
            return;
        }
        // The extra height still applied is read from the container, so the return starts where
        // the finger left it.
        int offset = headerContainer.getLayoutParams().height - headerHeight;
        if (offset <= 0) {
            setPullOffset(0);
            return;
        }
        returnAnimator = ValueAnimator.ofInt(offset, 0);
        returnAnimator.setDuration(RETURN_DURATION);
        returnAnimator.addUpdateListener(animation -> setPullOffset((Integer) animation.getAnimatedValue()));
        returnAnimator.start();
    }
}
