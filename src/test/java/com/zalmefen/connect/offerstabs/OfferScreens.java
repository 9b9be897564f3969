package com.zalmefen.connect.offerstabs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.models.ModelFilterSelectionItem;
import com.zalmefen.connect.models.ModelLocationItem;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.SettingsPrefs;
import com.zalmefen.fmlentertainer.ActivityLanding;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the offers and search tests: a quiet app, the way to home, and looking and tapping. */
public final class OfferScreens {
    private OfferScreens() {
    }

    /** The app's preferences with home's first-visit prompts answered; a guest in Dubai. */
    public static AppClass quietApp() {
        AppClass app = (AppClass) RuntimeEnvironment.getApplication();
        AppPrefs.initPrefs(app);
        UserPrefs.initLoginPrefs(app);
        SettingsPrefs.initPrefs();
        SettingsPrefs.setInt("location_permission_dlg", 1);
        SettingsPrefs.setInt("home_location_tutorial", 1);
        AppPrefs.putString(app, "is_user_rated", "true");
        EntertainerDatabaseHandler.init(app);
        EntertainerDatabaseHandler.clearTable(ModelLocationItem.class);
        EntertainerDatabaseHandler.clearTable(ModelFilterSelectionItem.class);
        String user = UserPrefs.getUserId(app);
        UserPrefs.loginPrefs.edit().putString("location_" + user, "1").putString("loc_name_" + user, "Dubai").commit();
        return app;
    }

    /** Landing, Skip, and the home screen Skip starts. */
    public static HomeFragmentActivity skipToHome() {
        ActivityLanding landing = Robolectric.buildActivity(ActivityLanding.class).setup().get();
        landing.findViewById(R.id.btn_skip).performClick();
        Intent next = shadowOf(landing).getNextStartedActivity();
        return Robolectric.buildActivity(HomeFragmentActivity.class, next).setup().get();
    }

    public static void layout(Activity activity) {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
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
