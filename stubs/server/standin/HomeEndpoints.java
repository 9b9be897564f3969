package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The home area's endpoints: the home screen's sections (built from the data's "home" seed, the
 * merchants of the asked location, and the signed-in member's wallet and redemptions), the answer to
 * a shared offer, and the getaway behind a getaways link. The shared offers /configs lists as
 * pending carry their offers (pendingEntry).
 */
final class HomeEndpoints {
    private final ApiServer server;

    private HomeEndpoints(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        HomeEndpoints endpoints = new HomeEndpoints(server);
        server.register("/home", endpoints::home);
        server.register("/sharing/accept", endpoints::answerSharedOffer);
        server.register("/getaway_info", endpoints::getawayInfo);
    }

    /**
     * The cover (the member's wallet and savings, or the guest's welcome, then a message), the
     * categories, and a featured row of the asked location's merchants; with the travel flags.
     */
    private JsonObject home(Map<String, String> params) {
        JsonObject seed = server.data.getAsJsonObject("home");
        JsonObject user = server.sessionUser(params);
        String locationId = params.getOrDefault("location_id", "");

        JsonArray cover = new JsonArray();
        if (user != null) {
            JsonObject wallets = server.data.getAsJsonObject("wallets");
            String userId = ApiServer.str(user, "user_id");
            if (wallets != null && wallets.has(userId)) {
                JsonObject wallet = wallets.getAsJsonObject(userId);
                JsonObject tile = new JsonObject();
                tile.addProperty("identifier", "wallet_tile");
                tile.addProperty("wallet_title", "Your wallet");
                tile.addProperty("wallet_balance", ApiServer.str(wallet, "balance"));
                tile.addProperty("wallet_currency", ApiServer.str(wallet, "currency"));
                tile.addProperty("redeem_button_title", "Redeem");
                cover.add(tile);
            }
            cover.add(savingsTile(userId));
        } else {
            JsonObject freemium = new JsonObject();
            freemium.addProperty("identifier", "freemium");
            freemium.addProperty("welcome_title", "Welcome to FML Entertainer");
            freemium.addProperty("foreground_text", "Sign in to see your savings.");
            cover.add(freemium);
        }
        JsonObject messaging = new JsonObject();
        messaging.addProperty("identifier", "messaging_tile");
        messaging.add("messages", seed.getAsJsonArray("messages").deepCopy());
        cover.add(messaging);

        JsonArray sections = new JsonArray();
        sections.add(section("main_cover", null, cover));
        sections.add(section("categories", null, seed.getAsJsonArray("categories").deepCopy()));

        JsonArray featured = new JsonArray();
        for (JsonElement entry : seed.getAsJsonArray("featured")) {
            JsonObject tile = entry.getAsJsonObject();
            JsonObject merchant = server.find("merchants", "id", ApiServer.str(tile, "merchant_id"));
            if (merchant != null && (locationId.isEmpty() || ApiServer.str(merchant, "location_id").equals(locationId))) {
                JsonObject copy = tile.deepCopy();
                copy.remove("merchant_id");
                featured.add(copy);
            }
        }
        if (featured.size() > 0) {
            JsonObject row = section("featured_sections", "Featured", featured);
            row.addProperty("section_identifier", "featured");
            sections.add(row);
        }

        JsonObject result = new JsonObject();
        result.add("home_sections", sections);
        result.addProperty("is_getaways_enable", ApiServer.str(server.data.getAsJsonObject("config"), "is_getaways_enable"));
        result.addProperty("show_getaways_pre_popup", "1");
        result.add("getaways_pre_popup_content", seed.getAsJsonObject("getaways_pre_popup").deepCopy());
        result.addProperty("is_access_travel_enable", user != null ? "1" : "0");
        result.addProperty("access_url", ApiServer.str(seed, "access_url"));
        result.addProperty("is_kaligo_travel_enable", ApiServer.str(server.data.getAsJsonObject("config"), "is_kaligo_travel_enable"));
        result.addProperty("kaligo_sign_in_api_endpoint", ApiServer.str(seed, "kaligo_sign_in_api_endpoint"));
        if (user != null) {
            result.addProperty("kaligo_encrypted_string", "member=" + ApiServer.str(user, "user_id"));
            result.addProperty("access_member_id", ApiServer.str(user, "user_id"));
            result.addProperty("access_token", params.get("session_token"));
        }
        result.addProperty("show_upgrade_button", user != null && "1".equals(ApiServer.str(user, "member_type")));
        result.addProperty("upgrade_button_title", "Upgrade");
        result.addProperty("show_purchase_history", user != null);
        return result;
    }

    /** What the member saved with the offers redeemed so far. */
    private JsonObject savingsTile(String userId) {
        double saved = 0;
        int used = 0;
        for (JsonElement entry : server.data.getAsJsonArray("redemptions")) {
            JsonObject redemption = entry.getAsJsonObject();
            JsonObject offer = server.find("offers", "id", ApiServer.str(redemption, "offer_id"));
            if (offer != null && ApiServer.str(redemption, "user_id").equals(userId)) {
                saved += offer.get("savings").getAsDouble();
                used++;
            }
        }
        JsonObject savings = new JsonObject();
        savings.addProperty("savings_this_year", saved);
        savings.addProperty("offers_used", used);
        savings.addProperty("smiles_earned", 0);
        JsonObject tile = new JsonObject();
        tile.addProperty("identifier", "savings_tile");
        tile.add("savings", savings);
        return tile;
    }

    private static JsonObject section(String identifier, String title, JsonArray tiles) {
        JsonObject section = new JsonObject();
        section.addProperty("identifier", identifier);
        if (title != null) {
            section.addProperty("title", title);
        }
        section.add("tiles", tiles);
        return section;
    }

    /** Accepts ("1") or declines ("2") a shared offer still waiting for the signed-in recipient. */
    private JsonObject answerSharedOffer(Map<String, String> params) throws ApiServer.ApiError {
        JsonObject user = server.sessionUser(params);
        if (user == null) {
            throw new ApiServer.ApiError(422, "Please sign in first.");
        }
        String status = params.get("status");
        if (!"1".equals(status) && !"2".equals(status)) {
            throw new ApiServer.ApiError(422, "Unknown answer " + status + ".");
        }
        JsonObject entry = server.find("shared_offers", "entry_id", params.get("entry_id"));
        if (entry == null || !ApiServer.str(entry, "recipient_id").equals(ApiServer.str(user, "user_id"))
                || !ApiServer.str(entry, "status").equals("pending")) {
            throw new ApiServer.ApiError(404, "This offer is no longer waiting for your answer.");
        }
        entry.addProperty("status", "1".equals(status) ? "accepted" : "declined");
        JsonObject result = new JsonObject();
        result.addProperty("status", true);
        result.addProperty("entry_id", ApiServer.str(entry, "entry_id"));
        return result;
    }

    /** A getaways link's target: the getaway's SDK link or its web link. */
    private JsonObject getawayInfo(Map<String, String> params) throws ApiServer.ApiError {
        JsonObject getaway = null;
        for (JsonElement entry : server.data.getAsJsonObject("home").getAsJsonArray("getaways")) {
            if (ApiServer.str(entry.getAsJsonObject(), "id").equals(params.get("getaway_id"))) {
                getaway = entry.getAsJsonObject();
            }
        }
        if (getaway == null) {
            throw new ApiServer.ApiError(404, "No getaway " + params.get("getaway_id") + ".");
        }
        JsonObject info = getaway.deepCopy();
        info.remove("id");
        JsonObject result = new JsonObject();
        result.add("getaway_info", info);
        return result;
    }

    /** A pending shared offer as /configs lists it: the entry with its offers' names, merchants and categories. */
    static JsonObject pendingEntry(ApiServer server, JsonObject shared) {
        JsonObject entry = shared.deepCopy();
        JsonArray offers = new JsonArray();
        for (JsonElement id : shared.getAsJsonArray("offerId")) {
            JsonObject offer = server.find("offers", "id", id.getAsString());
            if (offer == null) {
                continue;
            }
            JsonObject merchant = server.find("merchants", "id", ApiServer.str(offer, "merchant_id"));
            JsonObject item = new JsonObject();
            item.addProperty("offerId", ApiServer.str(offer, "id"));
            item.addProperty("offer_name", ApiServer.str(offer, "name"));
            if (merchant != null) {
                item.addProperty("merchant_name", ApiServer.str(merchant, "name"));
                item.addProperty("category", ApiServer.str(merchant, "category"));
            }
            offers.add(item);
        }
        entry.add("offers", offers);
        return entry;
    }
}
