package com.zalmefen.connect.credentials;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalmefen.connect.dialogs.LoadingDialog;
import com.zalmefen.connect.models.CountryItemModel;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.fmlentertainer.ActivityLanding;
import com.zalmefen.fmlentertainer.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.ApiServer;

/** Test support: the screens of the sign-in flows, driven as the user does. */
final class Screens {
    private Screens() {
    }

    /** The launcher screen, once it has stored the server's config. */
    static ActivityLanding landing() throws InterruptedException {
        ActivityLanding landing = Robolectric.buildActivity(ActivityLanding.class).setup().get();
        await(() -> AppPrefs.getStringPref(landing, "is_captcha_verification_enable") != null);
        return landing;
    }

    /** The next activity the app started, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Intent awaitStarted() throws InterruptedException {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    /** Clicks a landing button (Sign in, Register) and opens the screen it starts. */
    static CredentialsFragmentActivity credentials(ActivityLanding landing, int button) {
        landing.findViewById(button).performClick();
        return open(CredentialsFragmentActivity.class, nextStarted());
    }

    static <T extends FragmentActivity> T open(Class<T> type, Intent intent) {
        assertNotNull(intent);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static void type(Fragment fragment, int field, String text) {
        ((EditText) fragment.requireView().findViewById(field)).setText(text);
    }

    static void click(Fragment fragment, int view) {
        fragment.requireView().findViewById(view).performClick();
    }

    /** Waits for a dialog, other than the one given and the loading spinner, to show, and returns it. */
    static Dialog awaitDialog(Dialog before) throws InterruptedException {
        await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest != before && !(latest instanceof LoadingDialog) && latest.isShowing();
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The message of a CommonErrorDialog or CommonSuccessCallbackDialog. */
    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.textview_error_message)).getText().toString();
    }

    /** The server's last call to the path. */
    static ApiServer.Call lastCall(ApiServer server, String path) {
        ApiServer.Call last = null;
        synchronized (server) {
            for (ApiServer.Call call : server.calls) {
                if (call.path.equals(path)) {
                    last = call;
                }
            }
        }
        return last;
    }

    /** The server's user with the e-mail address. */
    static JsonObject user(ApiServer server, String email) {
        for (JsonElement user : server.data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("email").getAsString().equals(email)) {
                return user.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + email);
    }

    /** Picks the country with the short name in the picker the view opens, from the list it shows. */
    static void pickCountry(View opener, List<CountryItemModel> countries, String shortName) {
        opener.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = picker.findViewById(R.id.listview_countries);
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).getShortname().equals(shortName)) {
                list.performItemClick(null, i, i);
            }
        }
        picker.findViewById(R.id.btn_done).performClick();
    }

    static void clickOk(Dialog dialog) {
        View ok = dialog.findViewById(R.id.textview_popup_ok);
        ok.performClick();
    }
}
