/*
 * Builds the pin pad in code: the constructor walks KEYS in order, opening a new horizontal row of
 * fixed height every third key and giving each cell an equal share of the row's width. createKey
 * turns each entry into a blank spacer, a delete icon or a digit label. It attaches a click
 * handler that reads the listener field at tap time, so a listener set after construction still
 * hears every tap.
 */
package com.zalmefen.connect.customlibs.com.github.orangegangsters.lollipin.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalmefen.connect.customlibs.com.github.orangegangsters.lollipin.lib.enums.KeyboardButtonEnum;
import com.zalmefen.connect.customlibs.com.github.orangegangsters.lollipin.lib.interfaces.KeyboardButtonClickedListener;
import com.zalmefen.fmlentertainer.R;

/**
 * Phone-style pin pad: rows 1-2-3, 4-5-6, 7-8-9, then an empty cell, 0 and the clear key. Each tap
 * is passed to the listener.
 */
public class KeyboardView extends LinearLayout {

    /**
     * The null entry becomes an empty cell with no click handler, left of 0.
     */
    private static final KeyboardButtonEnum[] KEYS = {
            KeyboardButtonEnum.BUTTON_1, KeyboardButtonEnum.BUTTON_2, KeyboardButtonEnum.BUTTON_3,
            KeyboardButtonEnum.BUTTON_4, KeyboardButtonEnum.BUTTON_5, KeyboardButtonEnum.BUTTON_6,
            KeyboardButtonEnum.BUTTON_7, KeyboardButtonEnum.BUTTON_8, KeyboardButtonEnum.BUTTON_9,
            null, KeyboardButtonEnum.BUTTON_0, KeyboardButtonEnum.BUTTON_CLEAR};
    private static final int COLUMNS = 3;
    private static final int KEY_HEIGHT_DP = 56;

    private KeyboardButtonClickedListener listener;

    public KeyboardView(Context context) {
        this(context, null);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        // At density 2.0, 56 dp gives 112 px; the cast drops any fraction.
        int keyHeight = (int) (KEY_HEIGHT_DP * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // Indexes 0, 3, 6 and 9 open rows, so the twelve entries make four rows; index 0 opens
            // one first, so row is set before any key is added.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, keyHeight));
            }
            // Width 0 with weight 1 splits each row evenly among its three cells.
            row.addView(createKey(context, KEYS[i]), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setKeyboardButtonClickedListener(KeyboardButtonClickedListener listener) {
        this.listener = listener;
    }

    private View createKey(Context context, final KeyboardButtonEnum key) {
        if (key == null) {
            return new View(context);
        }
        View view;
        if (key == KeyboardButtonEnum.BUTTON_CLEAR) {
            ImageView image = new ImageView(context);
            image.setImageResource(android.R.drawable.ic_input_delete);
            image.setScaleType(ImageView.ScaleType.CENTER);
            view = image;
        } else {
            TextView text = new TextView(context);
            text.setText(String.valueOf(key.mButtonValue));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            text.setTextColor(ContextCompat.getColor(context, R.color.dialog_text));
            text.setGravity(Gravity.CENTER);
            view = text;
        }
        // key is captured per cell; with no listener set, a tap does nothing.
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onKeyboardClick(key);
            }
        });
        return view;
    }
}
