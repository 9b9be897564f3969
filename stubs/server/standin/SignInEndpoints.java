package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The sign-in area's endpoints: sessions, registration, passwords, confirmation e-mails, activation
 * and VIP keys, the profile, and the captcha page. Mails the server would send are kept in the
 * data's "outbox"; the captcha tokens it issued in "captcha_tokens"; the device each app session was
 * opened on in "session_devices"; failed sign-ins per user in "failed_logins".
 */
final class SignInEndpoints {
    /** Where the captcha stand-in page is served (beside the API, not under it). */
    static final String CAPTCHA_PATH = "/captcha";
    /** Wrong passwords in a row after which a sign-in answers with the reset-password section. */
    static final int MAX_FAILED_LOGINS = 3;

    private final ApiServer server;

    private SignInEndpoints(ApiServer server) {
        this.server = server;
        for (String list : new String[]{"outbox", "captcha_tokens", "keys"}) {
            if (!server.data.has(list)) {
                server.data.add(list, new JsonArray());
            }
        }
        for (String map : new String[]{"session_devices", "failed_logins"}) {
            if (!server.data.has(map)) {
                server.data.add(map, new JsonObject());
            }
        }
    }

    static void register(ApiServer server) {
        SignInEndpoints endpoints = new SignInEndpoints(server);
        server.register("/sessions", endpoints::signIn);
        server.register("/users", endpoints::signUp);
        server.register("/users/*", endpoints::updateProfile);
        server.register("/get_users/*", endpoints::profile);
        server.register("/resend_email", endpoints::resendConfirmation);
        server.register("/passwords", endpoints::remindPassword);
        server.register("/validates", endpoints::validateKey);
        server.register("/validate/key", endpoints::keyScreenOrVipKey);
    }

    /**
     * Signs in with e-mail or mobile phone and password. An unknown address asks for registration; a
     * refused sign-in answers "success": false with a message or the section the app shows.
     */
    private JsonObject signIn(Map<String, String> params) throws ApiServer.ApiError {
        checkCaptcha(params);
        String email = lower(params.get("email"));
        String phone = params.get("mobile_phone") == null ? null : params.get("mobile_phone").replaceAll("\\D", "");
        JsonObject user = email != null ? server.find("users", "email", email) : phone != null ? server.find("users", "mobile_phone", phone) : null;
        if (user == null) {
            JsonObject data = new JsonObject();
            data.addProperty("registration_required", true);
            data.addProperty("message", "No account uses " + (email != null ? email : phone) + " yet. Please register.");
            return data;
        }
        String userId = ApiServer.str(user, "user_id");
        JsonObject failed = server.data.getAsJsonObject("failed_logins");
        if (!ApiServer.str(user, "password").equals(params.get("password"))) {
            int count = failed.has(userId) ? failed.get(userId).getAsInt() + 1 : 1;
            failed.addProperty(userId, count);
            if (count >= MAX_FAILED_LOGINS) {
                JsonObject section = new JsonObject();
                section.addProperty("title", "Forgot your password?");
                section.addProperty("message", "The password was wrong " + count + " times. Enter your e-mail address and we will send you a reminder.");
                section.addProperty("image", "");
                section.addProperty("button_title", "Send reminder");
                throw refusal("The password is incorrect.", "reset_password_section", section);
            }
            throw new ApiServer.ApiError(200, "The password is incorrect. Please try again.");
        }
        if ("pending".equals(ApiServer.str(user, "verification_state"))) {
            JsonObject section = new JsonObject();
            section.addProperty("title", "Confirm your e-mail address");
            section.addProperty("message", "Please confirm your e-mail address first. Shall we send the confirmation e-mail again?");
            section.addProperty("email", ApiServer.str(user, "email"));
            section.addProperty("btn_txt", "Send again");
            throw refusal("The e-mail address is not confirmed.", "resend_invite_section", section);
        }
        String device = params.getOrDefault("device_uid", "");
        List<String> elsewhere = sessionsElsewhere(userId, device);
        if (!elsewhere.isEmpty() && !"1".equals(params.get("force_login"))) {
            JsonObject section = new JsonObject();
            section.addProperty("title", "Signed in on another device");
            section.addProperty("message", "Your account is signed in on another device. Sign in here and sign out there?");
            section.addProperty("image", "");
            section.addProperty("yes_button_title", "Sign in here");
            section.addProperty("no_button_title", "Not now");
            throw refusal("The account is signed in on another device.", "user_already_loggedin_section", section);
        }
        for (String token : elsewhere) {
            server.data.getAsJsonObject("sessions").remove(token);
            server.data.getAsJsonObject("session_devices").remove(token);
        }
        failed.remove(userId);
        applyKey(params.get("vip_key"), user);
        return session(user, device);
    }

    /** Registers a customer. A number verified in the OTP flow signs straight in (seamless login). */
    private JsonObject signUp(Map<String, String> params) throws ApiServer.ApiError {
        checkCaptcha(params);
        String email = lower(params.get("email"));
        String password = params.get("password");
        for (String field : new String[]{"firstname", "lastname", "email", "password"}) {
            if (params.get(field) == null || params.get(field).trim().isEmpty()) {
                throw new ApiServer.ApiError(422, "Please fill in all required fields.");
            }
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiServer.ApiError(422, "Please enter a valid e-mail address.");
        }
        if (params.containsKey("confirm_password") && !password.equals(params.get("confirm_password"))) {
            throw new ApiServer.ApiError(422, "The passwords don't match.");
        }
        if (password.length() < 8) {
            throw new ApiServer.ApiError(422, "The password needs at least 8 characters.");
        }
        if (server.find("users", "email", email) != null) {
            JsonObject data = new JsonObject();
            data.addProperty("user_already_exist", true);
            data.addProperty("user_already_exist_message", "An account already uses " + email + ". Please sign in.");
            return data;
        }
        String vipKey = params.get("vip_key");
        if (vipKey != null && findKey(vipKey) == null) {
            throw new ApiServer.ApiError(422, "The VIP key is not valid.");
        }
        // A number comes from the OTP flow, which keeps the numbers whose code was checked.
        String phone = params.get("mobile_phone") == null ? null : params.get("mobile_phone").replaceAll("\\D", "");
        if (phone != null && !(server.data.has("verified_phones") && server.data.getAsJsonArray("verified_phones").contains(new JsonPrimitive(phone)))) {
            throw new ApiServer.ApiError(422, "Please verify your mobile number first.");
        }

        JsonObject user = new JsonObject();
        String userId = String.valueOf(nextUserId());
        user.addProperty("user_id", userId);
        user.addProperty("entity_id", userId);
        user.addProperty("email", email);
        user.addProperty("password", password);
        for (String field : new String[]{"firstname", "lastname", "gender", "date_of_birth", "country_of_residence", "nationality"}) {
            if (params.get(field) != null) {
                user.addProperty(field, params.get(field).trim());
            }
        }
        if (phone != null) {
            user.addProperty("mobile_phone", phone);
        }
        user.addProperty("is_number_linked", phone != null);
        user.addProperty("currency", currencyOf(params.get("country_of_residence")));
        user.addProperty("default_currency", currencyOf(params.get("country_of_residence")));
        // Member types as the app reads them: "1" a trial, "2" a member, "3" a VIP.
        user.addProperty("member_type", "1");
        user.addProperty("using_trial", "1");
        user.addProperty("is_active", "1");
        user.addProperty("push_notifications", "1");
        user.addProperty("sms_promotions", "0");
        user.addProperty("is_demographics_updated", params.get("date_of_birth") != null && params.get("nationality") != null ? "1" : "0");
        server.data.getAsJsonArray("users").add(user);
        applyKey(vipKey, user);

        if (phone != null) {
            JsonObject data = new JsonObject();
            data.addProperty("seamless_login_required", true);
            return data;
        }
        JsonObject data = session(user, params.getOrDefault("device_uid", ""));
        data.addProperty("new_user", true);
        data.addProperty("message", "Welcome to FML Entertainer, " + params.get("firstname").trim() + "! Your account is ready.");
        return data;
    }

    /** The signed-in customer's demographics: date of birth (dd/MM/yyyy), nationality, residence, gender, currency. */
    private JsonObject updateProfile(Map<String, String> params) throws ApiServer.ApiError {
        JsonObject user = ownUser(params);
        String birth = params.get("date_of_birth");
        if (birth != null && birth.matches("\\d{2}/\\d{2}/\\d{4}")) {
            birth = birth.substring(6) + "-" + birth.substring(3, 5) + "-" + birth.substring(0, 2);
        }
        if (birth != null) {
            user.addProperty("date_of_birth", birth);
        }
        for (String field : new String[]{"nationality", "country_of_residence", "gender", "currency", "push_notifications"}) {
            if (params.get(field) != null) {
                user.addProperty(field, params.get(field));
            }
        }
        if (user.has("date_of_birth") && user.has("nationality") && user.has("gender")) {
            user.addProperty("is_demographics_updated", "1");
        }
        return ApiServer.profile(user);
    }

    private JsonObject profile(Map<String, String> params) throws ApiServer.ApiError {
        return ApiServer.profile(ownUser(params));
    }

    /** Sends the confirmation e-mail again to an account that hasn't confirmed its address. */
    private JsonObject resendConfirmation(Map<String, String> params) throws ApiServer.ApiError {
        JsonObject user = userByEmail(params.get("email"));
        if (!"pending".equals(ApiServer.str(user, "verification_state"))) {
            throw new ApiServer.ApiError(422, "This e-mail address is already confirmed.");
        }
        send(ApiServer.str(user, "email"), "Confirm your e-mail address");
        JsonObject data = new JsonObject();
        data.addProperty(ApiServer.MESSAGE, "We have sent the confirmation e-mail to " + ApiServer.str(user, "email") + " again.");
        return data;
    }

    /** Sends a password reminder; the count of wrong passwords starts again. */
    private JsonObject remindPassword(Map<String, String> params) throws ApiServer.ApiError {
        JsonObject user = userByEmail(params.get("email"));
        send(ApiServer.str(user, "email"), "Your password reminder");
        server.data.getAsJsonObject("failed_logins").remove(ApiServer.str(user, "user_id"));
        JsonObject data = new JsonObject();
        data.addProperty("message", "We have sent a password reminder to " + ApiServer.str(user, "email") + ".");
        return data;
    }

    /**
     * An activation key: before sign-in, whether it's valid and whether the e-mail has an account;
     * after sign-in ("afterlogin"), it is applied to the signed-in customer.
     */
    private JsonObject validateKey(Map<String, String> params) throws ApiServer.ApiError {
        JsonObject key = findKey(params.get("key"));
        JsonObject data = new JsonObject();
        if ("true".equals(params.get("afterlogin"))) {
            JsonObject user = server.sessionUser(params);
            if (user == null) {
                throw new ApiServer.ApiError(422, "Please sign in first.");
            }
            data.addProperty("validation_status", key != null);
            data.addProperty(ApiServer.MESSAGE, key != null ? "Your key is activated." : "This key is not valid.");
            applyKey(params.get("key"), user);
            return data;
        }
        data.addProperty("validation_status", key != null);
        data.addProperty("is_customer_exists", server.find("users", "email", lower(params.get("email"))) != null);
        data.addProperty(ApiServer.MESSAGE, key != null ? "The key is valid." : "This key is not valid.");
        return data;
    }

    /** Without a VIP key: the key screen's configuration. With one: the key applied to the signed-in customer. */
    private JsonObject keyScreenOrVipKey(Map<String, String> params) throws ApiServer.ApiError {
        String vipKey = params.get("vip_key");
        if (vipKey == null) {
            JsonObject data = new JsonObject();
            data.add("configurations", server.data.getAsJsonObject("key_screen").deepCopy());
            return data;
        }
        JsonObject user = server.sessionUser(params);
        if (user == null) {
            throw new ApiServer.ApiError(422, "Please sign in first.");
        }
        if (findKey(vipKey) == null) {
            throw new ApiServer.ApiError(200, "The VIP key is not valid.");
        }
        applyKey(vipKey, user);
        JsonObject data = ApiServer.profile(user);
        data.addProperty("message", "Your VIP membership is active.");
        return data;
    }

    /** The stand-in of the outside captcha page: it issues a token and posts it back to the app's WebView. */
    static void captchaPage(ApiServer server, HttpExchange exchange) throws IOException {
        String token = "captcha-" + UUID.randomUUID();
        synchronized (server) {
            server.data.getAsJsonArray("captcha_tokens").add(token);
        }
        byte[] body = ("<html><body><script>appInterface.postMessage('" + token + "');</script></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        ApiServer.send(exchange, 200, ApiServer.HTML, body);
    }

    // ---- helpers ----

    /** While the config asks for captcha verification, each request spends one token the captcha page issued. */
    private void checkCaptcha(Map<String, String> params) throws ApiServer.ApiError {
        String enabled = ApiServer.str(server.data.getAsJsonObject("config"), "is_captcha_verification");
        if (!enabled.equals("1") && !enabled.equalsIgnoreCase("true")) {
            return;
        }
        String token = params.get("__gct");
        if (token == null || !server.data.getAsJsonArray("captcha_tokens").remove(new JsonPrimitive(token))) {
            throw new ApiServer.ApiError(422, "The captcha verification failed. Please try again.");
        }
    }

    /** A refused sign-in that carries one section for the app to show. */
    private static ApiServer.ApiError refusal(String message, String sectionName, JsonObject section) {
        JsonObject data = new JsonObject();
        data.add(sectionName, section);
        return new ApiServer.ApiError(200, message, data);
    }

    /** Opens a session on the device: the user's details and the parameters the app sends back with each call. */
    private JsonObject session(JsonObject user, String device) {
        String token = "token-" + UUID.randomUUID();
        String userId = ApiServer.str(user, "user_id");
        server.data.getAsJsonObject("sessions").addProperty(token, userId);
        server.data.getAsJsonObject("session_devices").addProperty(token, device);
        JsonObject data = ApiServer.profile(user);
        JsonObject validation = new JsonObject();
        validation.addProperty("session_token", token);
        validation.addProperty("__i", userId);
        data.add("validation_params", validation);
        data.addProperty("new_user", false);
        return data;
    }

    /** The user's app sessions opened on another device (sessions without a device, e.g. the web's, don't count). */
    private List<String> sessionsElsewhere(String userId, String device) {
        List<String> tokens = new ArrayList<>();
        JsonObject devices = server.data.getAsJsonObject("session_devices");
        for (Map.Entry<String, JsonElement> session : server.data.getAsJsonObject("sessions").entrySet()) {
            if (session.getValue().getAsString().equals(userId) && devices.has(session.getKey())
                    && !devices.get(session.getKey()).getAsString().equals(device)) {
                tokens.add(session.getKey());
            }
        }
        return tokens;
    }

    /** An unused key, compared without separators and case: "ab12-cd34" finds "AB12CD34". */
    private JsonObject findKey(String key) {
        if (key == null) {
            return null;
        }
        String wanted = key.replaceAll("[^A-Za-z0-9]", "").toUpperCase(Locale.ENGLISH);
        for (JsonElement entry : server.data.getAsJsonArray("keys")) {
            JsonObject item = entry.getAsJsonObject();
            if (ApiServer.str(item, "key").replaceAll("[^A-Za-z0-9]", "").toUpperCase(Locale.ENGLISH).equals(wanted)
                    && ApiServer.str(item, "used_by").isEmpty()) {
                return item;
            }
        }
        return null;
    }

    /** Uses up a valid key for the user, who takes its membership. An invalid or missing key changes nothing. */
    private void applyKey(String key, JsonObject user) {
        JsonObject item = findKey(key);
        if (item != null) {
            item.addProperty("used_by", ApiServer.str(user, "user_id"));
            user.addProperty("member_type", ApiServer.str(item, "member_type"));
            user.addProperty("using_trial", "0");
        }
    }

    /** The signed-in user, who may only reach their own profile. */
    private JsonObject ownUser(Map<String, String> params) throws ApiServer.ApiError {
        JsonObject user = server.sessionUser(params);
        if (user == null || !ApiServer.str(user, "user_id").equals(params.get("path_id"))) {
            throw new ApiServer.ApiError(404, "No such customer.");
        }
        return user;
    }

    private JsonObject userByEmail(String email) throws ApiServer.ApiError {
        JsonObject user = email == null ? null : server.find("users", "email", lower(email));
        if (user == null) {
            throw new ApiServer.ApiError(404, "No account uses this e-mail address.");
        }
        return user;
    }

    private void send(String to, String subject) {
        JsonObject mail = new JsonObject();
        mail.addProperty("to", to);
        mail.addProperty("subject", subject);
        server.data.getAsJsonArray("outbox").add(mail);
    }

    private int nextUserId() {
        int max = 1000;
        for (JsonElement entry : server.data.getAsJsonArray("users")) {
            max = Math.max(max, Integer.parseInt(ApiServer.str(entry.getAsJsonObject(), "user_id")));
        }
        return max + 1;
    }

    /** The currency of the location in the country of residence, else US dollars. */
    private String currencyOf(String country) {
        JsonObject location = country == null ? null : server.find("locations", "flag", country.toLowerCase(Locale.ENGLISH));
        return location != null ? ApiServer.str(location, "currency") : "USD";
    }

    private static String lower(String email) {
        return email == null ? null : email.trim().toLowerCase(Locale.ENGLISH);
    }
}
