package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * The analytics area's outside servers, answered under the stand-in's base URL: the in-house
 * analytics sink (the app's "prefix_analytics" setting points at BASE/analytics). Each upload is
 * kept in the data's "analytics_uploads" as {header: the session JSON, events: [the body[i] JSONs]}.
 */
final class AnalyticsEndpoints {
    private final ApiServer server;

    private AnalyticsEndpoints(ApiServer server) {
        this.server = server;
        if (!server.data.has("analytics_uploads")) {
            server.data.add("analytics_uploads", new JsonArray());
        }
    }

    static void register(ApiServer server) {
        AnalyticsEndpoints endpoints = new AnalyticsEndpoints(server);
        server.register("/analytics", endpoints::upload);
    }

    /** Stores one session's header with its events, body[0], body[1], ... in order. */
    private JsonObject upload(Map<String, String> params) throws ApiServer.ApiError {
        String header = params.get("header");
        if (header == null || !params.containsKey("body[0]")) {
            throw new ApiServer.ApiError(422, "header and body[0] are required");
        }
        JsonObject upload = new JsonObject();
        upload.add("header", JsonParser.parseString(header));
        JsonArray events = new JsonArray();
        for (int i = 0; params.containsKey("body[" + i + "]"); i++) {
            events.add(JsonParser.parseString(params.get("body[" + i + "]")));
        }
        upload.add("events", events);
        server.data.getAsJsonArray("analytics_uploads").add(upload);
        JsonObject result = new JsonObject();
        result.addProperty("received", events.size());
        return result;
    }
}
