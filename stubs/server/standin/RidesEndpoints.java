package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The ride service (Careem estimates), answered under BASE/rides (the app's "prefix_careem" setting) in
 * its own protocol: GET with query fields and the client's Authorization header in, plain JSON out
 * ({times:[{product_id, display_name, eta}]} or {estimate}), a refusal being an HTTP error with
 * {code, message}. Works on the data's "rides": service areas, products with their fares and the cars
 * on the road; an ETA is the nearest car's distance at the city speed.
 */
final class RidesEndpoints {
    static final String PATH = ApiServer.BASE_PATH + "/rides";

    private RidesEndpoints() {
    }

    /** One call: ApiServer hands every exchange under PATH here. */
    static void handle(ApiServer server, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PATH.length());
        int status = 200;
        JsonObject answer;
        try {
            Map<String, String> params = new LinkedHashMap<>();
            ApiServer.parseForm(exchange.getRequestURI().getRawQuery(), params);
            String client = exchange.getRequestHeaders().getFirst("Authorization");
            synchronized (server) {
                server.calls.add(new ApiServer.Call(path, params));
                if (client == null || client.isEmpty()) {
                    throw new ApiServer.ApiError(401, "Missing client credentials");
                }
                JsonObject rides = server.data.getAsJsonObject("rides");
                if (path.equals("/v1/estimates/time")) {
                    answer = times(rides, params);
                } else if (path.equals("/v1/estimates/price")) {
                    answer = price(rides, params);
                } else {
                    throw new ApiServer.ApiError(404, "No endpoint " + path);
                }
            }
        } catch (ApiServer.ApiError e) {
            status = e.status;
            answer = new JsonObject();
            answer.addProperty("code", e.status);
            answer.addProperty("message", e.getMessage());
        }
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        ApiServer.send(exchange, status, ApiServer.JSON, bytes);
    }

    /** Each product with a car in its area: seconds until the nearest one reaches the pickup. */
    private static JsonObject times(JsonObject rides, Map<String, String> params) throws ApiServer.ApiError {
        double lat = coordinate(params, "start_latitude");
        double lng = coordinate(params, "start_longitude");
        JsonObject area = area(rides, lat, lng);
        double speed = rides.get("speed_kmh").getAsDouble();
        List<JsonObject> times = new ArrayList<>();
        for (JsonElement entry : rides.getAsJsonArray("products")) {
            JsonObject product = entry.getAsJsonObject();
            if (!ApiServer.str(product, "area").equals(ApiServer.str(area, "name"))) {
                continue;
            }
            double nearest = Double.MAX_VALUE;
            for (JsonElement car : product.getAsJsonArray("cars")) {
                nearest = Math.min(nearest, km(lat, lng, car.getAsJsonObject().get("lat").getAsDouble(), car.getAsJsonObject().get("lng").getAsDouble()));
            }
            if (nearest == Double.MAX_VALUE) {
                continue;
            }
            JsonObject time = new JsonObject();
            time.add("product_id", product.get("product_id"));
            time.add("display_name", product.get("display_name"));
            time.addProperty("eta", Math.round(nearest / speed * 3600));
            times.add(time);
        }
        JsonObject result = new JsonObject();
        result.add("times", ApiServer.toArray(times));
        return result;
    }

    /** The fare range of a ride from the pickup to the drop-off with the product, both points in one area. */
    private static JsonObject price(JsonObject rides, Map<String, String> params) throws ApiServer.ApiError {
        double startLat = coordinate(params, "start_latitude");
        double startLng = coordinate(params, "start_longitude");
        double endLat = coordinate(params, "end_latitude");
        double endLng = coordinate(params, "end_longitude");
        JsonObject area = area(rides, startLat, startLng);
        if (area != area(rides, endLat, endLng)) {
            throw new ApiServer.ApiError(422, "Drop-off is outside the pickup's service area");
        }
        JsonObject product = null;
        for (JsonElement entry : rides.getAsJsonArray("products")) {
            if (ApiServer.str(entry.getAsJsonObject(), "product_id").equals(params.get("product_id"))) {
                product = entry.getAsJsonObject();
            }
        }
        if (product == null || !ApiServer.str(product, "area").equals(ApiServer.str(area, "name"))) {
            throw new ApiServer.ApiError(404, "Unknown product");
        }
        double distance = km(startLat, startLng, endLat, endLng);
        double fare = Math.max(product.get("min_fare").getAsDouble(),
                product.get("base_fare").getAsDouble() + product.get("per_km").getAsDouble() * distance);
        JsonObject result = new JsonObject();
        result.addProperty("estimate", String.format(Locale.ENGLISH, "%s %d-%d", ApiServer.str(area, "currency"),
                Math.round(fare), Math.round(fare * 1.25)));
        return result;
    }

    /** The service area the point lies in; a point outside them all is refused. */
    private static JsonObject area(JsonObject rides, double lat, double lng) throws ApiServer.ApiError {
        for (JsonElement entry : rides.getAsJsonArray("service_areas")) {
            JsonObject area = entry.getAsJsonObject();
            if (km(lat, lng, area.get("lat").getAsDouble(), area.get("lng").getAsDouble()) <= area.get("radius_km").getAsDouble()) {
                return area;
            }
        }
        throw new ApiServer.ApiError(422, "No service at this location");
    }

    private static double coordinate(Map<String, String> params, String name) throws ApiServer.ApiError {
        try {
            return Double.parseDouble(params.get(name));
        } catch (NullPointerException | NumberFormatException e) {
            throw new ApiServer.ApiError(400, "Invalid " + name);
        }
    }

    /** Great-circle distance in kilometres. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
