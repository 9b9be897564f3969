/*
 * Draws a circular progress ring: a full oval in the track paint, then an arc that starts at the
 * top and runs clockwise, sweeping progress over max of a full turn. The constructor reads XML
 * attributes into the fields and builds both stroke paints, and the setters update those fields or
 * paints and invalidate. onMeasure forces a square and recomputes arcBounds, inset by half the
 * stroke so the line stays inside the view, and onDraw uses those bounds. setProgressWithAnimation
 * animates the "progress" property, which ObjectAnimator applies through setProgress.
 */
package com.zalmefen.connect.gamification.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.zalmefen.fmlentertainer.R;

public class CircleProgressBar extends View {

    /**
     * In pixels; stays at 4 when the layout gives no strokeWidth.
     */
    private float strokeWidth = 4;
    private float progress = 0;
    private int min = 0;

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
        // Update the UI if you want to support dynamic changes of your progressbar
        this.invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        // Update the UI if you want to support dynamic changes of your progressbar
        this.invalidate();
    }

    private int max = 100;
    /**
     * Canvas angles run clockwise from three o'clock, so -90 starts the arc at twelve o'clock.
     */
    private int startAngle = -90;

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        // Update UI
        this.trackPaint.setStrokeWidth(this.strokeWidth);
        this.progressPaint.setStrokeWidth(this.strokeWidth);

        this.invalidate();
        // arcBounds depends on the stroke width and is only recomputed in onMeasure, so a new
        // layout pass is requested.
        this.requestLayout();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * ObjectAnimator finds this setter by the property name "progress", so its name and float
     * parameter must stay as they are.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        // Update the UI if you want to support dynamic changes of your progressbar
        this.invalidate();
    }

    public int getColor() {
        return progressColor;
    }

    public void setColor(int progressColor) {
        this.progressColor = progressColor;
        // Update UI
        this.trackPaint.setColor(this.trackColor);
        this.progressPaint.setColor(this.progressColor);
        this.invalidate();
        this.requestLayout();
    }

    private Paint trackPaint;
    private Paint progressPaint;

    private int trackColor;
    private int progressColor;
    private RectF arcBounds = new RectF();


    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Load attributes
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CircleProgressBar,
                0, 0);

        try {
            // Read by the styleable's index constants: strokeWidth and trackColor are the material
            // library's attributes too, so the array's order isn't the declaration order.
            strokeWidth = attributes.getDimension(R.styleable.CircleProgressBar_strokeWidth, strokeWidth);
            progress = attributes.getFloat(R.styleable.CircleProgressBar_progress, progress);
            // Colours are read as plain ints; with no attribute they stay 0, which is fully
            // transparent.
            progressColor = attributes.getInt(R.styleable.CircleProgressBar_progressColor, progressColor);
            trackColor = attributes.getInt(R.styleable.CircleProgressBar_trackColor, trackColor);
            min = attributes.getInt(R.styleable.CircleProgressBar_min, min);
            max = attributes.getInt(R.styleable.CircleProgressBar_max, max);

        } finally {
            // Recycling in finally returns the TypedArray even if a read throws.
            attributes.recycle();
        }

        this.trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.trackPaint.setColor(this.trackColor);
        this.trackPaint.setStyle(Paint.Style.STROKE);
        this.trackPaint.setStrokeWidth(this.strokeWidth);

        this.progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.progressPaint.setColor(this.progressColor);
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setStrokeWidth(this.strokeWidth);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawOval(this.arcBounds, this.trackPaint);

        // For example, progress 25 with max 100 gives 90 degrees, a quarter ring; a sweep of 360
        // or more draws the whole oval.
        float angle = 360 * this.progress / this.max;

        canvas.drawArc(this.arcBounds, this.startAngle, angle, false, this.progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        // Width 300 and height 200 give a 200 square; with a stroke of 10, the bounds run from 5
        // to 195, so the stroke's outer edge touches the view edge.
        int min = Math.min(width, height);
        setMeasuredDimension(min, min);
        this.arcBounds.set(0 + (this.strokeWidth / 2),
                0 + (this.strokeWidth / 2),
                min - (this.strokeWidth / 2),
                min - (this.strokeWidth / 2));

    }

    public void setProgressWithAnimation(float progress) {
        // Animates from the current progress to the target over 1500 ms, slowing toward the end.
        ObjectAnimator animation = ObjectAnimator.ofFloat(this, "progress", progress);
        animation.setDuration(1500);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }
}
