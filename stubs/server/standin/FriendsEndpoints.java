package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The friends area's endpoint: the friends ranking. Each section ("friends" of the data: who is
 * whose friend, through connecting or through a referral) ranks the signed-in member and their
 * friends of that section by what their redemptions saved, in each one's own currency.
 */
final class FriendsEndpoints {
    private final ApiServer server;

    private FriendsEndpoints(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        FriendsEndpoints endpoints = new FriendsEndpoints(server);
        server.register("/user/friends/ranking", endpoints::ranking);
    }

    private JsonObject ranking(Map<String, String> params) throws ApiServer.ApiError {
        JsonObject user = server.sessionUser(params);
        if (user == null) {
            throw new ApiServer.ApiError(422, "Please sign in first.");
        }
        JsonObject sections = new JsonObject();
        sections.add("connect_section", section(user, "connect"));
        sections.add("referral_section", section(user, "referral"));
        JsonObject data = new JsonObject();
        data.add("friends_connect_referral_sections", sections);
        return data;
    }

    /** The member and their friends of the section, most saved first. */
    private JsonObject section(JsonObject user, String name) {
        String userId = ApiServer.str(user, "user_id");
        List<JsonObject> members = new ArrayList<>();
        members.add(member(user));
        for (JsonElement entry : server.data.getAsJsonArray("friends")) {
            JsonObject friendship = entry.getAsJsonObject();
            if (ApiServer.str(friendship, "user_id").equals(userId) && ApiServer.str(friendship, "section").equals(name)) {
                JsonObject friend = server.find("users", "user_id", ApiServer.str(friendship, "friend_id"));
                if (friend != null) {
                    members.add(member(friend));
                }
            }
        }
        members.sort(Comparator.comparingLong((JsonObject m) -> m.get("savings").getAsLong()).reversed());
        JsonObject section = new JsonObject();
        section.add("user_friends_ranking", ApiServer.toArray(members));
        return section;
    }

    private JsonObject member(JsonObject user) {
        JsonObject member = new JsonObject();
        member.addProperty("user_id", Long.parseLong(ApiServer.str(user, "user_id")));
        member.addProperty("name", (ApiServer.str(user, "firstname") + " " + ApiServer.str(user, "lastname")).trim());
        member.addProperty("profile_image", ApiServer.str(user, "profile_image"));
        member.addProperty("currency", ApiServer.str(user, "currency"));
        member.addProperty("savings", Math.round(savings(ApiServer.str(user, "user_id"))));
        return member;
    }

    /** What the user's redemptions saved: each one's offer savings times its quantity. */
    private double savings(String userId) {
        double total = 0;
        for (JsonElement entry : server.data.getAsJsonArray("redemptions")) {
            JsonObject redemption = entry.getAsJsonObject();
            if (!ApiServer.str(redemption, "user_id").equals(userId)) {
                continue;
            }
            JsonObject offer = server.find("offers", "id", ApiServer.str(redemption, "offer_id"));
            String quantity = ApiServer.str(redemption, "quantity");
            if (offer != null) {
                total += offer.get("savings").getAsDouble() * (quantity.isEmpty() ? 1 : Integer.parseInt(quantity));
            }
        }
        return total;
    }
}
