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

import com.quavalio.UIViews.CardWebDialog;
import com.quavalio.UIViews.PopupDialog;
import com.quavalio.callbacks.NotificationCallback;
import com.quavalio.network.PushNotifier;
import com.quavalio.utils.PreferenceStore;
import com.zalmefen.fmlentertainer.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    private Application app;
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
        PreferenceStore.put("user_id", "1001");
    }

    private static JSONObject push(String text) throws Exception {
        return new JSONObject().put("is_hero_platform", true).put("is_silent", false).put("user_id", "1001")
                .put("campaign_type", "push").put("data", text).put("track_key", "c-7");
    }

    private static Intent tapIntent(JSONObject payload, JSONObject ext) {
        return new Intent(RuntimeEnvironment.getApplication(), Activity.class)
                .putExtra("engagement_push_notification_data_payload", payload.toString())
                .putExtra("engagement_notification_payload", ext.toString());
    }

    @Test
    public void pushInBackgroundIsNotifiedAndItsTapShowsThePopup() throws Exception {
        JSONObject ext = new JSONObject().put("engagement_push_title", "Hello").put("engagement_push_body", "Your offer is waiting");

        PushNotifier.getInstance().showNotification(app, ext, push("Your offer is waiting").toString(), Activity.class, ignored, null);

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Your offer is waiting", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();

        Activity activity = Robolectric.buildActivity(Activity.class, tap).setup().get();
        PushNotifier.getInstance().handleIntent(activity.getIntent(), null, ignored);

        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof PopupDialog && popup.isShowing());
        assertEquals("Hello", ((TextView) popup.findViewById(R.id.popup_title)).getText().toString());
        assertEquals("Your offer is waiting", ((TextView) popup.findViewById(R.id.popup_body)).getText().toString());
    }

    @Test
    public void pushWithOnlyABodyOrOnlyATitleStillShowsThePopup() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class,
                tapIntent(push("x"), new JSONObject().put("engagement_push_body", "Only the body"))).setup().get();
        PushNotifier.getInstance().handleIntent(activity.getIntent(), null, ignored);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof PopupDialog);
        assertEquals(View.GONE, popup.findViewById(R.id.popup_title).getVisibility());
        assertEquals("Only the body", ((TextView) popup.findViewById(R.id.popup_body)).getText().toString());
        popup.dismiss();

        PushNotifier.getInstance().handleIntent(tapIntent(push("x"), new JSONObject().put("engagement_push_title", "Only the title")), null, ignored);
        popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof PopupDialog && popup.isShowing());
        assertEquals("Only the title", ((TextView) popup.findViewById(R.id.popup_title)).getText().toString());
        assertEquals(View.GONE, popup.findViewById(R.id.popup_body).getVisibility());
    }

    @Test
    public void inAppMessageOpensItsWebDialog() throws Exception {
        JSONObject message = new JSONObject().put("user_id", "1001").put("campaign_type", "inapp")
                .put("message_type", "dialogue").put("position", "middle").put("inapp_view_link", "https://messages.stand-in.invalid/m/5");
        Activity activity = Robolectric.buildActivity(Activity.class,
                new Intent().putExtra("engagement_push_notification_data_payload", message.toString())).setup().get();

        PushNotifier.getInstance().handleIntent(activity.getIntent(), null, ignored);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CardWebDialog && dialog.isShowing());
        assertEquals("https://messages.stand-in.invalid/m/5",
                shadowOf((WebView) dialog.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
