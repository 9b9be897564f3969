package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;

/**
 * The phone area's endpoints: one-time codes for a mobile number, their check, the signed-in
 * customer's number change, and the tutorial slides. Numbers are kept as digits with the country
 * code, as the users' "mobile_phone". The codes waiting for their check are in the data's
 * "otp_codes" (number to code); the texts the server would send by SMS in "sms" ({to, message}),
 * where a test or the start reads them as a phone would receive them; numbers whose code was
 * checked in "verified_phones".
 */
final class OtpEndpoints {
    private final ApiServer server;
    private final SecureRandom random = new SecureRandom();

    private OtpEndpoints(ApiServer server) {
        this.server = server;
        for (String list : new String[]{"sms", "verified_phones", "tutorials"}) {
            if (!server.data.has(list)) {
                server.data.add(list, new JsonArray());
            }
        }
        if (!server.data.has("otp_codes")) {
            server.data.add("otp_codes", new JsonObject());
        }
    }

    static void register(ApiServer server) {
        OtpEndpoints endpoints = new OtpEndpoints(server);
        server.register("/otp/send", endpoints::sendCode);
        server.register("/otp/verify", endpoints::verifyCode);
        server.register("/number/update", endpoints::updateNumber);
        server.register("/tutorials", endpoints::tutorials);
    }

    /**
     * Texts a new code to the number, unless an account already has it linked: then the customer
     * signs in with the password (or, changing the number, picks another).
     */
    private JsonObject sendCode(Map<String, String> params) throws ApiServer.ApiError {
        String number = number(params);
        JsonObject owner = linkedUser(number);
        JsonObject data = new JsonObject();
        if (owner != null) {
            data.addProperty("otp_sent", false);
            data.addProperty("already_linked", true);
            data.addProperty(ApiServer.MESSAGE, server.sessionUser(params) != null
                    ? "This number is already linked to an account. Please enter another number."
                    : "This number is linked to an account. Please sign in with your password.");
            return data;
        }
        String code = String.format("%05d", random.nextInt(100000));
        server.data.getAsJsonObject("otp_codes").addProperty(number, code);
        JsonObject sms = new JsonObject();
        sms.addProperty("to", number);
        sms.addProperty("message", "Your FML Entertainer code is " + code + " and is valid for one use.");
        server.data.getAsJsonArray("sms").add(sms);
        data.addProperty("otp_sent", true);
        data.addProperty("already_linked", false);
        data.addProperty(ApiServer.MESSAGE, "We have sent a code to +" + number + ".");
        return data;
    }

    /** Checks the number's code; a checked number may register (see SignInEndpoints' /users). */
    private JsonObject verifyCode(Map<String, String> params) throws ApiServer.ApiError {
        String number = number(params);
        useCode(number, params.get("otp_code"));
        server.data.getAsJsonArray("verified_phones").add(number);
        JsonObject data = new JsonObject();
        data.addProperty("otp_verified", true);
        data.addProperty(ApiServer.MESSAGE, "Your number is verified.");
        return data;
    }

    /** The signed-in customer's new number, once its code checks. */
    private JsonObject updateNumber(Map<String, String> params) throws ApiServer.ApiError {
        JsonObject user = server.sessionUser(params);
        if (user == null) {
            throw new ApiServer.ApiError(401, "Please sign in again.");
        }
        String number = number(params);
        JsonObject owner = linkedUser(number);
        if (owner != null && owner != user) {
            throw new ApiServer.ApiError(422, "This number is already linked to another account.");
        }
        useCode(number, params.get("otp_code"));
        user.addProperty("mobile_phone", number);
        user.addProperty("is_number_linked", true);
        user.addProperty("is_phone_verified", "1");
        JsonObject data = new JsonObject();
        data.addProperty("number_updated", true);
        data.addProperty(ApiServer.MESSAGE, "Your mobile number has been updated.");
        return data;
    }

    /** The tutorial slides in order. */
    private JsonObject tutorials(Map<String, String> params) {
        JsonObject data = new JsonObject();
        data.add("tutorials", server.data.getAsJsonArray("tutorials").deepCopy());
        return data;
    }

    /** The number's waiting code must match; it is used up then. A wrong code leaves it waiting. */
    private void useCode(String number, String code) throws ApiServer.ApiError {
        JsonObject codes = server.data.getAsJsonObject("otp_codes");
        JsonElement expected = codes.get(number);
        if (expected == null) {
            throw new ApiServer.ApiError(422, "No code is waiting for this number. Please request a new one.");
        }
        if (!expected.getAsString().equals(code)) {
            throw new ApiServer.ApiError(422, "The code you entered is incorrect. Please try again.");
        }
        codes.remove(number);
    }

    /** The number of the call: the country code's and the number's digits, at least 8 of them. */
    private static String number(Map<String, String> params) throws ApiServer.ApiError {
        String number = (params.getOrDefault("country_code", "") + params.getOrDefault("phone_number", "")).replaceAll("\\D", "");
        if (params.getOrDefault("phone_number", "").replaceAll("\\D", "").isEmpty() || number.length() < 8) {
            throw new ApiServer.ApiError(422, "Please enter a valid mobile number.");
        }
        return number;
    }

    private JsonObject linkedUser(String number) {
        for (JsonElement entry : server.data.getAsJsonArray("users")) {
            JsonObject user = entry.getAsJsonObject();
            if (number.equals(ApiServer.str(user, "mobile_phone").replaceAll("\\D", ""))
                    && user.has("is_number_linked") && user.get("is_number_linked").getAsBoolean()) {
                return user;
            }
        }
        return null;
    }
}
