package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The profile area's endpoints: logout, purchases, redemption history and savings summary, and the
 * profile picture and the player (/get_user/profile). The profile itself (/users/*, /get_users/*) is answered by SignInEndpoints.
 */
final class ProfileEndpoints {
    private final ApiServer server;

    private ProfileEndpoints(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        ProfileEndpoints endpoints = new ProfileEndpoints(server);
        server.register("/session/logout", endpoints::logout);
        server.register("/users/*/purchases", endpoints::purchases);
        server.register("/user/redemption/history", endpoints::redemptionHistory);
        server.register("/user/redemption/summary", endpoints::redemptionSummary);
        server.register("/get_user/profile", endpoints::player);
        server.register("/user/profile_image", endpoints::profileImage);
    }

    /** Ends the call's session (and the device recorded for it). */
    private JsonObject logout(Map<String, String> params) throws ApiServer.ApiError {
        String token = params.get("session_token");
        if (token == null || server.data.getAsJsonObject("sessions").remove(token) == null) {
            throw new ApiServer.ApiError(422, "You are not signed in.");
        }
        if (server.data.has("session_devices")) {
            server.data.getAsJsonObject("session_devices").remove(token);
        }
        JsonObject data = new JsonObject();
        data.addProperty("message", "You are logged out.");
        return data;
    }

    /** The signed-in customer, who may only reach their own records. */
    private JsonObject ownUser(Map<String, String> params) throws ApiServer.ApiError {
        JsonObject user = server.sessionUser(params);
        if (user == null || !ApiServer.str(user, "user_id").equals(params.get("path_id"))) {
            throw new ApiServer.ApiError(404, "No such customer.");
        }
        return user;
    }

    /** One page (limit, offset) of the customer's purchases, newest first. */
    private JsonObject purchases(Map<String, String> params) throws ApiServer.ApiError {
        String userId = ApiServer.str(ownUser(params), "user_id");
        List<JsonObject> own = new ArrayList<>();
        for (JsonElement entry : server.data.getAsJsonArray("purchases")) {
            if (ApiServer.str(entry.getAsJsonObject(), "user_id").equals(userId)) {
                own.add(entry.getAsJsonObject());
            }
        }
        own.sort(Comparator.comparing((JsonObject p) -> ApiServer.str(p, "date")).reversed());
        int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(params.getOrDefault("limit", "20"));
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(own.size(), offset + limit); i++) {
            JsonObject purchase = own.get(i).deepCopy();
            purchase.remove("user_id");
            page.add(purchase);
        }
        JsonObject data = new JsonObject();
        data.add(ApiServer.LIST, page);
        return data;
    }

    /** When a redemption was made: its "redemption_time" ("yyyy-MM-dd HH:mm:ss", UTC). */
    private static LocalDateTime time(JsonObject redemption) {
        return LocalDateTime.parse(ApiServer.str(redemption, "redemption_time"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** The signed-in customer's redemptions, newest first. */
    private List<JsonObject> redemptionsOf(Map<String, String> params) throws ApiServer.ApiError {
        JsonObject user = server.sessionUser(params);
        if (user == null) {
            throw new ApiServer.ApiError(422, "Please sign in first.");
        }
        List<JsonObject> own = new ArrayList<>();
        for (JsonElement entry : server.data.getAsJsonArray("redemptions")) {
            if (ApiServer.str(entry.getAsJsonObject(), "user_id").equals(ApiServer.str(user, "user_id"))) {
                own.add(entry.getAsJsonObject());
            }
        }
        own.sort(Comparator.comparing(ProfileEndpoints::time).reversed());
        return own;
    }

    /** What a redemption saved: its offer's savings times the quantity. */
    private double savings(JsonObject redemption) {
        JsonObject offer = server.find("offers", "id", ApiServer.str(redemption, "offer_id"));
        String quantity = ApiServer.str(redemption, "quantity");
        return offer == null ? 0 : offer.get("savings").getAsDouble() * (quantity.isEmpty() ? 1 : Integer.parseInt(quantity));
    }

    /** The customer's redemptions grouped by month, newest first, each with its merchant and outlet. */
    private JsonObject redemptionHistory(Map<String, String> params) throws ApiServer.ApiError {
        Map<String, JsonArray> months = new LinkedHashMap<>();
        for (JsonObject redemption : redemptionsOf(params)) {
            JsonObject merchant = server.find("merchants", "id", ApiServer.str(redemption, "merchant_id"));
            JsonObject outlet = server.find("outlets", "id", ApiServer.str(redemption, "outlet_id"));
            JsonObject item = new JsonObject();
            item.addProperty("code", ApiServer.str(redemption, "redemption_code"));
            item.addProperty("merchant", merchant == null ? "" : ApiServer.str(merchant, "name"));
            item.addProperty("outlet", outlet == null ? "" : ApiServer.str(outlet, "name"));
            item.addProperty("category", merchant == null ? "" : ApiServer.str(merchant, "category"));
            item.addProperty("date", time(redemption).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")) + "+0000");
            item.addProperty("savings", savings(redemption));
            item.addProperty("logo_url", "");
            item.addProperty("merchant_id", Integer.parseInt(ApiServer.str(redemption, "merchant_id")));
            item.addProperty("outlet_id", Integer.parseInt(ApiServer.str(redemption, "outlet_id")));
            String month = time(redemption).format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH));
            months.computeIfAbsent(month, m -> new JsonArray()).add(item);
        }
        JsonArray monthWise = new JsonArray();
        for (Map.Entry<String, JsonArray> month : months.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("month", month.getKey());
            group.addProperty("redemption_count", month.getValue().size());
            group.add("redemptions", month.getValue());
            monthWise.add(group);
        }
        JsonObject data = new JsonObject();
        data.add("month_wise_redemptions", monthWise);
        return data;
    }

    /** Savings by merchant category for this month ("by_month") or this year ("by_year"), each against the total. */
    private JsonObject redemptionSummary(Map<String, String> params) throws ApiServer.ApiError {
        boolean byMonth = "by_month".equals(params.get("summary_type"));
        LocalDateTime now = LocalDateTime.now();
        Map<String, Double> byCategory = new LinkedHashMap<>();
        double total = 0;
        for (JsonObject redemption : redemptionsOf(params)) {
            LocalDateTime time = time(redemption);
            if (time.getYear() != now.getYear() || (byMonth && time.getMonth() != now.getMonth())) {
                continue;
            }
            JsonObject merchant = server.find("merchants", "id", ApiServer.str(redemption, "merchant_id"));
            double saved = savings(redemption);
            byCategory.merge(merchant == null ? "" : ApiServer.str(merchant, "category"), saved, Double::sum);
            total += saved;
        }
        String currency = ApiServer.str(server.sessionUser(params), "currency");
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Double> category : byCategory.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("name", category.getKey());
            item.addProperty("currency", currency);
            item.addProperty("savings", category.getValue());
            item.addProperty("total_savings", total);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add(ApiServer.LIST, list);
        return data;
    }

    /** The first bytes of every PNG file. */
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    /** Takes the signed-in customer's new picture ("profile_image", a Base64 PNG) and answers the address it is kept at. */
    private JsonObject profileImage(Map<String, String> params) throws ApiServer.ApiError {
        JsonObject user = server.sessionUser(params);
        if (user == null) {
            throw new ApiServer.ApiError(422, "Please sign in first.");
        }
        byte[] image;
        try {
            image = Base64.getDecoder().decode(params.getOrDefault("profile_image", ""));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length <= PNG_SIGNATURE.length || !Arrays.equals(Arrays.copyOf(image, PNG_SIGNATURE.length), PNG_SIGNATURE)) {
            throw new ApiServer.ApiError(422, "Please choose a picture.");
        }
        String url = server.url() + "/images/profile_" + ApiServer.str(user, "user_id") + ".png";
        user.addProperty("profile_image", url);
        JsonObject data = new JsonObject();
        data.addProperty("profile_image", url);
        data.addProperty(ApiServer.MESSAGE, "Your profile picture is updated.");
        return data;
    }

    /** The signed-in customer as a player: their name and picture, redemption count and savings this year and lifetime. */
    private JsonObject player(Map<String, String> params) throws ApiServer.ApiError {
        List<JsonObject> own = redemptionsOf(params);
        JsonObject user = server.sessionUser(params);
        double yearly = 0;
        double lifetime = 0;
        for (JsonObject redemption : own) {
            double saved = savings(redemption);
            lifetime += saved;
            if (time(redemption).getYear() == LocalDateTime.now().getYear()) {
                yearly += saved;
            }
        }
        JsonObject player = new JsonObject();
        player.addProperty("id", Integer.parseInt(ApiServer.str(user, "user_id")));
        player.addProperty("userId", Integer.parseInt(ApiServer.str(user, "user_id")));
        player.addProperty("email", ApiServer.str(user, "email"));
        player.addProperty("first_name", ApiServer.str(user, "firstname"));
        player.addProperty("last_name", ApiServer.str(user, "lastname"));
        player.addProperty("profile_image", ApiServer.str(user, "profile_image"));
        player.addProperty("country", ApiServer.str(user, "country_of_residence"));
        player.addProperty("member_since", ApiServer.str(user, "member_since"));
        player.addProperty("redemptionsCount", String.valueOf(own.size()));
        player.addProperty("savings_yearly_int", (int) Math.round(yearly));
        player.addProperty("savings_lifetime_int", (int) Math.round(lifetime));
        player.addProperty("img", ApiServer.str(user, "currency"));
        player.add(ApiServer.TOP, GamificationEndpoints.current(server, user));
        return player;
    }
}
