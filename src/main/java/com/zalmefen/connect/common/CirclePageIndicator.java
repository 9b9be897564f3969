/*
 * Draws a row of dots, one per page of an attached ViewPager, and fills the dot of the selected
 * page. setViewPager registers a page-change listener that stores the selected index and redraws.
 * onDraw reads the page count from the pager's adapter on each draw. The height is derived from
 * the dot radius, and the width comes from the layout.
 */
package com.zalmefen.connect.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalmefen.fmlentertainer.R;

/**
 * One dot per page of a ViewPager, centred in the view; the current page's dot is filled with the
 * brand colour.
 */
public class CirclePageIndicator extends View {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Three density-independent pixels converted to pixels; for example, density 2 gives 6.
     */
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;
    /**
     * One instance is kept, so setViewPager can remove the exact listener it added to a previous
     * pager.
     */
    private final ViewPager.OnPageChangeListener pageListener = new PageListener();

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        radius = 3 * getResources().getDisplayMetrics().density;
        pagePaint.setColor(ContextCompat.getColor(context, R.color.selected_row));
        currentPaint.setColor(ContextCompat.getColor(context, R.color.app_branding_color));
    }

    public void setViewPager(ViewPager viewPager) {
        // Attaching the same pager again would otherwise add the listener twice.
        if (this.viewPager == viewPager) {
            return;
        }
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        // The pager passed in must be non-null here.
        viewPager.addOnPageChangeListener(pageListener);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dot diameter plus vertical padding plus one; for example, radius 6 with no padding gives
        // 13.
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom() + 1;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * The page count is read on every draw, so a pager whose adapter changes shows the new count
     * at the next redraw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        int count = adapter != null ? adapter.getCount() : 0;
        if (count == 0) {
            return;
        }
        float step = 4 * radius;
        // Centres the row. Three dots of radius 6 in a 100-pixel view give a step of 24 and a
        // start x of 26, so the dots sit at 26, 50 and 74.
        float x = (getWidth() - (count - 1) * step) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * step, y, radius, i == currentPage ? currentPaint : pagePaint);
        }
    }

    private final class PageListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            invalidate();
        }
    }
}
