/*
 * Draws a centred row of pin dots whose count and fill come from outside: setPinLength changes how
 * many dots there are and asks for a new measure and redraw, while refresh only redraws with a new
 * filled count. onMeasure and onDraw use the same row-width formula, so the drawn row fits the
 * size the view asks for.
 */
package com.zalmefen.connect.customlibs.com.github.orangegangsters.lollipin.lib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zalmefen.fmlentertainer.R;

/**
 * A row of pinLength dots, one per pin digit. Dots for the digits entered so far are filled, the
 * others are outlined.
 */
public class PinCodeRoundView extends View {

    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final float dotGap;
    private int pinLength = 4;
    private int enteredLength;

    public PinCodeRoundView(Context context) {
        this(context, null);
    }

    public PinCodeRoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinCodeRoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        // At density 3, dots get an 18 px radius and 36 px gaps.
        dotRadius = 6 * density;
        dotGap = 12 * density;
        int color = ContextCompat.getColor(context, R.color.app_branding_color);
        filledPaint.setColor(color);
        emptyPaint.setColor(color);
        // Both paints use the branding colour; the empty one differs only by stroke style and a 1
        // dp width.
        emptyPaint.setStyle(Paint.Style.STROKE);
        emptyPaint.setStrokeWidth(density);
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        // A new length changes the wanted width, so layout must run again, not just a redraw.
        requestLayout();
        invalidate();
    }

    /**
     * Fills the first enteredLength dots; lengths past the dot count fill them all.
     */
    public void refresh(int enteredLength) {
        this.enteredLength = enteredLength;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Diameters plus gaps: 4 dots at density 2 give 4 * 24 + 3 * 24 = 168 px before padding;
        // with no dots the gap count stays 0, not -1.
        int width = (int) (pinLength * 2 * dotRadius + Math.max(0, pinLength - 1) * dotGap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * dotRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowWidth = pinLength * 2 * dotRadius + Math.max(0, pinLength - 1) * dotGap;
        // Centres the row in the width actually given and starts at the first dot's centre.
        float x = (getWidth() - rowWidth) / 2 + dotRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < pinLength; i++) {
            if (i < enteredLength) {
                canvas.drawCircle(x, y, dotRadius, filledPaint);
            } else {
                // The stroke straddles the edge, so the outline is drawn half a stroke inside it.
                canvas.drawCircle(x, y, dotRadius - emptyPaint.getStrokeWidth() / 2, emptyPaint);
            }
            x += 2 * dotRadius + dotGap;
        }
    }
}
