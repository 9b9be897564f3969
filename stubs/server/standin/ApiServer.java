/*
 * Stand-in for the app's API server, which can't be had. A small HTTP server on 127.0.0.1 that speaks
 * the app's protocol: a POST's form field "params" holds the AES/CBC-encrypted JSON of all parameters
 * (Base64 with "+/=" written "-_,"; key and IV are the c_game stand-in's, ShadowCLibController.DE),
 * beside "__company"; query parameters count too. Answers are JSON in UTF-8. Its data lives in memory,
 * seeded from data.json beside this file. Tests and the start command run it and point the app at it
 * through the AppPrefs "prefix" setting.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalmefen.connect.utils.ShadowCLibController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ApiServer {
    /** The path under which the API answers; the app's base URL ends with it. */
    public static final String BASE_PATH = "/api";

    /** Every call received, in order: the path and the decoded parameters. */
    public final List<Call> calls = new ArrayList<>();
    /** The server's data: the seed from data.json plus what calls have changed. */
    public final JsonObject data;

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    /** One endpoint: the "data" of its answer to a call's parameters. */
    interface Endpoint {
        JsonObject answer(Map<String, String> params) throws ApiError;
    }

    /** One received call. */
    public static final class Call {
        public final String path;
        public final Map<String, String> params;

        Call(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    /** A refused call: the HTTP status and the message of the error body. */
    static final class ApiError extends Exception {
        final int status;
        /** The refusal's "data" (e.g. the sections a failed sign-in answers with), or null. */
        final JsonObject data;

        ApiError(int status, String message) {
            this(status, message, null);
        }

        ApiError(int status, String message, JsonObject data) {
            super(message);
            this.status = status;
            this.data = data;
        }
    }

    /** Key of an endpoint's answer that becomes the answer's top-level "message" instead of "success". */
    static final String MESSAGE = "__message";
    /** Key of an endpoint's answer that becomes the answer's top-level "version" (of a list the config versions). */
    static final String VERSION = "__version";
    /** Key of an endpoint's answer that becomes the answer's top-level "results" (models that read "results", not "data"). */
    static final String RESULTS = "__results";
    /** Key of an endpoint's answer whose value (a list) becomes the answer's whole "data". */
    static final String LIST = "__list";
    /** Key of an endpoint's answer whose fields go to the answer's top level, beside "data" (e.g. the player's level and badge). */
    static final String TOP = "__top";
    /** The content types of the answers: the API's JSON, and the plain pages that stand in for outside ones. */
    static final String JSON = "application/json; charset=UTF-8";
    static final String HTML = "text/html; charset=UTF-8";

    private ApiServer() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        endpoints.put("/configs", this::configs);
        endpoints.put("/locations", this::locations);
        endpoints.put("/country", params -> "true".equals(params.get("istravel")) ? travelCountries() : countries());
        endpoints.put("/redemptions/sync", this::syncRedemptions);
        // Each area's endpoints (classes beside this one) register here.
        SignInEndpoints.register(this);
        HomeEndpoints.register(this);
        OtpEndpoints.register(this);
        WalletEndpoints.register(this);
        AnalyticsEndpoints.register(this);
        ProfileEndpoints.register(this);
        OffersEndpoints.register(this);
        FriendsEndpoints.register(this);
        MerchantActionEndpoints.register(this);
        MerchantEndpoints.register(this);
        SmilesEndpoints.register(this);
        SharingEndpoints.register(this);
        RedemptionEndpoints.register(this);
        ProductEndpoints.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(BASE_PATH, this::handle);
        server.createContext(SignInEndpoints.CAPTCHA_PATH, exchange -> SignInEndpoints.captchaPage(this, exchange));
        server.createContext(AnalyticsEndpoints.ENGAGEMENT_PATH, exchange -> AnalyticsEndpoints.engagement(this, exchange));
        server.createContext(GamificationEndpoints.PATH, exchange -> GamificationEndpoints.handle(this, exchange));
        server.createContext(MerchantActionEndpoints.REVIEWS_PATH, exchange -> MerchantActionEndpoints.reviews(this, exchange));
        server.createContext(RidesEndpoints.PATH, exchange -> RidesEndpoints.handle(this, exchange));
        server.createContext(ProductEndpoints.PATH, exchange -> ProductEndpoints.cartPage(this, exchange));
        server.start();
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static ApiServer start() throws IOException {
        return new ApiServer();
    }

    /** The base URL the app's "prefix" setting takes. */
    public String url() {
        return root() + BASE_PATH;
    }

    /** The server's own address, without the API's path. */
    String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject answer;
        try {
            String path = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
            if (!isAuthorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
                throw new ApiError(401, "Unauthorized");
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            String encoded = params.remove("params");
            if (encoded != null) {
                JsonObject decoded = JsonParser.parseString(decrypt(encoded)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : decoded.entrySet()) {
                    params.put(entry.getKey(), entry.getValue().isJsonNull() ? null : entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
                }
            }
            synchronized (this) {
                calls.add(new Call(path, params));
                answer = success(route(path, params));
            }
        } catch (ApiError e) {
            status = e.status;
            answer = error(e.status, e.getMessage());
            if (e.data != null) {
                answer.add("data", e.data);
            }
        } catch (Exception e) {
            status = 400;
            answer = error(400, "Bad request: " + e);
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        send(exchange, status, JSON, body);
    }

    private JsonObject route(String path, Map<String, String> params) throws ApiError {
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null && path.lastIndexOf('/') > 0) {
            // "/users/1001" is answered by the endpoint "/users/*", the last segment in the parameter "path_id".
            endpoint = endpoints.get(path.substring(0, path.lastIndexOf('/')) + "/*");
            params.put("path_id", path.substring(path.lastIndexOf('/') + 1));
        }
        int last = path.lastIndexOf('/');
        if (endpoint == null && last > 0 && path.lastIndexOf('/', last - 1) > 0) {
            // "/users/1001/purchases" is answered by the endpoint "/users/*/purchases", the middle segment in "path_id".
            int middle = path.lastIndexOf('/', last - 1);
            endpoint = endpoints.get(path.substring(0, middle) + "/*" + path.substring(last));
            params.put("path_id", path.substring(middle + 1, last));
        }
        if (endpoint == null) {
            throw new ApiError(404, "No endpoint " + path);
        }
        return endpoint.answer(params);
    }

    /** How many calls to the path the server has received. */
    public synchronized int count(String path) {
        return (int) calls.stream().filter(call -> call.path.equals(path)).count();
    }

    /** Adds an endpoint under its path (relative to the base URL, e.g. "/sessions"). */
    void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    // ---- endpoints ----

    /** The app's settings (the cart page being this server's), the signed-in customer, and the shared offers waiting for their answer. */
    private JsonObject configs(Map<String, String> params) {
        JsonObject result = new JsonObject();
        JsonObject config = data.getAsJsonObject("config").deepCopy();
        // The cart page is this server's (ProductEndpoints).
        config.addProperty("cart_url", root() + ProductEndpoints.PATH);
        result.add("config", config);
        JsonObject user = sessionUser(params);
        if (user != null) {
            result.add("customer", profile(user));
            JsonArray pending = new JsonArray();
            for (JsonElement entry : data.getAsJsonArray("shared_offers")) {
                JsonObject shared = entry.getAsJsonObject();
                if (str(shared, "recipient_id").equals(str(user, "user_id")) && str(shared, "status").equals("pending")) {
                    pending.add(HomeEndpoints.pendingEntry(this, shared));
                }
            }
            result.add("offer_pinging_pending", pending);
        }
        return result;
    }

    /** Locations in the asked language where one has it, else in English; active ones first. */
    private JsonObject locations(Map<String, String> params) {
        String language = params.getOrDefault("language", "en");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement entry : data.getAsJsonArray("locations")) {
            JsonObject location = entry.getAsJsonObject().deepCopy();
            JsonObject names = location.remove("names").getAsJsonObject();
            String lang = names.has(language) ? language : "en";
            location.addProperty("name", names.get(lang).getAsString());
            location.addProperty("language", lang);
            list.add(location);
        }
        list.sort(Comparator.comparing((JsonObject l) -> !l.get("is_active").getAsBoolean()));
        JsonObject result = new JsonObject();
        result.add("locations", toArray(list));
        result.addProperty(VERSION, str(data.getAsJsonObject("config"), "locations"));
        return result;
    }

    /** The countries, in their listed position. */
    private JsonObject countries() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement entry : data.getAsJsonArray("countries")) {
            list.add(entry.getAsJsonObject());
        }
        list.sort(Comparator.comparingInt((JsonObject c) -> c.get("position").getAsInt()));
        JsonObject result = new JsonObject();
        result.add("countries", toArray(list));
        return result;
    }

    /** The travel destinations that are active, each with its region, and the travel ads active and valid today. */
    private JsonObject travelCountries() {
        List<JsonObject> countries = new ArrayList<>();
        for (JsonElement entry : data.getAsJsonArray("travel_countries")) {
            if (str(entry.getAsJsonObject(), "is_active").equals("1")) {
                countries.add(entry.getAsJsonObject());
            }
        }
        String today = java.time.LocalDate.now().toString();
        List<JsonObject> ads = new ArrayList<>();
        for (JsonElement entry : data.getAsJsonArray("travel_ads")) {
            JsonObject ad = entry.getAsJsonObject();
            if (str(ad, "is_active").equals("1") && str(ad, "valid_from").compareTo(today) <= 0 && today.compareTo(str(ad, "valid_to")) <= 0) {
                ads.add(ad);
            }
        }
        JsonObject result = new JsonObject();
        result.add("countries", toArray(countries));
        result.add("global_travel_ads", toArray(ads));
        return result;
    }

    /**
     * Redemptions made offline, sent as indexed fields (offer_id[0], redemption_code[0], ...). Each one
     * whose offer exists is recorded; the codes of the recorded ones come back.
     */
    private JsonObject syncRedemptions(Map<String, String> params) {
        JsonArray accepted = new JsonArray();
        for (int i = 0; params.containsKey("offer_id[" + i + "]"); i++) {
            String offerId = params.get("offer_id[" + i + "]");
            String code = params.get("redemption_code[" + i + "]");
            if (find("offers", "id", offerId) == null || code == null || code.isEmpty()) {
                continue;
            }
            JsonObject redemption = new JsonObject();
            for (String field : new String[]{"offer_id", "outlet_id", "merchant_id", "quantity", "redemption_code", "redemption_time"}) {
                redemption.addProperty(field, params.get(field + "[" + i + "]"));
            }
            redemption.addProperty("user_id", params.get("user_id"));
            data.getAsJsonArray("redemptions").add(redemption);
            accepted.add(code);
        }
        JsonObject result = new JsonObject();
        result.add("redemption_codes", accepted);
        return result;
    }

    // ---- helpers ----

    /** The user whose session token the call carries, or null. */
    JsonObject sessionUser(Map<String, String> params) {
        String token = params.get("session_token");
        if (token == null) {
            return null;
        }
        JsonElement userId = data.getAsJsonObject("sessions").get(token);
        return userId == null ? null : find("users", "user_id", userId.getAsString());
    }

    /** A user's profile: the user less the password. */
    static JsonObject profile(JsonObject user) {
        JsonObject profile = user.deepCopy();
        profile.remove("password");
        return profile;
    }

    /** The first item of the named list whose field has the value, or null. */
    public JsonObject find(String list, String field, String value) {
        for (JsonElement entry : data.getAsJsonArray(list)) {
            JsonObject item = entry.getAsJsonObject();
            if (item.has(field) && item.get(field).getAsString().equals(value)) {
                return item;
            }
        }
        return null;
    }

    /** Sends the body as the whole answer to the exchange. */
    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The named fields that the object has, in a new object. */
    static JsonObject pick(JsonObject from, String... fields) {
        JsonObject picked = new JsonObject();
        for (String field : fields) {
            if (from.has(field)) {
                picked.add(field, from.get(field));
            }
        }
        return picked;
    }

    static String str(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : "";
    }

    static JsonArray toArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    private static JsonObject success(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("http_response", 200);
        answer.addProperty("code", 200);
        answer.addProperty("message", data.has(MESSAGE) ? data.remove(MESSAGE).getAsString() : "success");
        if (data.has(VERSION)) {
            answer.add("version", data.remove(VERSION));
        }
        if (data.has(RESULTS)) {
            answer.add("results", data.remove(RESULTS));
        }
        if (data.has(TOP)) {
            data.remove(TOP).getAsJsonObject().entrySet().forEach(field -> answer.add(field.getKey(), field.getValue()));
        }
        answer.add("data", data.has(LIST) ? data.remove(LIST) : data);
        return answer;
    }

    private static JsonObject error(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("http_response", status);
        answer.addProperty("code", status);
        answer.addProperty("message", message);
        return answer;
    }

    /** Basic credentials: a user name and a password, both non-empty. */
    private static boolean isAuthorized(String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return false;
        }
        String[] parts = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        return parts.length == 2 && !parts[0].isEmpty() && !parts[1].isEmpty();
    }

    /** Reverses the app's encoding: "-_," back to "+/=", Base64, then AES/CBC with the c_game stand-in's key and IV. */
    static String decrypt(String encoded) throws Exception {
        String[] secret = ShadowCLibController.DE.split("@");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret[0].substring(3).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(secret[1].getBytes(StandardCharsets.UTF_8)));
        String base64 = encoded.replace('-', '+').replace('_', '/').replace(',', '=');
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
