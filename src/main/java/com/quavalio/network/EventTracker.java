/*
 * Wraps each event in a JSON body with a type, adds the stored user id when present, and posts it
 * to ServerConfig's event endpoint through the EngagementManager queue. track sends with no
 * callback. trackEvent and trackOpen pass theirs to a CallbackListener, and both read the stored
 * track_key; trackOpen also sends the stored receive date.
 */
package com.quavalio.network;

import com.quavalio.EngagementManager;
import com.quavalio.callbacks.ResponseCallback;
import com.quavalio.utils.ActionsEnums;
import com.quavalio.utils.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Sends app events to the engagement server. Replies are not reported to the caller.
 */
public final class EventTracker {
    private static EventTracker instance;

    /**
     * Created lazily without synchronization. The class has no instance fields, so any instance
     * behaves the same.
     */
    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void track(ActionsEnums type, JSONObject data) throws JSONException {
        JSONObject body = new JSONObject();
        // The enum name becomes the lower-case type, e.g. ACTION is sent as "action".
        // Locale.ENGLISH keeps this independent of the device language.
        body.put("type", type.name().toLowerCase(Locale.ENGLISH));
        body.put("data", data);
        send(body, null);
    }

    /** A campaign's link was followed ("clicked", or "both": opened through its link). */
    public void trackEvent(String type, String link, ResponseCallback callback) {
        try {
            JSONObject body = new JSONObject();
            body.put("type", type);
            body.put("link", link);
            // With no stored track_key, put receives null, which JSONObject treats as removing the
            // key, so the field is then absent from the body.
            body.put("track_key", PreferenceStore.get("track_key", null));
            send(body, callback);
        } catch (JSONException e) {
            callback.onError(e.toString());
        }
    }

    /** The campaign last received (its "track_key") was opened. */
    public void trackOpen(ResponseCallback callback) {
        try {
            JSONObject body = new JSONObject();
            body.put("type", "open");
            body.put("track_key", PreferenceStore.get("track_key", null));
            body.put("received_at", PreferenceStore.get("campaign_receive_date", null));
            send(body, callback);
        } catch (JSONException e) {
            callback.onError(e.toString());
        }
    }

    private void send(JSONObject body, ResponseCallback callback) throws JSONException {
        String userId = PreferenceStore.get("user_id", null);
        if (userId != null) {
            body.put("user_id", userId);
        }
        CallbackListener listener = new CallbackListener(callback);
        EngagementManager.getInstance().getRequestQueue()
                .add(new EngagementJsonRequest(ServerConfig.getEventUrl(), body, listener, listener));
    }
}
