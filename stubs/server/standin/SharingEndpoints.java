package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * Sharing ("pinging") offers: POST /sharing/send sends the signed-in member's offers (offer_id[0],
 * offer_id[1], ...) to the member with the given e-mail. Within the sender's allowance (the user's
 * max_number_allowed_shares, else the config's; offers sent so far count against it) a "pending"
 * entry of "shared_offers" is added, which the recipient answers through /sharing/accept and both
 * see in /sharing/history. The answer's data: status and message.
 */
final class SharingEndpoints {
    private final ApiServer server;

    private SharingEndpoints(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        server.register("/sharing/send", new SharingEndpoints(server)::send);
    }

    private JsonObject send(Map<String, String> params) throws ApiServer.ApiError {
        JsonObject user = server.sessionUser(params);
        if (user == null) {
            throw new ApiServer.ApiError(422, "Please sign in first.");
        }
        String userId = ApiServer.str(user, "user_id");
        JsonArray offerIds = new JsonArray();
        for (int i = 0; params.containsKey("offer_id[" + i + "]"); i++) {
            JsonObject offer = server.find("offers", "id", params.get("offer_id[" + i + "]"));
            if (offer == null || !(offer.has("is_pingable") && offer.get("is_pingable").getAsBoolean())) {
                return refusal("This offer can't be shared.");
            }
            offerIds.add(ApiServer.str(offer, "id"));
        }
        if (offerIds.size() == 0) {
            return refusal("Please select at least one offer to share.");
        }
        String email = params.getOrDefault("email", "").trim();
        JsonObject recipient = null;
        for (JsonElement entry : server.data.getAsJsonArray("users")) {
            if (ApiServer.str(entry.getAsJsonObject(), "email").equalsIgnoreCase(email)) {
                recipient = entry.getAsJsonObject();
            }
        }
        if (recipient == null) {
            return refusal("No member has the e-mail " + email + ".");
        }
        if (ApiServer.str(recipient, "user_id").equals(userId)) {
            return refusal("You can't share offers with yourself.");
        }
        int shared = 0;
        for (JsonElement entry : server.data.getAsJsonArray("shared_offers")) {
            JsonObject item = entry.getAsJsonObject();
            if (ApiServer.str(item, "sender_id").equals(userId) && item.has("offerId")) {
                shared += item.getAsJsonArray("offerId").size();
            }
        }
        String allowed = user.has("max_number_allowed_shares") ? ApiServer.str(user, "max_number_allowed_shares")
                : ApiServer.str(server.data.getAsJsonObject("config"), "max_number_allowed_shares");
        int allowance = allowed.isEmpty() ? 0 : Integer.parseInt(allowed);
        if (shared + offerIds.size() > allowance) {
            return refusal("You can share " + Math.max(0, allowance - shared) + " more offers.");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("entry_id", "s" + (server.data.getAsJsonArray("shared_offers").size() + 1) + "-" + userId);
        entry.addProperty("sender_id", userId);
        entry.addProperty("recipient_id", ApiServer.str(recipient, "user_id"));
        entry.addProperty("userName", (ApiServer.str(user, "firstname") + " " + ApiServer.str(user, "lastname")).trim());
        entry.add("offerId", offerIds);
        entry.addProperty("status", "pending");
        entry.addProperty("location_id", params.getOrDefault("location_id", ApiServer.str(user, "location_id")));
        entry.addProperty("created_date", ZonedDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ")));
        server.data.getAsJsonArray("shared_offers").add(entry);
        JsonObject result = new JsonObject();
        result.addProperty("status", true);
        result.addProperty("message", offerIds.size() + (offerIds.size() == 1 ? " offer" : " offers") + " shared with "
                + ApiServer.str(recipient, "firstname") + ".");
        return result;
    }

    /** A send the server declines: status false with the reason. */
    private static JsonObject refusal(String message) {
        JsonObject result = new JsonObject();
        result.addProperty("status", false);
        result.addProperty("message", message);
        return result;
    }
}
