package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The gamification server (com.app: levels, badges, smiles), answered under BASE/gamification (the
 * app's "prefix_gamification" setting) in its own protocol: a plain form body (token, user_id, lang, ...)
 * in, {cmd, success, message, data} out, a refusal being success false with its message. Levels and
 * badges come from the data's "gamification" and the user's "points"; smiles from the user's
 * "smiles_balance" and "expired_smiles" and the rewards in "gamification.smile_rewards".
 */
final class GamificationEndpoints {
    static final String PATH = ApiServer.BASE_PATH + "/gamification";

    private GamificationEndpoints() {
    }

    /** One call: ApiServer hands every exchange under PATH here. */
    static void handle(ApiServer server, HttpExchange exchange) throws IOException {
        String cmd = exchange.getRequestURI().getPath().substring(PATH.length() + 1);
        JsonObject answer = new JsonObject();
        answer.addProperty("cmd", cmd);
        try {
            Map<String, String> params = new LinkedHashMap<>();
            ApiServer.parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            synchronized (server) {
                server.calls.add(new ApiServer.Call("/" + cmd, params));
                JsonObject user = user(server, params);
                JsonObject data;
                switch (cmd) {
                    case "getlevelsinfo":
                        data = levels(server, user);
                        break;
                    case "getbadgesinfo":
                        data = badges(server, user);
                        break;
                    case "get_smiles":
                        data = smiles(server, user);
                        break;
                    default:
                        throw new ApiServer.ApiError(404, "No command " + cmd);
                }
                answer.addProperty("success", true);
                answer.addProperty("message", "success");
                answer.add("data", data);
            }
        } catch (ApiServer.ApiError e) {
            answer.addProperty("success", false);
            answer.addProperty("message", e.getMessage());
        }
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        ApiServer.send(exchange, 200, ApiServer.JSON, bytes);
    }

    /** The user the call names, if the token is one of that user's sessions. */
    private static JsonObject user(ApiServer server, Map<String, String> params) throws ApiServer.ApiError {
        String token = params.get("token");
        JsonElement owner = token == null ? null : server.data.getAsJsonObject("sessions").get(token);
        if (owner == null || !owner.getAsString().equals(params.get("user_id"))) {
            throw new ApiServer.ApiError(401, "Please sign in again.");
        }
        return server.find("users", "user_id", owner.getAsString());
    }

    private static int points(JsonObject user) {
        return user.has("points") ? user.get("points").getAsInt() : 0;
    }

    private static int smilesBalance(JsonObject user) {
        return user.has("smiles_balance") ? user.get("smiles_balance").getAsInt() : 0;
    }

    private static JsonArray list(ApiServer server, String name) {
        return server.data.getAsJsonObject("gamification").getAsJsonArray(name);
    }

    /**
     * The levels in order; the user's points fill each level's span in turn. The last full level is
     * the latest earned.
     */
    private static JsonObject levels(ApiServer server, JsonObject user) {
        int left = points(user);
        JsonArray levels = new JsonArray();
        int latest = -1;
        for (JsonElement entry : list(server, "levels")) {
            JsonObject level = entry.getAsJsonObject().deepCopy();
            int total = level.get("level_total_points").getAsInt();
            int earned = Math.min(total, left);
            left -= earned;
            level.addProperty("level_total_points", String.valueOf(total));
            level.addProperty("level_earned_points", String.valueOf(earned));
            level.addProperty("is_latest_level_earn", 0);
            level.addProperty("current_smiles", smilesBalance(user));
            if (earned == total) {
                latest = levels.size();
            }
            levels.add(level);
        }
        if (latest >= 0) {
            levels.get(latest).getAsJsonObject().addProperty("is_latest_level_earn", 1);
        }
        JsonObject data = new JsonObject();
        data.add("levels", levels);
        return data;
    }

    /**
     * The player's current level and badge (the profile's levels/badges row): the latest level earned,
     * else the first one, not earned yet; the last badge unlocked, else the first locked one.
     */
    static JsonObject current(ApiServer server, JsonObject user) {
        JsonObject current = new JsonObject();
        JsonArray levels = levels(server, user).getAsJsonArray("levels");
        JsonObject level = levels.get(0).getAsJsonObject();
        for (JsonElement entry : levels) {
            if (entry.getAsJsonObject().get("is_latest_level_earn").getAsInt() == 1) {
                level = entry.getAsJsonObject();
            }
        }
        current.addProperty("nameLevel", ApiServer.str(level, "level_name"));
        current.addProperty("descLevel", ApiServer.str(level, "level_desc"));
        current.addProperty("imageUrlLevel", ApiServer.str(level, "level_img"));
        current.addProperty("isEarnedLevel", level.get("is_latest_level_earn").getAsInt());
        JsonObject badges = badges(server, user);
        JsonArray unlocked = badges.getAsJsonArray("unlockedbadges");
        boolean earned = unlocked.size() > 0;
        JsonObject badge = earned ? unlocked.get(unlocked.size() - 1).getAsJsonObject() : badges.getAsJsonArray("lockedbadges").get(0).getAsJsonObject();
        current.addProperty("nameBadge", ApiServer.str(badge, "name"));
        current.addProperty("descBadge", ApiServer.str(badge, "desc"));
        current.addProperty("imageUrlBadge", ApiServer.str(badge, "image_url"));
        current.addProperty("isEarnedBadge", earned ? 1 : 0);
        return current;
    }

    /** Badges whose points the user has reached are unlocked; the rest are locked. */
    private static JsonObject badges(ApiServer server, JsonObject user) {
        JsonArray unlocked = new JsonArray();
        JsonArray locked = new JsonArray();
        for (JsonElement entry : list(server, "badges")) {
            JsonObject badge = entry.getAsJsonObject().deepCopy();
            boolean earned = points(user) >= badge.remove("points").getAsInt();
            if (!earned) {
                badge.addProperty("current_smiles", smilesBalance(user));
            }
            (earned ? unlocked : locked).add(badge);
        }
        JsonObject data = new JsonObject();
        data.add("unlockedbadges", unlocked);
        data.add("lockedbadges", locked);
        return data;
    }

    /** The rewards smiles buy, with the user's current and expired smiles. */
    private static JsonObject smiles(ApiServer server, JsonObject user) {
        JsonArray rewards = new JsonArray();
        for (JsonElement entry : list(server, "smile_rewards")) {
            JsonObject reward = entry.getAsJsonObject().deepCopy();
            reward.addProperty("show_buy_button", reward.has("apiparams") ? 1 : 0);
            rewards.add(reward);
        }
        JsonObject data = new JsonObject();
        data.add("smiles", rewards);
        data.addProperty("current_smiles", smilesBalance(user));
        data.addProperty("expired_smiles", user.has("expired_smiles") ? user.get("expired_smiles").getAsInt() : 0);
        return data;
    }
}
