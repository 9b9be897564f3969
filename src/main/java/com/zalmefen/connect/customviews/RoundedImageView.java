/*
 * Draws the image through a rounded-rectangle clip that is rebuilt at the view's current size on
 * every draw.
 */
package com.zalmefen.connect.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zalmefen.fmlentertainer.R;

/**
 * ImageView whose content is clipped to rounded corners. Without a cornerRadius attribute the
 * radius is half the shorter side, so a square view shows a circle.
 */
public class RoundedImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    /**
     * -1 marks that no radius was given; any value of 0 or more is used as is, so 0 gives square
     * corners.
     */
    private float cornerRadius = -1;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        cornerRadius = a.getDimension(R.styleable.RoundedImageView_cornerRadius, -1);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, a 100 x 60 view with no attribute gets a 30 px radius.
        float radius = cornerRadius >= 0 ? cornerRadius : Math.min(getWidth(), getHeight()) / 2f;
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // save and restoreToCount limit the clip to the image, so later drawing on this canvas is
        // not clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
