package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The merchant screen's actions: a hotel booking enquiry (POST /hotel/enquiry, kept in the data's
 * "hotel_enquiries"), and the reviews service outside the app, answered under BASE/reviews (the app's
 * "prefix_reviews" setting) in that service's own shape: GET /location/{id}/reviews?key=..&lang=..
 * gives {data: [reviews, newest first], paging} from the data's "reviews", an error body otherwise.
 */
final class MerchantActionEndpoints {
    static final String REVIEWS_PATH = ApiServer.BASE_PATH + "/reviews";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/uuuu");

    private final ApiServer server;

    private MerchantActionEndpoints(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        MerchantActionEndpoints endpoints = new MerchantActionEndpoints(server);
        server.register("/hotel/enquiry", endpoints::enquiry);
    }

    /**
     * A booking request to a merchant that takes them (booking_request "1", or a travel merchant) for
     * one of its outlets: the contact and the stay complete, check-in not past, check-out not before
     * it, an age for each child. The same request again is answered as not saved.
     */
    private JsonObject enquiry(Map<String, String> params) throws ApiServer.ApiError {
        JsonObject merchant = server.find("merchants", "id", params.getOrDefault("merchant_id", ""));
        if (merchant == null) {
            throw new ApiServer.ApiError(404, "Merchant not found.");
        }
        if (!ApiServer.str(merchant, "booking_request").equals("1") && !ApiServer.str(merchant, "category").equals("Travel")) {
            throw new ApiServer.ApiError(422, ApiServer.str(merchant, "name") + " doesn't take booking requests.");
        }
        JsonObject outlet = server.find("outlets", "id", params.getOrDefault("outlet_id", ""));
        if (outlet == null || !ApiServer.str(outlet, "merchant_id").equals(ApiServer.str(merchant, "id"))) {
            throw new ApiServer.ApiError(404, "Outlet not found.");
        }
        for (String field : new String[]{"first_name", "family_name", "email", "mobile", "check_in_date", "check_out_date", "number_of_rooms", "number_of_guests"}) {
            if (params.getOrDefault(field, "").trim().isEmpty()) {
                throw new ApiServer.ApiError(422, "Please fill in " + field.replace('_', ' ') + ".");
            }
        }
        if (!params.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiServer.ApiError(422, "Please enter a valid e-mail address.");
        }
        LocalDate checkIn = day(params.get("check_in_date"));
        LocalDate checkOut = day(params.get("check_out_date"));
        if (checkIn.isBefore(LocalDate.now())) {
            throw new ApiServer.ApiError(422, "The check-in date has passed.");
        }
        if (checkOut.isBefore(checkIn)) {
            throw new ApiServer.ApiError(422, "The check-out date must not be before the check-in date.");
        }
        int children = count(params.getOrDefault("number_of_children", "0"));
        for (int i = 0; i < children; i++) {
            if (params.getOrDefault("children_ages[" + i + "]", "").isEmpty()) {
                throw new ApiServer.ApiError(422, "Please give the age of each child.");
            }
        }
        JsonObject result = new JsonObject();
        for (JsonElement entry : server.data.getAsJsonArray("hotel_enquiries")) {
            JsonObject sent = entry.getAsJsonObject();
            if (ApiServer.str(sent, "email").equalsIgnoreCase(params.get("email")) && ApiServer.str(sent, "outlet_id").equals(params.get("outlet_id"))
                    && ApiServer.str(sent, "check_in_date").equals(params.get("check_in_date")) && ApiServer.str(sent, "check_out_date").equals(params.get("check_out_date"))) {
                result.addProperty("is_enquiry_saved", false);
                result.addProperty("message", "You have already sent this request; " + ApiServer.str(merchant, "name") + " will contact you.");
                return result;
            }
        }
        JsonObject enquiry = new JsonObject();
        params.forEach(enquiry::addProperty);
        server.data.getAsJsonArray("hotel_enquiries").add(enquiry);
        result.addProperty("is_enquiry_saved", true);
        result.addProperty("message", "Thank you, " + ApiServer.str(merchant, "name") + " will contact you at " + params.get("email") + ".");
        return result;
    }

    private static LocalDate day(String text) throws ApiServer.ApiError {
        try {
            return LocalDate.parse(text.trim(), DAY);
        } catch (DateTimeParseException e) {
            throw new ApiServer.ApiError(422, "Dates are written dd/MM/yyyy.");
        }
    }

    private static int count(String text) throws ApiServer.ApiError {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            throw new ApiServer.ApiError(422, "The number of children is a number.");
        }
    }

    /** One call to the reviews service: ApiServer hands every exchange under REVIEWS_PATH here. */
    static void reviews(ApiServer server, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(REVIEWS_PATH.length());
        Map<String, String> params = new LinkedHashMap<>();
        ApiServer.parseForm(exchange.getRequestURI().getRawQuery(), params);
        int status = 200;
        JsonObject answer = new JsonObject();
        synchronized (server) {
            server.calls.add(new ApiServer.Call("/reviews" + path, params));
            String[] parts = path.split("/");
            if (params.getOrDefault("key", "").isEmpty()) {
                status = 400;
                answer.add("error", error("The request has no key."));
            } else if (parts.length != 4 || !parts[1].equals("location") || !parts[3].equals("reviews")) {
                status = 404;
                answer.add("error", error("No such resource."));
            } else {
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement entry : server.data.getAsJsonArray("reviews")) {
                    JsonObject review = entry.getAsJsonObject();
                    if (ApiServer.str(review, "location_id").equals(parts[2])
                            && ApiServer.str(review, "lang").equals(params.getOrDefault("lang", "en"))) {
                        found.add(review);
                    }
                }
                found.sort(Comparator.comparing((JsonObject r) -> ApiServer.str(r, "published_date")).reversed());
                JsonArray data = new JsonArray();
                found.forEach(data::add);
                JsonObject paging = new JsonObject();
                paging.add("next", null);
                paging.add("previous", null);
                paging.addProperty("results", String.valueOf(found.size()));
                paging.addProperty("total_results", String.valueOf(found.size()));
                paging.addProperty("skipped", "0");
                answer.add("data", data);
                answer.add("paging", paging);
            }
        }
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        ApiServer.send(exchange, status, ApiServer.JSON, bytes);
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        return error;
    }
}
