/*
 * Robolectric tests of the engagement push path. setUp installs an EngagementManager, without
 * which PushMessagingService passes nothing on, and stores the user id the payloads carry. The
 * first test checks the manifest's service registration, delivers a message through the service
 * and checks the single notification. It then taps the notification into home to get a popup. The
 * other tests call PushNotifier.handleIntent directly with tap-style intents: a push with only a
 * body, one with only a title, and an in-app message that opens a web dialog.
 */
package com.quavalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.quavalio.UIViews.CardWebDialog;
import com.quavalio.UIViews.PopupDialog;
import com.quavalio.callbacks.NotificationCallback;
import com.quavalio.network.PushNotifier;
import com.quavalio.utils.PreferenceStore;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.homecontrolers.HomeTestSupport;
import com.zalmefen.fmlentertainer.PushMessagingService;
import com.zalmefen.fmlentertainer.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import standin.ApiServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    private Application app;
    /**
     * Does nothing in each case PushNotifier reports instead of showing something, so the tests
     * judge only by the dialogs and notifications that appear.
     */
    private final NotificationCallback ignored = new NotificationCallback() {
        public void onSilent() {
        }

        public void onNotHeroPlatform() {
        }

        public void onSilentKillState() {
        }

        public void onNotHeroKillState() {
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // As AppClass does when the engagement feature is on; nothing answers at this address.
        EngagementManager.instance = new EngagementManager(app, "http://127.0.0.1:9/engagement");
        // The stored user id is the same as the user_id in each payload.
        PreferenceStore.put("user_id", "1001");
    }

    /**
     * Builds a push payload for the hero platform that is not silent. The text placed in data
     * becomes the notification's body, as the first test shows.
     */
    private static JSONObject push(String text) throws Exception {
        return new JSONObject().put("is_hero_platform", true).put("is_silent", false).put("user_id", "1001")
                .put("campaign_type", "push").put("data", text).put("track_key", "c-7");
    }

    /**
     * Builds the intent a tapped notification carries: the engagement payload, plus a second JSON
     * object holding the push title and/or body, each as a string extra. Activity.class only gives
     * the intent a component.
     */
    private static Intent tapIntent(JSONObject payload, JSONObject ext) {
        return new Intent(RuntimeEnvironment.getApplication(), Activity.class)
                .putExtra("engagement_push_notification_data_payload", payload.toString())
                .putExtra("engagement_notification_payload", ext.toString());
    }

    @Test
    public void aDeliveredMessageIsNotifiedAndOpeningItShowsItsPopupOnHome() throws Exception {
        // The manifest hands Firebase's messages to the app's service.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // resolveService finds the service that the manifest declares for Firebase's messaging
        // action.
        assertEquals(PushMessagingService.class.getName(), app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        // RemoteMessage data is a String map, so each payload value is turned into its string
        // form; is_hero_platform true becomes the string true.
        Map<String, String> data = new HashMap<>();
        JSONObject payload = push("Your offer is waiting");
        for (Iterator<String> keys = payload.keys(); keys.hasNext(); ) {
            String key = keys.next();
            data.put(key, String.valueOf(payload.get(key)));
        }
        // The title rides next to the payload keys, and it shows up later as the popup's title.
        data.put("engagement_push_title", "Hello");

        Robolectric.buildService(PushMessagingService.class).get().onMessageReceived(new RemoteMessage.Builder("fml@fcm").setData(data).build());

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Exactly one notification must be posted for the message.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Your offer is waiting", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent's wrapped intent opens home, the class PushMessagingService passes to
        // PushNotifier.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeFragmentActivity.class.getName(), tap.getComponent().getClassName());

        // Home is built while a local API server runs, and the finally block stops the server even
        // when an assertion fails.
        ApiServer server = AppServer.start(HomeTestSupport.quietApp());
        try {
            // Starting home with the tapped intent is what shows the popup. Its title is the
            // engagement_push_title sent with the message.
            Robolectric.buildActivity(HomeFragmentActivity.class, tap).setup();
            Dialog popup = ShadowDialog.getLatestDialog();
            assertTrue(popup instanceof PopupDialog && popup.isShowing());
            assertEquals("Hello", ((TextView) popup.findViewById(R.id.popup_title)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void pushWithOnlyABodyOrOnlyATitleStillShowsThePopup() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class,
                tapIntent(push("x"), new JSONObject().put("engagement_push_body", "Only the body"))).setup().get();
        PushNotifier.getInstance().handleIntent(activity.getIntent(), null, ignored);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof PopupDialog);
        // With no title, the title view is hidden rather than left empty.
        assertEquals(View.GONE, popup.findViewById(R.id.popup_title).getVisibility());
        assertEquals("Only the body", ((TextView) popup.findViewById(R.id.popup_body)).getText().toString());
        // Dismissing this popup means the isShowing check below can pass only for the popup that
        // the second call shows.
        popup.dismiss();

        // This time the intent goes straight to handleIntent, with no activity built around it.
        PushNotifier.getInstance().handleIntent(tapIntent(push("x"), new JSONObject().put("engagement_push_title", "Only the title")), null, ignored);
        popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof PopupDialog && popup.isShowing());
        assertEquals("Only the title", ((TextView) popup.findViewById(R.id.popup_title)).getText().toString());
        // With no body, the body view is GONE.
        assertEquals(View.GONE, popup.findViewById(R.id.popup_body).getVisibility());
    }

    @Test
    public void inAppMessageOpensItsWebDialog() throws Exception {
        // An in-app campaign of type dialogue, positioned in the middle, with the link to load. It
        // has no title or body extra.
        JSONObject message = new JSONObject().put("user_id", "1001").put("campaign_type", "inapp")
                .put("message_type", "dialogue").put("position", "middle").put("inapp_view_link", "https://messages.stand-in.invalid/m/5");
        // An intent with only the payload extra and no component.
        Activity activity = Robolectric.buildActivity(Activity.class,
                new Intent().putExtra("engagement_push_notification_data_payload", message.toString())).setup().get();

        PushNotifier.getInstance().handleIntent(activity.getIntent(), null, ignored);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The in-app message shows as a CardWebDialog whose web view loads inapp_view_link.
        assertTrue(dialog instanceof CardWebDialog && dialog.isShowing());
        assertEquals("https://messages.stand-in.invalid/m/5",
                shadowOf((WebView) dialog.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
