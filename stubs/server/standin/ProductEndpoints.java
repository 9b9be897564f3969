package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The products on sale, on the data's "products": the sections of the caller's location (/products),
 * a product's detail (/products/{id}: its summaries and prices, its top merchants, its supplements and
 * its cart page), the merchants holding offers of a product (/merchants with product_sku or
 * product_id, by name, paged by limit and offset), and the customer's own products (/user/{id}/products,
 * the users' "products": one section per location, the caller's location selected). The cart page
 * (PATH) is a plain page of the product: payment is the shop's, and the page marks nothing as paid.
 */
final class ProductEndpoints {
    static final String PATH = "/cart";
    private final ApiServer server;

    private ProductEndpoints(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        ProductEndpoints endpoints = new ProductEndpoints(server);
        server.register("/products", endpoints::sections);
        server.register("/products/*", endpoints::detail);
        server.register("/merchants", endpoints::merchants);
        server.register("/user/*/products", endpoints::userProducts);
    }

    /** The products of the caller's location, in sections in the order the data lists them. */
    private JsonObject sections(Map<String, String> params) {
        Map<String, JsonArray> sections = new LinkedHashMap<>();
        for (JsonElement entry : server.data.getAsJsonArray("products")) {
            JsonObject product = entry.getAsJsonObject();
            if (params.containsKey("location_id") && !ApiServer.str(product, "location_id").equals(params.get("location_id"))) {
                continue;
            }
            JsonObject item = product.deepCopy();
            item.remove("section");
            item.remove("detail");
            sections.computeIfAbsent(ApiServer.str(product, "section"), title -> new JsonArray()).add(item);
        }
        JsonArray info = new JsonArray();
        sections.forEach((title, products) -> {
            JsonObject section = new JsonObject();
            section.addProperty("section_title", title);
            section.add("products", products);
            info.add(section);
        });
        JsonObject result = new JsonObject();
        result.add("products_info", info);
        return result;
    }

    private JsonObject detail(Map<String, String> params) throws ApiServer.ApiError {
        JsonObject product = server.find("products", "id", params.get("path_id"));
        if (product == null) {
            throw new ApiServer.ApiError(404, "This product is not available");
        }
        JsonObject detail = product.getAsJsonObject("detail");
        JsonObject info = new JsonObject();
        for (String field : new String[]{"product_summary", "category_summary", "savings_summary", "travel_summary"}) {
            info.addProperty(field, ApiServer.str(detail, field));
        }
        info.addProperty("offer_summary", ApiServer.str(product, "offer_summary"));
        info.add("prices", product.get("prices"));
        info.addProperty("sfId", ApiServer.str(product, "sku"));
        info.addProperty("name", ApiServer.str(product, "name"));
        info.addProperty("id", ApiServer.str(product, "id"));

        JsonArray top = new JsonArray();
        for (JsonObject merchant : merchantsOf(ApiServer.str(product, "sku"))) {
            top.add(ApiServer.pick(merchant, "name", "logo_url", "logo_small_url", "total_savings", "color_code"));
        }
        JsonObject merchants = new JsonObject();
        merchants.addProperty("merchant_section_title", ApiServer.str(detail, "merchant_section_title"));
        merchants.add("merchants", top);

        JsonArray details = new JsonArray();
        details.add(section("product_info_section", info));
        details.add(section("merchant_info_section", merchants));
        if (detail.has("product_supplements")) {
            details.add(section("product_supplements", detail.get("product_supplements")));
        }
        String cartPage = server.root() + PATH + "?product_id=" + ApiServer.str(product, "id");
        JsonObject payment = new JsonObject();
        payment.addProperty("buy_page_title", "Buy " + ApiServer.str(product, "name"));
        payment.addProperty("buy_page_url", cartPage);
        JsonObject result = new JsonObject();
        result.add("product_details", details);
        result.add("payment_info", payment);
        return result;
    }

    /** A page of the merchants of the product (by sku, or by id), in name order. */
    private JsonObject merchants(Map<String, String> params) throws ApiServer.ApiError {
        String sku = params.get("product_sku");
        if (sku == null && params.get("product_id") != null) {
            JsonObject product = server.find("products", "id", params.get("product_id"));
            sku = product == null ? "" : ApiServer.str(product, "sku");
        }
        if (sku == null) {
            throw new ApiServer.ApiError(400, "No product given");
        }
        List<JsonObject> all = merchantsOf(sku);
        int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(params.getOrDefault("limit", "20"));
        JsonArray page = new JsonArray();
        for (JsonObject merchant : all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()))) {
            page.add(ApiServer.pick(merchant, "id", "name", "description", "category", "cuisine", "logo_url", "logo_small_url"));
        }
        JsonObject result = new JsonObject();
        result.add(ApiServer.LIST, page);
        return result;
    }

    /** The customer's products, one section per location, the caller's location open. */
    private JsonObject userProducts(Map<String, String> params) throws ApiServer.ApiError {
        JsonObject user = server.find("users", "user_id", params.get("path_id"));
        if (user == null) {
            throw new ApiServer.ApiError(404, "No such user");
        }
        Map<String, JsonObject> sections = new LinkedHashMap<>();
        for (JsonElement entry : user.has("products") ? user.getAsJsonArray("products") : new JsonArray()) {
            JsonObject owned = entry.getAsJsonObject();
            JsonObject product = server.find("products", "sku", ApiServer.str(owned, "sku"));
            String locationId = ApiServer.str(product, "location_id");
            JsonObject section = sections.computeIfAbsent(locationId, id -> {
                JsonObject created = new JsonObject();
                JsonObject location = server.find("locations", "id", id);
                created.addProperty("section_title", location.getAsJsonObject("names").get("en").getAsString());
                created.addProperty("is_selected", id.equals(params.get("location_id")) ? 1 : 0);
                created.add("products", new JsonArray());
                return created;
            });
            JsonObject item = new JsonObject();
            item.addProperty("name", ApiServer.str(product, "name"));
            item.add("expiry_date", owned.get("expiry_date"));
            section.getAsJsonArray("products").add(item);
        }
        JsonObject result = new JsonObject();
        result.add(ApiServer.LIST, ApiServer.toArray(new ArrayList<>(sections.values())));
        return result;
    }

    /** The merchants with an offer of the product, by name. */
    private List<JsonObject> merchantsOf(String sku) {
        List<JsonObject> merchants = new ArrayList<>();
        for (JsonElement entry : server.data.getAsJsonArray("offers")) {
            JsonObject offer = entry.getAsJsonObject();
            JsonObject merchant = server.find("merchants", "id", ApiServer.str(offer, "merchant_id"));
            if (sku.equals(ApiServer.str(offer, "product_sku")) && merchant != null && !merchants.contains(merchant)) {
                merchants.add(merchant);
            }
        }
        merchants.sort(Comparator.comparing(merchant -> ApiServer.str(merchant, "name")));
        return merchants;
    }

    private static JsonObject section(String name, JsonElement content) {
        JsonObject section = new JsonObject();
        section.add(name, content);
        return section;
    }

    /** The cart page: the product and its price, to be paid with the shop. */
    static void cartPage(ApiServer server, HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        ApiServer.parseForm(exchange.getRequestURI().getRawQuery(), params);
        JsonObject product;
        synchronized (server) {
            server.calls.add(new ApiServer.Call(PATH, params));
            product = server.find("products", "id", params.getOrDefault("product_id", ""));
        }
        int status = product == null ? 404 : 200;
        String body = product == null ? "<html><body><p>No such product.</p></body></html>"
                : "<html><body><h1>" + ApiServer.str(product, "name") + "</h1><p>" + product.get("prices") + "</p></body></html>";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ApiServer.send(exchange, status, ApiServer.HTML, bytes);
    }
}
