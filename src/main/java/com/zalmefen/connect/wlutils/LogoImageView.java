/*
 * Image view that, when inflated from XML, looks up a drawable called horizontal_logo by name in
 * the app's package and shows it as a bitmap decoded through New Relic's instrumented
 * BitmapFactory.
 */
package com.zalmefen.connect.wlutils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

public class LogoImageView extends AppCompatImageView{
    public LogoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int resID = getContext().getResources().getIdentifier("horizontal_logo", "drawable", getContext().getPackageName());
        setImageBitmap(BitmapFactoryInstrumentation.decodeResource(getContext().getResources(), resID));
    }
}
