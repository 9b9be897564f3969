/*
 * Robolectric tests of the app's Google Tag Manager and Analytics wiring: the container loaded
 * when the app starts, its custom macros, the data layer left untouched while the app's tag
 * manager flag is off, and the install-referrer path through the campaign receiver. macro reads
 * the container's map of macro callbacks by reflection and calls one callback directly, so a
 * macro's result can be checked without firing any tag. The referrer tests send the referrer as a
 * broadcast and also hand it straight to CustomGoogleCampaignReceiver, then read the started
 * service and the last tracker's hits.
 */
package com.zalmefen.connect.gamification.controller.gtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.analytics.CampaignTrackingService;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.zalmefen.connect.utils.TagManagerHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TagManagerTest {
    /**
     * This is the application Robolectric created for the test, so the container loaded at app
     * start is the one read below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static Object macro(Container container, String name, Map<String, Object> params) {
        // The callbacks are looked up by macro name; a name that was never registered gives null,
        // and the getValue call then throws NullPointerException.
        Map<String, Container.FunctionCallMacroCallback> callbacks = ReflectionHelpers.getField(container, "macroCallbacks");
        return callbacks.get(name).getValue(name, params);
    }

    @Test
    public void theAppsStartLoadsTheContainerWithTheAppsMacrosAndScreenEventsStayOff() {
        // AppClass loaded the container (R.raw.gtm_container_binary) and ContainerResultCallback kept it.
        ContainerHolder holder = TagManagerHolder.containerHolder;
        assertTrue(holder.getStatus().isSuccess());
        Container container = holder.getContainer();
        // The loaded container must be the one named by the app's google_gtm_container_id string
        // resource.
        assertEquals(app.getString(com.zalmefen.fmlentertainer.R.string.google_gtm_container_id), container.getContainerId());
        // increment keeps its count between calls, so two calls on the same container return 1 and
        // then 2.
        assertEquals(1, macro(container, "increment", null));
        assertEquals(2, macro(container, "increment", null));
        Map<String, Object> params = new HashMap<>();
        params.put("key1", 17L);
        params.put("key2", "5");
        // mod works on one number and one numeric string: 17 and "5" give 17 mod 5 = 2, returned
        // as a Long.
        assertEquals(2L, macro(container, "mod", params));

        // A refreshed container gets new callbacks: the counter starts again.
        holder.refresh();
        assertEquals(1, macro(holder.getContainer(), "increment", null));

        // The app's tag manager flag (FeatureFlags.tagManagerEnabled) is off: screen events push nothing.
        DataLayer dataLayer = TagManager.getInstance(app).getDataLayer();
        // The sizes before and after are compared, rather than checking the list is empty, because
        // earlier pushes may already be in it.
        List<?> pushed = ReflectionHelpers.getField(dataLayer, "pushed");
        int before = pushed.size();
        TagManagerHelper.pushScreenEvent("badge_share_options", "facebook_badge_share");
        assertEquals(before, pushed.size());
    }

    @Test
    public void theInstallReferrerReachesTheCampaignReceiverWhichHandsItToCampaignTracking() {
        // Setting the package limits the broadcast to this app's own receivers.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=partner&utm_campaign=summer"));
        // Idling the main looper delivers the broadcast before the test looks for the service it
        // starts.
        shadowOf(Looper.getMainLooper()).idle();

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CampaignTrackingService.class.getName(), service.getComponent().getClassName());
        // The referrer extra must reach the service exactly as it was sent.
        assertEquals("utm_source=partner&utm_campaign=summer", service.getStringExtra("referrer"));
    }

    @Test
    public void aReferrerWithADataUriAlsoSendsTheHomeScreenViewWithItsCampaign() {
        // The receiver is called directly, and its intent also carries a data URI with campaign
        // parameters and an extra page parameter.
        new CustomGoogleCampaignReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER")
                .setData(Uri.parse("https://fml.example/open?utm_source=partner&utm_campaign=summer&page=2"))
                .putExtra("referrer", "utm_source=partner&utm_campaign=summer"));

        assertEquals(CampaignTrackingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The newest tracker is the last in the list, so its hits are the ones this receiver call
        // sent.
        List<Tracker> trackers = ReflectionHelpers.getField(GoogleAnalytics.getInstance(app), "trackers");
        List<Map<String, String>> hits = ReflectionHelpers.getField(trackers.get(trackers.size() - 1), "hits");
        Map<String, String> expected = new HashMap<>();
        expected.put("screen", "homescreen");
        expected.put("utm_source", "partner");
        expected.put("utm_campaign", "summer");
        // Exactly one hit must be sent, holding only these three keys: the screen name and the two
        // utm values from the URI, with page=2 left out.
        assertEquals(List.of(expected), hits);
    }
}
