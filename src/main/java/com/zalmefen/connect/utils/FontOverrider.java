package com.zalmefen.connect.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public final class FontOverrider {

    /**
     * Replaces one of Typeface's static typefaces (DEFAULT, MONOSPACE, SERIF, SANS_SERIF) with the
     * font at assetPath, so views using that family draw the bundled font. A missing asset or a
     * field that cannot be written is only logged.
     */
    public static void overrideFont(Context context, String staticTypefaceFieldName, String assetPath) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
