package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * The analytics area's outside servers, answered under the stand-in's base URL: the in-house
 * analytics sink (the app's "prefix_analytics" setting points at BASE/analytics). Each upload is
 * kept in the data's "analytics_uploads" as {header: the session JSON, events: [the body[i] JSONs]}.
 * The engagement server ("Hermes") answers under BASE/engagement in its own protocol: JSON bodies in,
 * {meta: {code}, message, data} out. Its users, devices and events go to the data's "engagement_users",
 * "engagement_devices" and "engagement_events"; templates are answered from "engagement_templates".
 */
final class AnalyticsEndpoints {
    private final ApiServer server;

    private AnalyticsEndpoints(ApiServer server) {
        this.server = server;
        if (!server.data.has("analytics_uploads")) {
            server.data.add("analytics_uploads", new JsonArray());
        }
    }

    /** Where the engagement server answers (the app's messaging URL), below the API's base path. */
    static final String ENGAGEMENT_PATH = ApiServer.BASE_PATH + "/engagement";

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

    // ---- the engagement server ----

    /** One engagement call: the JSON body and the headers in, {meta, message, data} out. */
    static void engagement(ApiServer server, HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            String path = exchange.getRequestURI().getPath().substring(ENGAGEMENT_PATH.length());
            JsonObject body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            synchronized (server) {
                switch (path) {
                    case "/users":
                        answer = engagementAnswer("200", "success", user(server, body, exchange.getRequestHeaders().getFirst("company-key")));
                        break;
                    case "/devices":
                        answer = engagementAnswer("200", "success", device(server, body));
                        break;
                    case "/events":
                        answer = engagementAnswer("200", "success", event(server, body));
                        break;
                    case "/templates":
                        answer = engagementAnswer("200", "success", template(server, body));
                        break;
                    default:
                        answer = engagementAnswer("404", "No endpoint " + path, null);
                }
            }
        } catch (ApiServer.ApiError e) {
            answer = engagementAnswer(String.valueOf(e.status), e.getMessage(), null);
        } catch (RuntimeException e) {
            answer = engagementAnswer("400", "Bad request: " + e, null);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        ApiServer.send(exchange, 200, ApiServer.JSON, bytes);
    }

    private static JsonObject engagementAnswer(String code, String message, JsonObject data) {
        JsonObject meta = new JsonObject();
        meta.addProperty("code", code);
        JsonObject answer = new JsonObject();
        answer.add("meta", meta);
        answer.addProperty("message", message);
        if (data != null) {
            answer.add("data", data);
        }
        if (!code.equals("200")) {
            // Refusals list their errors too; the app reads the first.
            JsonArray errors = new JsonArray();
            errors.add(message);
            answer.add("errors", errors);
        }
        return answer;
    }

    private static JsonArray list(ApiServer server, String name) {
        if (!server.data.has(name)) {
            server.data.add(name, new JsonArray());
        }
        return server.data.getAsJsonArray(name);
    }

    private static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement element : list) {
            if (value.equals(ApiServer.str(element.getAsJsonObject(), field))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Creates the user or updates its fields; a user is known by user_id under a company key. */
    private static JsonObject user(ApiServer server, JsonObject body, String companyKey) throws ApiServer.ApiError {
        String userId = ApiServer.str(body, "user_id");
        if (userId.isEmpty()) {
            throw new ApiServer.ApiError(422, "user_id is required");
        }
        JsonObject user = find(list(server, "engagement_users"), "user_id", userId);
        if (user == null) {
            if (companyKey == null || companyKey.isEmpty()) {
                throw new ApiServer.ApiError(401, "company-key is required");
            }
            user = new JsonObject();
            user.addProperty("company_key", companyKey);
            user.addProperty("user_token", "hermes-" + UUID.randomUUID());
            list(server, "engagement_users").add(user);
        }
        for (Map.Entry<String, JsonElement> field : body.entrySet()) {
            user.add(field.getKey(), field.getValue());
        }
        JsonObject data = new JsonObject();
        data.add("userData", user.deepCopy());
        return data;
    }

    /** One entry per push token, carrying the user it was last registered under. */
    private static JsonObject device(ApiServer server, JsonObject body) throws ApiServer.ApiError {
        String token = ApiServer.str(body, "device_token");
        if (token.isEmpty()) {
            throw new ApiServer.ApiError(422, "device_token is required");
        }
        JsonArray devices = list(server, "engagement_devices");
        JsonObject device = find(devices, "device_token", token);
        if (device != null) {
            devices.remove(device);
        }
        devices.add(body);
        return body.deepCopy();
    }

    private static JsonObject event(ApiServer server, JsonObject body) {
        list(server, "engagement_events").add(body);
        return new JsonObject();
    }

    /** The named template, filled in with the user's first name when the request names the user. */
    private static JsonObject template(ApiServer server, JsonObject body) throws ApiServer.ApiError {
        String name = ApiServer.str(body, "template");
        JsonObject template = find(list(server, "engagement_templates"), "name", name);
        if (template == null) {
            throw new ApiServer.ApiError(404, "No template " + name);
        }
        JsonObject user = find(list(server, "engagement_users"), "user_id", ApiServer.str(body, "user_id"));
        JsonObject data = template.deepCopy();
        data.addProperty("content", ApiServer.str(template, "content")
                .replace("{first_name}", user != null ? ApiServer.str(user, "firstname") : ""));
        return data;
    }
}
