package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Map;

/**
 * The wallet area's endpoints: the member's wallet history (earned and spent), and a redemption
 * at an outlet that takes the wallet ("wallet_outlets": outlet ids with their pins), which the
 * outlet's pin confirms and which the balance must cover; and the offers shared with or by the member.
 */
final class WalletEndpoints {
    private final ApiServer server;

    private WalletEndpoints(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        WalletEndpoints endpoints = new WalletEndpoints(server);
        server.register("/user/wallet/history", endpoints::history);
        server.register("/user/wallet/redeem", endpoints::redeem);
        server.register("/sharing/history", endpoints::sharingHistory);
    }

    private JsonObject history(Map<String, String> params) throws ApiServer.ApiError {
        JsonObject wallet = wallet(params);
        String currency = ApiServer.str(wallet, "currency");
        JsonObject earned = new JsonObject();
        JsonArray earnedList = wallet.has("earned") ? wallet.getAsJsonArray("earned") : new JsonArray();
        earned.add("earned_history", earnedList.deepCopy());
        earned.addProperty("total_earned", sum(earnedList).toPlainString());
        earned.addProperty("currency", currency);
        earned.addProperty("earned_total_title", "Total earned");
        JsonObject spent = new JsonObject();
        JsonArray spentList = wallet.has("spent") ? wallet.getAsJsonArray("spent") : new JsonArray();
        spent.add("spent_history", spentList.deepCopy());
        spent.addProperty("total_spent", sum(spentList).intValue());
        spent.addProperty("currency", currency);
        spent.addProperty("spent_total_title", "Total spent");
        JsonObject result = new JsonObject();
        result.add("earned", earned);
        result.add("spent", spent);
        return result;
    }

    /** Checks the outlet's pin and the balance, takes the amount off and records it as spent. */
    private JsonObject redeem(Map<String, String> params) throws ApiServer.ApiError {
        JsonObject wallet = wallet(params);
        JsonObject walletOutlet = server.find("wallet_outlets", "outlet_id", params.getOrDefault("outlet_id", ""));
        JsonObject outlet = server.find("outlets", "id", params.getOrDefault("outlet_id", ""));
        if (walletOutlet == null || outlet == null) {
            throw new ApiServer.ApiError(404, "This outlet does not take the wallet");
        }
        if (!ApiServer.str(walletOutlet, "pin").equals(params.get("pin"))) {
            throw new ApiServer.ApiError(422, "The pin is not correct");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(params.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            throw new ApiServer.ApiError(422, "Enter the amount to spend");
        }
        BigDecimal balance = new BigDecimal(ApiServer.str(wallet, "balance"));
        if (amount.signum() <= 0 || amount.stripTrailingZeros().scale() > 0) {
            throw new ApiServer.ApiError(422, "Enter the amount to spend");
        }
        if (amount.compareTo(balance) > 0) {
            throw new ApiServer.ApiError(422, "The wallet balance is not enough");
        }
        wallet.addProperty("balance", balance.subtract(amount).toPlainString());
        if (!wallet.has("spent")) {
            wallet.add("spent", new JsonArray());
        }
        JsonArray spent = wallet.getAsJsonArray("spent");
        String refCode = String.format(Locale.ROOT, "W%s-%d", ApiServer.str(outlet, "id"), spent.size() + 1);
        JsonObject merchant = server.find("merchants", "id", ApiServer.str(outlet, "merchant_id"));
        JsonObject row = new JsonObject();
        row.addProperty("title", merchant == null ? "" : ApiServer.str(merchant, "name"));
        row.addProperty("subtitle", ApiServer.str(outlet, "name"));
        row.addProperty("date", java.time.LocalDate.now().toString());
        row.addProperty("currency", ApiServer.str(wallet, "currency"));
        row.addProperty("amount", amount.toPlainString());
        row.addProperty("logo", "");
        row.addProperty("ref_code", refCode);
        spent.add(row);

        JsonObject result = new JsonObject();
        result.addProperty("id", spent.size());
        result.addProperty("user_id", params.get("user_id"));
        result.addProperty("tx_id", spent.size());
        result.addProperty("merchant_id", ApiServer.str(outlet, "merchant_id"));
        result.addProperty("outlet_id", ApiServer.str(outlet, "id"));
        result.addProperty("amount", amount.intValue());
        result.addProperty("ref_code", refCode);
        result.addProperty("country_code", "");
        result.addProperty("is_successful", "true");
        result.addProperty(ApiServer.MESSAGE, "Paid " + amount.toPlainString() + " " + ApiServer.str(wallet, "currency"));
        return result;
    }

    /** Each offer of the shared offers the member received ("received": with the sender) or sent (with the recipient). */
    private JsonObject sharingHistory(Map<String, String> params) throws ApiServer.ApiError {
        JsonObject user = server.sessionUser(params);
        if (user == null) {
            throw new ApiServer.ApiError(404, "Sign in to see shared offers");
        }
        String userId = ApiServer.str(user, "user_id");
        boolean received = !"sent".equals(params.get("box"));
        JsonArray list = new JsonArray();
        for (JsonElement entry : server.data.getAsJsonArray("shared_offers")) {
            JsonObject shared = entry.getAsJsonObject();
            if (!ApiServer.str(shared, received ? "recipient_id" : "sender_id").equals(userId)) {
                continue;
            }
            JsonObject recipient = server.find("users", "user_id", ApiServer.str(shared, "recipient_id"));
            for (JsonElement offerId : shared.getAsJsonArray("offerId")) {
                JsonObject offer = server.find("offers", "id", offerId.getAsString());
                if (offer == null) {
                    continue;
                }
                JsonObject merchant = server.find("merchants", "id", ApiServer.str(offer, "merchant_id"));
                JsonObject item = new JsonObject();
                item.addProperty("offer_name", ApiServer.str(offer, "name"));
                item.addProperty("merchant_name", merchant == null ? "" : ApiServer.str(merchant, "name"));
                item.addProperty("category", merchant == null ? "" : ApiServer.str(merchant, "category"));
                if (received) {
                    item.addProperty("sender_name", ApiServer.str(shared, "userName"));
                } else if (recipient != null) {
                    item.addProperty("recipient_name", ApiServer.str(recipient, "firstname") + " " + ApiServer.str(recipient, "lastname"));
                }
                item.addProperty("created_date", ApiServer.str(shared, "created_date"));
                list.add(item);
            }
        }
        JsonObject results = new JsonObject();
        results.add("shared_offers", list);
        JsonObject answer = new JsonObject();
        answer.add(ApiServer.RESULTS, results);
        return answer;
    }

    /** The signed-in member's wallet. */
    private JsonObject wallet(Map<String, String> params) throws ApiServer.ApiError {
        JsonObject user = server.sessionUser(params);
        if (user == null) {
            throw new ApiServer.ApiError(404, "Sign in to use the wallet");
        }
        JsonObject wallets = server.data.getAsJsonObject("wallets");
        String userId = ApiServer.str(user, "user_id");
        if (!wallets.has(userId)) {
            throw new ApiServer.ApiError(404, "This member has no wallet");
        }
        return wallets.getAsJsonObject(userId);
    }

    private static BigDecimal sum(JsonArray rows) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement row : rows) {
            total = total.add(new BigDecimal(ApiServer.str(row.getAsJsonObject(), "amount")));
        }
        return total;
    }
}
