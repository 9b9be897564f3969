/*
 * Checks that the launcher intent opens ActivityLanding under the AppClass application, that its
 * sign-in and register buttons carry their labels and the skip button shows, and that tapping skip
 * starts HomeFragmentActivity.
 */
package com.zalmefen.fmlentertainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ActivityLandingTest {

    @Test
    public void launcherStartsLandingThroughAppClassAndSkipGoesHome() {
        // The cast fails unless the manifest names AppClass as the application, so the test also
        // checks that.
        AppClass app = (AppClass) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ActivityLanding.class.getName(), launch.getComponent().getClassName());

        // setup() runs create, start and resume, so the layout is inflated before findViewById.
        Activity landing = Robolectric.buildActivity(ActivityLanding.class, launch).setup().get();
        Button signIn = landing.findViewById(R.id.btn_sign_in);
        Button register = landing.findViewById(R.id.btn_register);
        Button skip = landing.findViewById(R.id.btn_skip);
        assertEquals("Sign in", signIn.getText().toString());
        assertEquals("Register", register.getText().toString());
        assertTrue(skip.isShown());

        skip.performClick();
        // Robolectric records the intent rather than starting it; a null here means skip started
        // nothing.
        Intent next = Shadows.shadowOf(landing).getNextStartedActivity();
        assertEquals(HomeFragmentActivity.class.getName(), next.getComponent().getClassName());
    }
}
