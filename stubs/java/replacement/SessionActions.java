// Replacement for the app's backend server, which can't be had: login, session and account actions (server-api.md section 2).
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/** countries_list, checkupdates, login, setislogin, logout, validate_mobile, checkmobile, checkuuid, updateUsername, update_password, change_address_request. */
final class SessionActions {

    static final String INVALID_LOGIN = "Invalid Mobile No. or Password.";
    static final String OTHER_DEVICE = "Already login in another device.";
    static final String MOBILE_TAKEN = "Mobile no. already exist!";

    private final State state;
    private final Views views;
    private final SmsVerificationService sms;
    private final Random random = new Random();

    SessionActions(State state, Views views, SmsVerificationService sms) {
        this.state = state;
        this.views = views;
        this.sms = sms;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("countries_list", this::countriesList);
        handlers.put("checkupdates", this::checkUpdates);
        handlers.put("login", this::login);
        handlers.put("setislogin", this::setIsLogin);
        handlers.put("logout", this::logout);
        handlers.put("validate_mobile", this::validateMobile);
        handlers.put("checkmobile", this::checkMobile);
        handlers.put("checkuuid", this::checkUuid);
        handlers.put("updateUsername", this::updateUsername);
        handlers.put("update_password", this::updatePassword);
        handlers.put("change_address_request", this::changeAddressRequest);
    }

    private JsonObject countriesList(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject c : state.countries) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Json.str(c, "id"));
            o.addProperty("name", Json.str(c, "name"));
            o.addProperty("dialing_code", Json.str(c, "dialing_code"));
            list.add(o);
        }
        JsonObject answer = Json.ok("");
        answer.add("list", list);
        return answer;
    }

    private JsonObject checkUpdates(Request r) {
        if (!packageMatches(r)) {
            return Json.fail("Unknown package_name: " + r.param("package_name"));
        }
        JsonObject answer = Json.ok("");
        answer.addProperty("versionCode", Json.integer(state.institute, "versionCode"));
        answer.addProperty("app_download_short_url", Json.str(state.institute, "app_download_short_url"));
        return answer;
    }

    // ---- login ----

    private JsonObject login(Request r) {
        String login = r.param("mobile");
        String password = r.param("password");
        if (login.isEmpty() || password.isEmpty() || !packageMatches(r)) {
            return Json.fail(INVALID_LOGIN);
        }
        List<JsonObject> candidates = loginCandidates(login, password, r.param("country_id"));
        if (candidates.isEmpty()) {
            return Json.fail(INVALID_LOGIN);
        }
        JsonObject user;
        if (r.has("user_id")) {
            user = pick(candidates, r.intParam("user_id"));
            if (user == null) {
                return Json.fail(INVALID_LOGIN);
            }
        } else if (candidates.size() > 1 && State.isStudent(candidates.get(0))) {
            return siblingChoice(candidates);
        } else {
            user = candidates.get(0);
        }
        if (loggedInElsewhere(user, deviceId(r))) {
            return Json.fail(OTHER_DEVICE);
        }
        markLoggedIn(user, r);
        return loginAnswer(user);
    }

    /** Users of this institute whose mobile/uuid/username and password match (and country, for a mobile number). */
    private List<JsonObject> loginCandidates(String login, String password, String countryId) {
        boolean byMobile = login.matches("[0-9]+");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : state.usersByLogin(login)) {
            boolean countryOk = !byMobile || countryId.isEmpty() || countryId.equals(Json.str(u, "country_id"));
            if (countryOk && password.equals(Json.str(u, "password"))) {
                found.add(u);
            }
        }
        return found;
    }

    private static JsonObject pick(List<JsonObject> users, int id) {
        for (JsonObject u : users) {
            if (Json.integer(u, "id") == id) {
                return u;
            }
        }
        return null;
    }

    /** Several students share the mobile: the app shows a "Select User" spinner and logs in again with user_id. */
    private JsonObject siblingChoice(List<JsonObject> candidates) {
        JsonObject answer = Json.fail("Please select user.");
        answer.addProperty("is_sibling", 1);
        answer.addProperty("user_id", Json.integer(candidates.get(0), "id"));
        JsonArray siblings = new JsonArray();
        for (JsonObject u : candidates) {
            siblings.add(views.sibling(u));
        }
        answer.add("sibling_users", siblings);
        return answer;
    }

    /** Single-device rule: refused only when the user is signed in from another, known device. */
    private static boolean loggedInElsewhere(JsonObject user, String deviceId) {
        String current = Json.str(user, "device_id");
        return Json.bool(user, "logged_in") && !current.isEmpty() && !deviceId.isEmpty() && !current.equals(deviceId);
    }

    /** Signed in from this request's device, with fresh tokens (also used by signup). */
    static void markLoggedIn(JsonObject user, Request r) {
        user.addProperty("logged_in", true);
        user.addProperty("device_id", deviceId(r));
        user.addProperty("device", r.param("device"));
        user.addProperty("device_detail", r.param("deviceDetail"));
        user.addProperty("last_login", System.currentTimeMillis());
        user.addProperty("access_token", UUID.randomUUID().toString());
        user.addProperty("refresh_token", UUID.randomUUID().toString());
    }

    private JsonObject loginAnswer(JsonObject user) {
        JsonObject answer = Json.ok("Login successfully.");
        answer.addProperty("id", Json.integer(user, "id"));
        answer.addProperty("user_id", Json.integer(user, "id"));
        answer.add("user", views.user(user, ""));
        JsonObject tokens = new JsonObject();
        tokens.addProperty("access_token", Json.str(user, "access_token"));
        tokens.addProperty("refresh_token", Json.str(user, "refresh_token"));
        tokens.addProperty("token_type", "Bearer");
        tokens.addProperty("expires_in", "86400");
        answer.add("result", tokens);
        answer.addProperty("erp_status", views.erpLicence());
        answer.addProperty("erp_license_status", views.erpLicence());
        answer.addProperty("ecourse_status", views.ecourse());
        answer.addProperty("is_sibling", 0);
        return answer;
    }

    static String deviceId(Request r) {
        String id = r.param("device_id");
        return id.equals("null") ? "" : id;
    }

    private boolean packageMatches(Request r) {
        return !r.has("package_name") || r.param("package_name").equals(Json.str(state.institute, "package_name"));
    }

    private JsonObject setIsLogin(Request r) {
        List<JsonObject> users = state.usersByLogin(r.param("mobile"));
        if (r.param("mobile").isEmpty() || users.isEmpty()) {
            return Json.fail("User not found.");
        }
        for (JsonObject u : users) {
            markLoggedOut(u);
        }
        return Json.ok("You are logged out from other devices. Please login again.");
    }

    private JsonObject logout(Request r) {
        JsonObject user = state.user(r.intParam("user_id"));
        if (user == null) {
            return Json.fail("User not found.");
        }
        markLoggedOut(user);
        return Json.ok("Logout successfully.");
    }

    private static void markLoggedOut(JsonObject user) {
        user.addProperty("logged_in", false);
        user.addProperty("device_id", "");
        user.addProperty("access_token", "");
        user.addProperty("refresh_token", "");
    }

    // ---- mobile numbers, usernames, passwords ----

    private JsonObject validateMobile(Request r) {
        String mobile = r.param("mobile");
        JsonObject country = state.country(r.param("country_id"));
        if (!mobile.matches("[0-9]{6,15}")) {
            return Json.fail("Please enter valid mobile no.");
        }
        if (country == null) {
            return Json.fail("Please select country code.");
        }
        if (!packageMatches(r)) {
            return Json.fail("Unknown package_name: " + r.param("package_name"));
        }
        JsonObject otp = new JsonObject();
        String requestId = "REQ" + state.nextId();
        otp.addProperty("request_id", requestId);
        otp.addProperty("mobile", mobile);
        otp.addProperty("country_id", Json.str(country, "id"));
        otp.addProperty("otp", String.valueOf(1000 + random.nextInt(9000)));
        otp.addProperty("registered", !state.usersByMobile(mobile).isEmpty());
        otp.addProperty("verified", false);
        state.otpRequests.add(otp);
        sms.sent(SignUpActions.phoneOf(country, mobile), Json.str(otp, "otp"), "sms");
        JsonObject answer = Json.ok("OTP sent to " + Json.str(country, "dialing_code") + " " + mobile + ".");
        answer.addProperty("request_id", requestId);
        answer.addProperty("is_registered", Json.bool(otp, "registered") ? 1 : 0);
        return answer;
    }

    private JsonObject checkMobile(Request r) {
        String mobile = r.param("mobile");
        if (!mobile.matches("[0-9]{6,15}")) {
            return Json.fail("Please enter valid mobile no.");
        }
        if (!state.usersByMobile(mobile, r.param("country_id")).isEmpty()) {
            return Json.fail(MOBILE_TAKEN);
        }
        return Json.ok("Mobile no. available.");
    }

    private static boolean validUuid(String uuid) {
        return uuid.matches("[A-Za-z][A-Za-z0-9_.]{4,9}");
    }

    private JsonObject checkUuid(Request r) {
        String uuid = r.param("uuid");
        if (!validUuid(uuid)) {
            return Json.fail("Username must be 5-10 characters and start with a letter.");
        }
        if (state.userByUuid(uuid) != null) {
            return Json.fail("Username not available.");
        }
        return Json.ok("Username available.");
    }

    private JsonObject updateUsername(Request r) {
        JsonObject user = state.user(r.intParam("user_id"));
        String uuid = r.param("uuid");
        if (user == null) {
            return Json.fail("User not found.");
        }
        if (!validUuid(uuid)) {
            return Json.fail("Username must be 5-10 characters and start with a letter.");
        }
        JsonObject owner = state.userByUuid(uuid);
        if (owner != null && owner != user) {
            return Json.fail("Username not available.");
        }
        user.addProperty("uuid", uuid);
        return Json.ok("Username updated successfully.");
    }

    /**
     * Sets the password of every account on that mobile (siblings share one sign-in); ForgotPassword
     * also sends country_id, which limits it to the accounts of that country.
     */
    private JsonObject updatePassword(Request r) {
        String password = r.param("password");
        List<JsonObject> users = state.usersByMobile(r.param("mobile"), r.param("country_id"));
        if (r.param("mobile").isEmpty() || users.isEmpty()) {
            return Json.fail("Mobile number not registered.");
        }
        if (password.length() < 6) {
            return Json.fail("Password length should be 6 char(min.)");
        }
        for (JsonObject u : users) {
            u.addProperty("password", password);
        }
        return Json.ok("Password changed successfully.");
    }

    private JsonObject changeAddressRequest(Request r) {
        JsonObject user = state.user(r.intParam("user_id"));
        boolean bank = r.param("is_bank_req").equals("1");
        boolean address = r.param("is_add_req").equals("1");
        if (user == null) {
            return Json.fail("User not found.");
        }
        if (!bank && !address) {
            return Json.fail("Please select what you want to change.");
        }
        JsonObject request = new JsonObject();
        request.addProperty("id", state.nextId());
        request.addProperty("user_id", Json.integer(user, "id"));
        request.addProperty("is_bank_req", bank ? 1 : 0);
        request.addProperty("is_add_req", address ? 1 : 0);
        request.addProperty("status", 0);
        state.changeRequests.add(request);
        return Json.ok("Your change request has been sent to the admin.");
    }
}
