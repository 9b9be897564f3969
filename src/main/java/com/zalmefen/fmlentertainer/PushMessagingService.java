package com.zalmefen.fmlentertainer;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quavalio.EngagementManager;
import com.quavalio.network.PushNotifier;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;

import org.json.JSONObject;

/**
 * Firebase's push messages: a message's data (the engagement payload, with its title and body) goes
 * to PushNotifier, whose notification opens home. Off with the rest of the engagement client, which
 * AppClass creates only while FeatureFlags.engagementEnabled.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (EngagementManager.getInstance() != null) {
            JSONObject data = new JSONObject(message.getData());
            PushNotifier.getInstance().showNotification(this, data, data.toString(), HomeFragmentActivity.class, new PushMessageCallback(), null);
        }
    }
}
