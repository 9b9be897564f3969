package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The offers area's endpoints: the tabs of a category ("offer_tabs" of the data, a tab limited to
 * its "categories") and the outlets of a category, a tab, a name search or a suggestion's
 * "type=value", sorted by name or by distance from the caller, a page at a time; the first page
 * leads with the category's featured merchants, and a name search brings the neighbourhoods of its
 * matches as suggestions. The outlets honour the filter panel's selections (sub-category, cuisines,
 * amenities wanted or not, new offers); the filter definitions are the data's "filters". A cheers
 * tab lists its outlets once the member has confirmed the drinking age ("user_include_cheers" 1),
 * whose panel follows the data's "cheers_rules" (/configurations/cheers); a wallet search
 * ("is_wallet_enabled") lists only the outlets of "wallet_outlets".
 */
final class OffersEndpoints {
    private final ApiServer server;

    private OffersEndpoints(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        OffersEndpoints endpoints = new OffersEndpoints(server);
        server.register("/app/tabs", endpoints::tabs);
        server.register("/outlets", endpoints::outlets);
        server.register("/filters", params -> filters(server));
        server.register("/configurations/cheers", params -> ApiServer.pick(server.data, "cheers_rules"));
    }

    private JsonObject tabs(Map<String, String> params) {
        String category = params.getOrDefault("category", "");
        JsonArray tabs = new JsonArray();
        for (JsonElement entry : server.data.getAsJsonArray("offer_tabs")) {
            JsonObject tab = entry.getAsJsonObject();
            if (tab.has("categories") && !contains(tab.getAsJsonArray("categories"), category)) {
                continue;
            }
            JsonObject copy = tab.deepCopy();
            copy.remove("categories");
            tabs.add(copy);
        }
        JsonObject result = new JsonObject();
        result.add("tabs", tabs);
        return result;
    }

    private JsonObject outlets(Map<String, String> params) throws ApiServer.ApiError {
        String category = params.get("category");
        String query = params.get("query");
        boolean byName = "name".equals(params.get("query_type")) && query != null;
        int limit = number(params.get("limit"), 20);
        int offset = number(params.get("offset"), 0);
        Double lat = decimal(params.get("lat"));
        Double lng = decimal(params.get("lng"));
        Double radius = decimal(params.get("radius"));

        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement entry : server.data.getAsJsonArray("outlets")) {
            JsonObject outlet = entry.getAsJsonObject();
            JsonObject merchant = server.find("merchants", "id", ApiServer.str(outlet, "merchant_id"));
            if (merchant == null) {
                continue;
            }
            if (category != null && !category.isEmpty() && !"All".equals(category) && !category.equals(ApiServer.str(merchant, "category"))) {
                continue;
            }
            // a travel country's offers: merchants of that country
            if (params.containsKey("billing_country") && !params.get("billing_country").equals(ApiServer.str(merchant, "country"))) {
                continue;
            }
            if (params.containsKey("location_id") && !params.get("location_id").equals(ApiServer.str(merchant, "location_id"))) {
                continue;
            }
            if (params.containsKey("offer_type") && !contains(outlet.getAsJsonArray("offer_types"), params.get("offer_type"))) {
                continue;
            }
            if ("1".equals(params.get("is_cheers")) && (!"1".equals(ApiServer.str(outlet, "is_cheers")) || !"1".equals(params.get("user_include_cheers")))) {
                continue;
            }
            if ("true".equals(params.get("is_wallet_enabled")) && server.find("wallet_outlets", "outlet_id", ApiServer.str(outlet, "id")) == null) {
                continue;
            }
            // a suggestion's "type=value", e.g. neighborhood=Marina
            if (params.containsKey("neighborhood") && !params.get("neighborhood").equalsIgnoreCase(ApiServer.str(outlet, "neighborhood"))) {
                continue;
            }
            // one merchant's outlets, or several merchants' (ids comma separated)
            if (params.containsKey("merchant_id") && !Arrays.asList(params.get("merchant_id").split(",")).contains(ApiServer.str(merchant, "id"))) {
                continue;
            }
            if (!matchesFilters(params, outlet, merchant)) {
                continue;
            }
            if (byName && !query.isEmpty() && !(lower(ApiServer.str(outlet, "name")).contains(lower(query))
                    || lower(ApiServer.str(merchant, "name")).contains(lower(query)))) {
                continue;
            }
            JsonObject item = outlet(outlet, merchant);
            if (lat != null && lng != null) {
                double meters = distance(lat, lng, outlet.get("lat").getAsDouble(), outlet.get("lng").getAsDouble());
                if (radius != null && meters > radius) {
                    continue;
                }
                item.addProperty("distance", Math.round(meters));
            }
            matches.add(item);
        }
        if ("default".equals(params.get("sort")) && lat != null && lng != null) {
            matches.sort(Comparator.comparingLong(item -> item.get("distance").getAsLong()));
        } else {
            matches.sort(Comparator.comparing(item -> lower(ApiServer.str(item, "name"))));
        }

        JsonObject result = new JsonObject();
        result.add("outlets", ApiServer.toArray(matches.subList(Math.min(offset, matches.size()), Math.min(offset + limit, matches.size()))));
        // featured merchants lead the first page of a category's whole list (no tab, suggestion or search narrowing)
        if (offset == 0 && !byName && category != null && !params.containsKey("offer_type")
                && !params.containsKey("is_cheers") && !params.containsKey("neighborhood") && !filtered(params)) {
            JsonArray featured = new JsonArray();
            for (JsonElement entry : server.data.getAsJsonArray("merchants")) {
                JsonObject merchant = entry.getAsJsonObject();
                if (merchant.has("featured") && merchant.get("featured").getAsBoolean()
                        && ("All".equals(category) || category.equals(ApiServer.str(merchant, "category")))) {
                    featured.add(merchant(merchant));
                }
            }
            result.add("featured_merchants", featured);
        }
        if (byName) {
            Set<String> places = new LinkedHashSet<>();
            for (JsonObject item : matches) {
                places.add(ApiServer.str(item, "neighborhood"));
            }
            JsonArray suggestions = new JsonArray();
            for (String place : places) {
                JsonObject suggestion = new JsonObject();
                suggestion.addProperty("name", place);
                suggestion.addProperty("type", "neighborhood");
                suggestion.addProperty("value", place);
                suggestions.add(suggestion);
            }
            result.add("search_results", suggestions);
        }
        return result;
    }

    /** The filter definitions of every category, as the filter panel stores them. */
    private static JsonObject filters(ApiServer server) {
        JsonObject result = new JsonObject();
        result.add(ApiServer.LIST, server.data.getAsJsonArray("filters").deepCopy());
        return result;
    }

    private static final String[] FILTER_KEYS = {"sub_category_filter", "cuisine_filter", "filters_selected_for_yes",
            "filters_selected_for_no", "show_new_offers"};

    private static boolean filtered(Map<String, String> params) {
        for (String key : FILTER_KEYS) {
            if (params.containsKey(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The filter panel's selections: the merchant's sub-category, any of the cuisines, every amenity
     * wanted and none of those not wanted, and offers marked new.
     */
    private static boolean matchesFilters(Map<String, String> params, JsonObject outlet, JsonObject merchant) {
        if (params.containsKey("sub_category_filter") && !params.get("sub_category_filter").equals(ApiServer.str(merchant, "sub_category"))) {
            return false;
        }
        if (params.containsKey("cuisine_filter")) {
            boolean any = false;
            for (String cuisine : values(params.get("cuisine_filter"))) {
                any |= contains(merchant.getAsJsonArray("cuisines"), cuisine);
            }
            if (!any) {
                return false;
            }
        }
        for (String amenity : values(params.get("filters_selected_for_yes"))) {
            if (!contains(outlet.getAsJsonArray("amenities"), amenity)) {
                return false;
            }
        }
        for (String amenity : values(params.get("filters_selected_for_no"))) {
            if (contains(outlet.getAsJsonArray("amenities"), amenity)) {
                return false;
            }
        }
        return !"true".equals(params.get("show_new_offers")) || contains(outlet.getAsJsonArray("offer_types"), "new");
    }

    /** A filter's values: a JSON array's items, else the comma-separated text. */
    private static List<String> values(String text) {
        List<String> values = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return values;
        }
        if (text.startsWith("[")) {
            for (JsonElement element : JsonParser.parseString(text).getAsJsonArray()) {
                values.add(element.getAsString());
            }
        } else {
            values.addAll(Arrays.asList(text.split(",")));
        }
        return values;
    }

    private static JsonObject outlet(JsonObject outlet, JsonObject merchant) {
        JsonObject item = new JsonObject();
        item.addProperty("id", Long.parseLong(ApiServer.str(outlet, "id")));
        item.addProperty("name", ApiServer.str(outlet, "name"));
        item.addProperty("neighborhood", ApiServer.str(outlet, "neighborhood"));
        item.addProperty("human_location", ApiServer.str(outlet, "neighborhood"));
        item.add("lat", outlet.get("lat"));
        item.add("lng", outlet.get("lng"));
        item.addProperty("is_cheers", ApiServer.str(outlet, "is_cheers"));
        item.addProperty("is_delivery", contains(outlet.getAsJsonArray("offer_types"), "delivery") ? "1" : "0");
        item.addProperty("merchant_name", ApiServer.str(merchant, "name"));
        item.add("merchant", merchant(merchant));
        return item;
    }

    private static JsonObject merchant(JsonObject merchant) {
        JsonObject item = new JsonObject();
        item.addProperty("id", Long.parseLong(ApiServer.str(merchant, "id")));
        item.addProperty("name", ApiServer.str(merchant, "name"));
        item.addProperty("category", ApiServer.str(merchant, "category"));
        return item;
    }

    private static boolean contains(JsonArray array, String value) {
        if (array == null || value == null) {
            return false;
        }
        for (JsonElement element : array) {
            if (element.getAsString().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /** Great-circle distance in meters. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String lower(String text) {
        return text.toLowerCase(Locale.ENGLISH);
    }

    private static int number(String text, int fallback) throws ApiServer.ApiError {
        if (text == null || text.isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new ApiServer.ApiError(422, "Not a number: " + text);
        }
    }

    private static Double decimal(String text) {
        try {
            return text == null || text.isEmpty() ? null : Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
