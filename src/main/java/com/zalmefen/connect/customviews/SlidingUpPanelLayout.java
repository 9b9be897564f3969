/*
 * Measures and lays out only the first two children: the first above a strip of panelHeight
 * pixels, the second pinned to the bottom edge at its full measured height. Collapsing and
 * expanding move the panel by translation, never by re-layout. applyPanelOffset turns panelState
 * into that translation and runs after each layout and each state change, so it follows the
 * panel's current height.
 */
package com.zalmefen.connect.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.c.c.animation.ViewTransform;
import com.zalmefen.fmlentertainer.R;

/**
 * Holds two children: the main content, and a panel docked at the bottom. Collapsed, only the
 * panel's top panelHeight pixels show below the content; expanded, the whole panel shows over it.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED,
        COLLAPSED
    }

    public interface PanelListener {
        void onPanelCollapsed();

        void onPanelExpanded();
    }

    private int panelHeight;
    private PanelState panelState = PanelState.COLLAPSED;
    private PanelListener panelListener;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingUpPanelLayout);
        // In pixels; without the attribute it is 0 and the collapsed panel is moved down by its
        // whole height.
        panelHeight = a.getDimensionPixelSize(R.styleable.SlidingUpPanelLayout_panelHeight, 0);
        a.recycle();
    }

    public void setPanelSlideListener(PanelListener listener) {
        panelListener = listener;
    }

    public PanelState getPanelState() {
        return panelState;
    }

    /**
     * The listener hears only real changes: setting the current state again does nothing.
     */
    public void setPanelState(PanelState state) {
        // A null state is ignored too.
        if (state == null || state == panelState) {
            return;
        }
        panelState = state;
        // The offset is applied first, so the callback sees the panel already moved.
        applyPanelOffset();
        if (panelListener != null) {
            if (state == PanelState.EXPANDED) {
                panelListener.onPanelExpanded();
            } else {
                panelListener.onPanelCollapsed();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size part of each spec is used, whatever its mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        View main = getChildAt(0);
        if (main != null) {
            // The main child gets the height above the strip: 800 px with a 100 px strip gives 700
            // px, never below 0.
            main.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - panelHeight), MeasureSpec.EXACTLY));
        }
        View panel = getChildAt(1);
        if (panel != null) {
            // A wrap_content panel takes what it needs, up to the full height; anything else fills.
            int panelSpec = panel.getLayoutParams().height == LayoutParams.WRAP_CONTENT
                    ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            panel.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), panelSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        View main = getChildAt(0);
        if (main != null) {
            main.layout(0, 0, main.getMeasuredWidth(), main.getMeasuredHeight());
        }
        View panel = getChildAt(1);
        if (panel != null) {
            // The panel is laid out fully shown and moved down by translation when collapsed.
            panel.layout(0, height - panel.getMeasuredHeight(), panel.getMeasuredWidth(), height);
        }
        // Reapplied here because panel.getHeight() is only known after layout and may change with
        // it.
        applyPanelOffset();
    }

    private void applyPanelOffset() {
        View panel = getChildAt(1);
        if (panel == null) {
            return;
        }
        // Collapsed, a 500 px panel with a 100 px strip moves down 400 px, leaving 100 px in view;
        // a panel shorter than the strip stays put.
        float offset = panelState == PanelState.EXPANDED ? 0 : Math.max(0, panel.getHeight() - panelHeight);
        if (ViewTransform.legacySdk) {
            // When ViewTransform.legacySdk is set, the translation goes through ViewTransform's
            // per-view object instead of the panel's own setter.
            ViewTransform.getOrCreate(panel).setTranslationY(offset);
        } else {
            panel.setTranslationY(offset);
        }
    }
}
