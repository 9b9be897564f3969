/*
 * Holds the helpers the home tests call in a fixed order. quietApp resets the app's static
 * preference holders and location cache. signIn and chooseLocation write stored state. skipToHome
 * or signInThroughApp start activities through Robolectric. awaitHome, layout, text and texts then
 * wait for and inspect the screen. signInThroughApp records every controller it starts in the
 * static screens list, and leaveApp later pauses and stops those same controllers. Waiting uses
 * AppServer.await with a condition, because home's rows appear only some time after the activity
 * is set up.
 */
package com.zalmefen.connect.homecontrolers;

import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zalmefen.connect.common.StoredLogin;
import com.zalmefen.connect.credentials.CredentialsFragmentActivity;
import com.zalmefen.connect.credentials.LoginFragment;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.models.ModelLocationItem;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.ConfigPrefs;
import com.zalmefen.connect.utils.SettingsPrefs;
import com.zalmefen.fmlentertainer.ActivityLanding;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the home tests: the app's settings, the way to the home screen, and looking at it. */
public final class HomeTestSupport {
    /** The screens of the last signInThroughApp. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * No instances; every member is static.
     */
    private HomeTestSupport() {
    }

    /**
     * Points the app's static preference holders at this test's files, with home's first-visit
     * prompts (location permission, coach mark, rating) already answered and no cached locations.
     */
    public static AppClass quietApp() {
        // The cast holds only when the test application is AppClass.
        AppClass app = (AppClass) RuntimeEnvironment.getApplication();
        AppPrefs.initPrefs(app);
        UserPrefs.initLoginPrefs(app);
        // The validation parameters' and the config's files are opened again for this test's app.
        ReflectionHelpers.setStaticField(UserPrefs.class, "commonPrefs", null);
        ReflectionHelpers.setStaticField(ConfigPrefs.class, "prefs", null);
        SettingsPrefs.initPrefs();
        // A value of 1 marks the location permission dialog and the coach mark as already shown.
        // RatePromptTest sets the coach mark back to 0 to see it.
        SettingsPrefs.setInt("location_permission_dlg", 1);
        SettingsPrefs.setInt(HomeFragmentActivity.PREF_COACH_MARK_SHOWN, 1);
        // The rating prompt stays away while this value is "true"; RatePromptTest clears it to
        // bring the prompt back.
        AppPrefs.putString(app, "is_user_rated", "true");
        EntertainerDatabaseHandler.init(app);
        // Emptying the location table makes the picker load a list rather than reuse one saved by
        // an earlier test.
        EntertainerDatabaseHandler.clearTable(ModelLocationItem.class);
        return app;
    }

    /**
     * Stores a user id and session token without going through the login screen. chooseLocation
     * keys its entries by this id, so call this first.
     */
    public static void signIn(AppClass app, String userId, String sessionToken) {
        StoredLogin.signIn(app, userId, sessionToken);
    }

    /**
     * Signs in as a person does (landing, Sign in, e-mail and password) and picks the location in
     * the picker that home opens.
     */
    public static HomeFragmentActivity signInThroughApp(String email, String password, String location) throws InterruptedException {
        // Cleared first, so that leaveApp stops only the screens of this call.
        screens.clear();
        ActivityLanding landing = started(Robolectric.buildActivity(ActivityLanding.class)).get();
        // Sign in is pressed only once landing has stored is_captcha_verification_enable, whatever
        // its value.
        await(() -> AppPrefs.getStringPref(landing, "is_captcha_verification_enable") != null);
        landing.findViewById(R.id.btn_sign_in).performClick();
        // Robolectric does not launch activities by itself, so the intent landing tried to start
        // is replayed by building the credentials activity from it.
        CredentialsFragmentActivity credentials = started(Robolectric.buildActivity(CredentialsFragmentActivity.class,
                shadowOf(landing).getNextStartedActivity())).get();
        // Runs pending main-looper work, including fragment transactions, so LoginFragment is
        // attached and has a view.
        shadowOf(Looper.getMainLooper()).idle();
        View login = credentials.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LoginFragment).findFirst().get().requireView();
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, since a lambda can
        // capture only effectively final locals. The next started activity is polled because it
        // appears only after login completes.
        await(() -> (next[0] = shadowOf(credentials).getNextStartedActivity()) != null);
        HomeFragmentActivity home = started(Robolectric.buildActivity(HomeFragmentActivity.class, next[0])).get();

        // Home shows this picker when no location is stored. The loop scans every group and child
        // for the wanted name, then turns the match into the flat position that performItemClick
        // takes.
        LocationListController picker = home.homeFragment.locationController;
        ExpandableListView list = home.findViewById(R.id.elv_locations);
        // -1 means not found yet; the await keeps scanning until a list containing the name is in
        // the adapter.
        int[] row = {-1};
        await(() -> {
            for (int group = 0; group < picker.adapter.getGroupCount(); group++) {
                for (int child = 0; child < picker.adapter.getChildrenCount(group); child++) {
                    if (location.equals(((ModelLocationItem) picker.adapter.getChild(group, child)).getName())) {
                        // If the name appears more than once, the last match wins.
                        row[0] = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
                    }
                }
            }
            return row[0] >= 0;
        });
        // Selecting the row and then pressing Done stores the location. The final idle runs the
        // main-looper work left after Done.
        list.performItemClick(null, row[0], 0);
        home.findViewById(R.id.tv_location_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible. Each
     * controller is recorded so leaveApp can stop it.
     */
    private static <T extends Activity> ActivityController<T> started(ActivityController<T> screen) {
        screens.add(screen.setup());
        return screen;
    }

    /** The member leaves the app: the screens signInThroughApp went through stop, as the system stops them. */
    public static void leaveApp() {
        // Controllers stop in the order they were started, landing first, each paused before it is
        // stopped as the Android lifecycle requires.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop();
        }
        screens.clear();
    }

    /** The location stored for the signed-in user (or the guest). */
    public static void chooseLocation(AppClass app, String id, String name) {
        String user = UserPrefs.getUserId(app);
        // The keys include the current user id, so a member must be signed in before this call.
        // commit() writes synchronously, so the value is stored before home reads it.
        UserPrefs.loginPrefs.edit().putString("location_" + user, id).putString("loc_name_" + user, name).commit();
    }

    /** Landing, Skip, and the home screen Skip starts. */
    public static HomeFragmentActivity skipToHome() {
        return skipToHomeScreen().get();
    }

    public static ActivityController<HomeFragmentActivity> skipToHomeScreen() {
        // Landing is set up and Skip is clicked. Home is then built from the intent landing tried
        // to start, so it receives any extras landing put on it.
        ActivityLanding landing = Robolectric.buildActivity(ActivityLanding.class).setup().get();
        landing.findViewById(R.id.btn_skip).performClick();
        Intent next = shadowOf(landing).getNextStartedActivity();
        return Robolectric.buildActivity(HomeFragmentActivity.class, next).setup();
    }

    /** Waits for the home rows to show, then lays the screen out. */
    static HomeFragment awaitHome(HomeFragmentActivity activity) throws InterruptedException {
        HomeFragment home = activity.homeFragment;
        // Both a non-null adapter and a visible content view are required before the screen is
        // laid out.
        await(() -> home.adapter != null && home.contentView.getVisibility() == View.VISIBLE);
        layout(activity);
        return home;
    }

    public static void layout(Activity activity) {
        // Runs three rounds of idle, measure and layout at 1080 by 1920, because one layout can
        // leave more work (binding nested lists) that only a later pass completes.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
    }

    /** The shown text views under root whose text is the given one. */
    static List<TextView> texts(View root, String text) {
        // collect walks the tree depth-first, so matches come in on-screen tree order.
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        return found;
    }

    public static TextView text(View root, String text) {
        List<TextView> found = texts(root, text);
        // Fails the test and names the missing string instead of returning null; when several
        // views match, the first in depth-first order is returned.
        if (found.isEmpty()) {
            throw new AssertionError("no text \"" + text + "\" on the screen");
        }
        return found.get(0);
    }

    private static void collect(View view, String text, List<TextView> found) {
        // Visibility is checked on each view by itself, so a VISIBLE view inside a hidden parent
        // still counts.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.getVisibility() == View.VISIBLE) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }
}
