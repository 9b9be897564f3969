package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * Spending smiles: POST /smiles/purchase. An offer's buy-back (offer_id) takes the offer's
 * smiles_burn_value from the signed-in user's "smiles_balance" and makes the offer the user has
 * redeemed redeemable again (its redemptions are marked "bought_back"); a reward of the smiles screen
 * (app_action_id) takes its smile_points. Without enough smiles the answer's data says success false
 * and nothing changes.
 */
final class SmilesEndpoints {
    private final ApiServer server;

    private SmilesEndpoints(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        server.register("/smiles/purchase", new SmilesEndpoints(server)::purchase);
    }

    private JsonObject purchase(Map<String, String> params) throws ApiServer.ApiError {
        JsonObject user = server.sessionUser(params);
        if (user == null) {
            throw new ApiServer.ApiError(422, "Please sign in first.");
        }
        if (params.get("offer_id") != null) {
            return buyBackOffer(user, params);
        }
        if (params.get("app_action_id") != null) {
            return buyReward(user, params.get("app_action_id"));
        }
        throw new ApiServer.ApiError(422, "Nothing to buy.");
    }

    /**
     * A reward of the smiles screen (gamification.smile_rewards, by its apiparams.app_action_id) at its
     * smile_points; bought ones go to the data's "smile_purchases". data.message is the result dialog's text.
     */
    private JsonObject buyReward(JsonObject user, String actionId) throws ApiServer.ApiError {
        JsonObject reward = null;
        for (JsonElement entry : server.data.getAsJsonObject("gamification").getAsJsonArray("smile_rewards")) {
            JsonObject item = entry.getAsJsonObject();
            if (item.has("apiparams") && ApiServer.str(item.getAsJsonObject("apiparams"), "app_action_id").equals(actionId)) {
                reward = item;
            }
        }
        if (reward == null) {
            throw new ApiServer.ApiError(404, "No such reward.");
        }
        int price = reward.get("smile_points").getAsInt();
        int balance = user.has("smiles_balance") ? user.get("smiles_balance").getAsInt() : 0;
        JsonObject result = new JsonObject();
        if (balance < price) {
            result.addProperty("success", false);
            result.addProperty("message", "You need " + price + " smiles; you have " + balance + ".");
            return result;
        }
        user.addProperty("smiles_balance", balance - price);
        if (!server.data.has("smile_purchases")) {
            server.data.add("smile_purchases", new com.google.gson.JsonArray());
        }
        JsonObject purchase = new JsonObject();
        purchase.addProperty("user_id", ApiServer.str(user, "user_id"));
        purchase.addProperty("app_action_id", actionId);
        purchase.addProperty("reward_name", ApiServer.str(reward, "reward_name"));
        purchase.addProperty("points", price);
        server.data.getAsJsonArray("smile_purchases").add(purchase);
        result.addProperty("success", true);
        result.addProperty("smiles_balance", balance - price);
        result.addProperty("message", "You bought " + ApiServer.str(reward, "reward_name") + " for " + price + " smiles.");
        return result;
    }

    private JsonObject buyBackOffer(JsonObject user, Map<String, String> params) throws ApiServer.ApiError {
        String offerId = params.get("offer_id");
        JsonObject offer = server.find("offers", "id", offerId);
        int price = offer == null || !offer.has("smiles_burn_value") ? 0 : offer.get("smiles_burn_value").getAsInt();
        if (price <= 0 || !(offer.has("is_topup_offer_allowed") && offer.get("is_topup_offer_allowed").getAsBoolean())) {
            throw new ApiServer.ApiError(404, "This offer can't be bought with smiles.");
        }
        boolean redeemed = false;
        for (JsonElement entry : server.data.getAsJsonArray("redemptions")) {
            JsonObject item = entry.getAsJsonObject();
            if (ApiServer.str(item, "user_id").equals(ApiServer.str(user, "user_id")) && ApiServer.str(item, "offer_id").equals(offerId)
                    && !(item.has("bought_back") && item.get("bought_back").getAsBoolean())) {
                redeemed = true;
            }
        }
        if (!redeemed) {
            throw new ApiServer.ApiError(422, "This offer is still yours to redeem.");
        }
        int balance = user.has("smiles_balance") ? user.get("smiles_balance").getAsInt() : 0;
        JsonObject result = new JsonObject();
        if (balance < price) {
            result.addProperty("success", false);
            result.addProperty(ApiServer.MESSAGE, "You need " + price + " smiles; you have " + balance + ".");
            return result;
        }
        user.addProperty("smiles_balance", balance - price);
        for (JsonElement entry : server.data.getAsJsonArray("redemptions")) {
            JsonObject item = entry.getAsJsonObject();
            if (ApiServer.str(item, "user_id").equals(ApiServer.str(user, "user_id")) && ApiServer.str(item, "offer_id").equals(offerId)) {
                item.addProperty("bought_back", true);
                item.addProperty("bought_back_date", ZonedDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ")));
            }
        }
        result.addProperty("success", true);
        result.addProperty("smiles_balance", balance - price);
        result.addProperty(ApiServer.MESSAGE, "You bought " + ApiServer.str(offer, "name") + " back for " + price + " smiles.");
        return result;
    }
}
