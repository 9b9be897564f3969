/*
 * Tests the how-it-works tutorial opened from the landing screen, once with a reachable API server
 * and once without. openLanding starts the server and the landing activity before each test.
 * openTutorial clicks btn_how_it_works and builds ActivityTutorial from the intent that landing
 * started. The tests find pager pages through slide, by fragment class, and wait on a page's view
 * and on loadingDialog before reading the pager.
 */
package com.zalmefen.connect.tutorials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zalmefen.fmlentertainer.ActivityLanding;
import com.zalmefen.fmlentertainer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityTutorialTest {
    private ApiServer server;
    private ActivityLanding landing;

    @Before
    public void openLanding() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = AppServer.start(app);
        landing = Robolectric.buildActivity(ActivityLanding.class).setup().get();
    }

    @After
    public void stopServer() {
        // Null when the test has already stopped the server itself.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void howItWorksShowsTheLogoThenTheServersSlides() throws Exception {
        ActivityTutorial tutorial = openTutorial();
        ViewPager pager = tutorial.findViewById(R.id.viewpager_tutorial);
        // Waits until a server slide has a view and the loading dialog has closed before counting
        // pages.
        await(() -> slide(tutorial, TutorialItemFragment.class) != null);
        await(() -> !tutorial.loadingDialog.isShowing());

        // Four pages with the first selected, and the HomeLandingFragment page present alongside
        // the server's slide.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(slide(tutorial, HomeLandingFragment.class) != null);
        TextView title = slide(tutorial, TutorialItemFragment.class).requireView().findViewById(R.id.tv_slide_title);
        assertEquals("Find offers near you", title.getText().toString());

        // The done button must finish the tutorial.
        tutorial.findViewById(R.id.btn_tutorial_done).performClick();
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void bundledSlidesStayWhenTheServerCantBeReached() throws Exception {
        // Stopped and cleared before the tutorial opens, so it cannot reach the server, and
        // stopServer skips the null.
        server.stop();
        server = null;
        ActivityTutorial tutorial = openTutorial();
        // Waits until loadingDialog has been created and then dismissed.
        await(() -> tutorial.loadingDialog != null && !tutorial.loadingDialog.isShowing());

        ViewPager pager = tutorial.findViewById(R.id.viewpager_tutorial);
        assertEquals(4, pager.getAdapter().getCount());
        Fragment first = slide(tutorial, TutorialFragment.class);
        ImageView image = first.requireView().findViewById(R.id.imageView_slide);
        // getCreatedFromResId shows the first TutorialFragment draws the bundled tutorial_slide_1
        // resource, and the activity stays open.
        assertEquals(R.drawable.tutorial_slide_1, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertFalse(tutorial.isFinishing());
    }

    private ActivityTutorial openTutorial() {
        landing.findViewById(R.id.btn_how_it_works).performClick();
        Intent next = shadowOf(landing).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityTutorial.class, next).setup().get();
    }

    /** The first slide of the type the pager holds now. */
    private static Fragment slide(ActivityTutorial tutorial, Class<? extends Fragment> type) {
        // Needing a view passes over fragments that are attached but have no view yet; returns
        // null when no fragment qualifies.
        for (Fragment fragment : tutorial.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment;
            }
        }
        return null;
    }
}
