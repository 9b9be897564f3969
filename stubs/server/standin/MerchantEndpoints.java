package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The merchant detail: POST /merchants/{id} answers the merchant of the data's "merchants" with its
 * outlets ("outlets" of its merchant_id, nearest first when the caller sends its position), its
 * offers in the merchant's "sections" (the data's "offers" of the merchant, by product_sku; an offer
 * the caller has redeemed answers as redeemed, and a section of a product a signed-in caller doesn't
 * hold answers locked, with its product to purchase), and, for a signed-in caller, the customer with the
 * sharing allowance and the smiles balance.
 */
final class MerchantEndpoints {
    private final ApiServer server;

    private MerchantEndpoints(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        server.register("/merchants/*", new MerchantEndpoints(server)::merchant);
    }

    private JsonObject merchant(Map<String, String> params) throws ApiServer.ApiError {
        String id = params.get("path_id");
        JsonObject stored = server.find("merchants", "id", id);
        if (stored == null) {
            throw new ApiServer.ApiError(404, "This merchant is not available");
        }
        JsonObject user = server.sessionUser(params);
        JsonObject merchant = stored.deepCopy();
        merchant.remove("sections");
        merchant.addProperty("id", Long.parseLong(id));
        merchant.addProperty("is_featured", stored.has("featured") && stored.get("featured").getAsBoolean() ? "1" : "0");

        JsonArray outlets = outlets(stored, params);
        merchant.add("outlets", outlets);
        merchant.addProperty("outlets_count", String.valueOf(outlets.size()));

        JsonArray sections = new JsonArray();
        boolean hasDelivery = false;
        if (stored.has("sections")) {
            for (JsonElement entry : stored.getAsJsonArray("sections")) {
                JsonObject section = entry.getAsJsonObject().deepCopy();
                boolean locked = user != null && !holds(user, ApiServer.str(section, "product_sku"));
                if (locked) {
                    section.addProperty("is_show_purchase_button", true);
                    section.add("purchase_product_id", section.get("product_id"));
                }
                JsonArray offers = offers(id, ApiServer.str(section, "product_sku"), outlets, user, locked);
                if (offers.size() == 0) {
                    continue;
                }
                section.add("offers_to_display", offers);
                sections.add(section);
                hasDelivery |= section.has("is_delivery_section") && section.get("is_delivery_section").getAsBoolean();
            }
        }
        merchant.add("offers", sections);
        merchant.addProperty("has_delivery_offers", hasDelivery ? "true" : "false");

        if (user != null) {
            merchant.add("customer", customer(user));
            merchant.addProperty("smiles_total_balance", user.has("smiles_balance") ? user.get("smiles_balance").getAsInt() : 0);
        }
        return merchant;
    }

    /** The merchant's outlets, each with a short form of its merchant; nearest first from lat/lng. */
    private JsonArray outlets(JsonObject merchant, Map<String, String> params) {
        Double lat = decimal(params.get("lat"));
        Double lng = decimal(params.get("lng"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement entry : server.data.getAsJsonArray("outlets")) {
            JsonObject outlet = entry.getAsJsonObject();
            if (!ApiServer.str(outlet, "merchant_id").equals(ApiServer.str(merchant, "id"))) {
                continue;
            }
            JsonObject item = outlet.deepCopy();
            item.remove("offer_types");
            item.remove("amenities");
            item.addProperty("id", Long.parseLong(ApiServer.str(outlet, "id")));
            if (!item.has("human_location")) {
                item.addProperty("human_location", ApiServer.str(outlet, "neighborhood"));
            }
            item.addProperty("merchant_name", ApiServer.str(merchant, "name"));
            JsonObject owner = new JsonObject();
            owner.addProperty("id", Long.parseLong(ApiServer.str(merchant, "id")));
            owner.addProperty("name", ApiServer.str(merchant, "name"));
            owner.addProperty("category", ApiServer.str(merchant, "category"));
            item.add("merchant", owner);
            if (lat != null && lng != null) {
                item.addProperty("distance", Math.round(OffersEndpoints.distance(lat, lng, outlet.get("lat").getAsDouble(), outlet.get("lng").getAsDouble())));
            }
            list.add(item);
        }
        if (lat != null && lng != null) {
            list.sort(Comparator.comparingLong(item -> item.get("distance").getAsLong()));
        }
        return ApiServer.toArray(list);
    }

    /** Whether the user holds the product (the user's "products"). */
    private static boolean holds(JsonObject user, String sku) {
        if (user.has("products")) {
            for (JsonElement owned : user.getAsJsonArray("products")) {
                if (sku.equals(ApiServer.str(owned.getAsJsonObject(), "sku"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The merchant's offers of one section. An offer is redeemable (2) at the outlets it lists, by
     * default all of the merchant's, or locked (0) in a locked section; one the user has redeemed
     * answers 1 unless it is reusable.
     */
    private JsonArray offers(String merchantId, String sku, JsonArray outlets, JsonObject user, boolean locked) {
        JsonArray offers = new JsonArray();
        for (JsonElement entry : server.data.getAsJsonArray("offers")) {
            JsonObject offer = entry.getAsJsonObject();
            if (!ApiServer.str(offer, "merchant_id").equals(merchantId) || !ApiServer.str(offer, "product_sku").equals(sku)) {
                continue;
            }
            JsonObject item = offer.deepCopy();
            item.remove("id");
            item.remove("merchant_id");
            item.remove("savings");
            item.addProperty("offer_id", Long.parseLong(ApiServer.str(offer, "id")));
            if (!item.has("savings_estimate") && offer.has("savings")) {
                item.addProperty("savings_estimate", ApiServer.str(offer, "savings"));
            }
            if (!item.has("outlet_ids")) {
                JsonArray ids = new JsonArray();
                for (JsonElement outlet : outlets) {
                    ids.add(ApiServer.str(outlet.getAsJsonObject(), "id"));
                }
                item.add("outlet_ids", ids);
            }
            if (!item.has("redeemability")) {
                item.addProperty("redeemability", locked ? 0 : 2);
            }
            if (user != null && !(offer.has("reusable") && offer.get("reusable").getAsBoolean()) && redeemed(user, ApiServer.str(offer, "id"))) {
                item.addProperty("redeemability", 1);
                item.addProperty("sub_detail_label", "Already redeemed");
            }
            offers.add(item);
        }
        return offers;
    }

    private boolean redeemed(JsonObject user, String offerId) {
        for (JsonElement entry : server.data.getAsJsonArray("redemptions")) {
            JsonObject redemption = entry.getAsJsonObject();
            if (ApiServer.str(redemption, "user_id").equals(ApiServer.str(user, "user_id"))
                    && ApiServer.str(redemption, "offer_id").equals(offerId)
                    && !(redemption.has("bought_back") && redemption.get("bought_back").getAsBoolean())) {
                return true;
            }
        }
        return false;
    }

    /** The signed-in customer: membership, and the offers shared so far against the allowance. */
    private JsonObject customer(JsonObject user) {
        JsonObject customer = ApiServer.pick(user, "user_id", "member_type", "membership_expiration_date", "using_trial",
                "is_phone_verified", "is_demographics_updated", "verification_state");
        int shared = 0;
        for (JsonElement entry : server.data.getAsJsonArray("shared_offers")) {
            JsonObject share = entry.getAsJsonObject();
            if (ApiServer.str(share, "sender_id").equals(ApiServer.str(user, "user_id")) && share.has("offerId")) {
                shared += share.getAsJsonArray("offerId").size();
            }
        }
        customer.addProperty("total_shares", shared);
        String allowed = user.has("max_number_allowed_shares") ? ApiServer.str(user, "max_number_allowed_shares")
                : ApiServer.str(server.data.getAsJsonObject("config"), "max_number_allowed_shares");
        customer.addProperty("max_number_allowed_shares", allowed.isEmpty() ? 0 : Integer.parseInt(allowed));
        return customer;
    }

    private static Double decimal(String text) {
        try {
            return text == null || text.isEmpty() ? null : Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
