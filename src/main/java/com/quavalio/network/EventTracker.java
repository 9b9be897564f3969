package com.quavalio.network;

import com.quavalio.EngagementManager;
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

    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void track(ActionsEnums type, JSONObject data) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("type", type.name().toLowerCase(Locale.ENGLISH));
        body.put("data", data);
        String userId = PreferenceStore.get("user_id", null);
        if (userId != null) {
            body.put("user_id", userId);
        }
        CallbackListener listener = new CallbackListener(null);
        EngagementManager.getInstance().getRequestQueue()
                .add(new EngagementJsonRequest(ServerConfig.getEventUrl(), body, listener, listener));
    }
}
