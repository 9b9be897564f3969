package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;

/**
 * Offer redemption: POST /redemptions redeems an offer of the data's "offers" at an outlet where it
 * is valid, once the merchant's PIN matches (the merchant's "merchant_pin" holds the MD5 hex of its
 * PINs). The redemption is recorded in "redemptions" with an issued reference code, which the answer
 * carries (and, for a barcode offer, a numeric custom code). An offer the member has redeemed is
 * refused unless it is reusable; a repeated transaction answers its first code.
 */
final class RedemptionEndpoints {
    private final ApiServer server;

    private RedemptionEndpoints(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        server.register("/redemptions", new RedemptionEndpoints(server)::redeem);
    }

    private JsonObject redeem(Map<String, String> params) throws ApiServer.ApiError {
        JsonObject user = server.sessionUser(params);
        if (user == null) {
            throw new ApiServer.ApiError(404, "Sign in to redeem offers");
        }
        String userId = ApiServer.str(user, "user_id");
        JsonObject offer = server.find("offers", "id", params.getOrDefault("offer_id", ""));
        if (offer == null) {
            throw new ApiServer.ApiError(404, "This offer is not available");
        }
        String merchantId = ApiServer.str(offer, "merchant_id");
        JsonObject merchant = server.find("merchants", "id", merchantId);
        JsonObject outlet = server.find("outlets", "id", params.getOrDefault("outlet_id", ""));
        if (merchant == null || outlet == null || !ApiServer.str(outlet, "merchant_id").equals(merchantId)
                || offer.has("outlet_ids") && !offer.getAsJsonArray("outlet_ids").toString().contains("\"" + ApiServer.str(outlet, "id") + "\"")) {
            throw new ApiServer.ApiError(422, "This offer is not valid at this outlet");
        }

        String transactionId = params.getOrDefault("transaction_id", "");
        for (JsonElement entry : server.data.getAsJsonArray("redemptions")) {
            JsonObject done = entry.getAsJsonObject();
            if (!transactionId.isEmpty() && ApiServer.str(done, "transaction_id").equals(transactionId)
                    && ApiServer.str(done, "user_id").equals(userId)) {
                return answer(done);
            }
        }

        String pin = params.getOrDefault("merchant_pin", "");
        if (pin.isEmpty() || !ApiServer.str(merchant, "merchant_pin").contains(md5Hex(pin))) {
            throw new ApiServer.ApiError(422, "The merchant PIN is not correct. Please ask the staff to try again.");
        }
        if (!(offer.has("reusable") && offer.get("reusable").getAsBoolean())) {
            for (JsonElement entry : server.data.getAsJsonArray("redemptions")) {
                JsonObject done = entry.getAsJsonObject();
                if (ApiServer.str(done, "user_id").equals(userId) && ApiServer.str(done, "offer_id").equals(ApiServer.str(offer, "id"))) {
                    throw new ApiServer.ApiError(422, "You have already redeemed this offer");
                }
            }
        }

        int number = server.data.getAsJsonArray("redemptions").size() + 1;
        JsonObject redemption = new JsonObject();
        redemption.addProperty("redemption_id", String.valueOf(number));
        redemption.addProperty("user_id", userId);
        redemption.addProperty("offer_id", ApiServer.str(offer, "id"));
        redemption.addProperty("outlet_id", ApiServer.str(outlet, "id"));
        redemption.addProperty("merchant_id", merchantId);
        redemption.addProperty("quantity", params.getOrDefault("quantity", "1"));
        redemption.addProperty("transaction_id", transactionId);
        redemption.addProperty("redemption_code", String.format(Locale.ROOT, "R%s-%04d", ApiServer.str(outlet, "id"), number));
        if ("1".equals(params.get("is_barcode_enabled"))) {
            redemption.addProperty("redemption_custom_code", String.format(Locale.ROOT, "%s%06d", ApiServer.str(offer, "id"), number));
        }
        redemption.addProperty("redemption_time", java.time.OffsetDateTime.now().toString());
        server.data.getAsJsonArray("redemptions").add(redemption);
        return answer(redemption);
    }

    /** The answer's data: {referenceNo: {redemption_code, redemption_custom_code, redemption_id}}. */
    private static JsonObject answer(JsonObject redemption) {
        JsonObject reference = new JsonObject();
        reference.addProperty("redemption_code", ApiServer.str(redemption, "redemption_code"));
        if (redemption.has("redemption_custom_code")) {
            reference.addProperty("redemption_custom_code", ApiServer.str(redemption, "redemption_custom_code"));
        }
        reference.addProperty("redemption_id", ApiServer.str(redemption, "redemption_id"));
        JsonObject result = new JsonObject();
        result.add("referenceNo", reference);
        return result;
    }

    private static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.ROOT, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
