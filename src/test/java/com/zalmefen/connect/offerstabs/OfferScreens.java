package com.zalmefen.connect.offerstabs;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.homecontrolers.HomeTestSupport;
import com.zalmefen.connect.models.ModelFilterSelectionItem;
import com.zalmefen.fmlentertainer.AppClass;

/** Shared steps of the offers and search tests: a quiet guest in Dubai, and looking and tapping (the way to home is HomeTestSupport's). */
public final class OfferScreens {
    private OfferScreens() {
    }

    /** The app's preferences with home's first-visit prompts answered, no stored filter selection; a guest in Dubai. */
    public static AppClass quietApp() {
        AppClass app = HomeTestSupport.quietApp();
        EntertainerDatabaseHandler.clearTable(ModelFilterSelectionItem.class);
        HomeTestSupport.chooseLocation(app, "1", "Dubai");
        return app;
    }

    /** The first shown text view under root with the text, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list row that shows the text, as a finger would. */
    public static void tapRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (find(row, text) != null) {
                float x = row.getLeft() + row.getWidth() / 2f;
                float y = row.getTop() + row.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        throw new AssertionError("no row \"" + text + "\" in the list");
    }
}
