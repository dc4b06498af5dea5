// Replacement for the app's backend server, which can't be had: sign-up after SMS verification (SignUpFragment -> UserVerification).
package replacement;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;

/**
 * signup: the `user` map SignUpFragment builds and UserVerification posts once the SMS stand-in
 * accepted the code. Creates a Tutor (individual tutor, role_user_type "4") or a Student of this
 * institute, signed in from the posting device, and answers as UserVerification's code 1 branch
 * reads it: ResultDTO status/message, `data` = the user object, `result` = the tokens.
 */
final class SignUpActions {

    private final State state;
    private final Views views;
    private final SmsVerificationService sms;

    SignUpActions(State state, Views views, SmsVerificationService sms) {
        this.state = state;
        this.views = views;
        this.sms = sms;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("signup", this::signUp);
    }

    private JsonObject signUp(Request r) {
        String name = r.param("name");
        String email = r.param("email");
        String mobile = r.param("mobile");
        String password = r.param("password");
        String role = roleOf(r.param("role"));
        JsonObject country = state.country(r.param("country_id"));
        String refusal = refusal(r, name, email, mobile, password, role, country);
        if (refusal != null) {
            return Json.fail(refusal);
        }
        String phone = phoneOf(country, mobile);
        if (!sms.isVerified(phone, r.param("verificationCode"))) {
            return Json.fail("Mobile no. is not verified. Please verify it with the code sent by SMS.");
        }
        sms.consume(phone);
        JsonObject user = newUser(state, name, email, mobile, password, role, country);
        state.users.add(user);
        SessionActions.markLoggedIn(user, r);
        return signUpAnswer(user);
    }

    /** Why the sign-up is refused, or null when it may go on. */
    private String refusal(Request r, String name, String email, String mobile, String password, String role,
                           JsonObject country) {
        String packageName = r.param("package_name");
        if (!packageName.isEmpty() && !packageName.equals(Json.str(state.institute, "package_name"))) {
            return "Unknown package_name: " + packageName;
        }
        if (name.isEmpty()) {
            return "Please enter name.";
        }
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return "Please enter valid email.";
        }
        if (!mobile.matches("[0-9]{6,15}")) {
            return "Please enter valid mobile no.";
        }
        if (country == null) {
            return "Please select country code.";
        }
        if (password.length() < 6) {
            return "Password length should be 6 char(min.)";
        }
        if (role == null) {
            return "Please select Tutor or Student.";
        }
        if (!state.usersByMobile(mobile, Json.str(country, "id")).isEmpty()) {
            return SessionActions.MOBILE_TAKEN;
        }
        return null;
    }

    private static String roleOf(String role) {
        if (role.equalsIgnoreCase("Tutor")) {
            return "Tutor";
        }
        return role.equalsIgnoreCase("Student") ? "Student" : null;
    }

    /** The phone as the app gives it to the SMS service: dialing code without "+", then the mobile. */
    static String phoneOf(JsonObject country, String mobile) {
        return SmsVerificationService.digits(Json.str(country, "dialing_code")) + mobile;
    }

    static JsonObject newUser(State state, String name, String email, String mobile, String password, String role,
                              JsonObject country) {
        int id = state.nextId();
        boolean student = role.equals("Student");
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("role", role);
        u.addProperty("role_user_type", student ? "" : "4");
        u.addProperty("name", name);
        u.addProperty("first_name", name);
        u.addProperty("mobile", mobile);
        u.addProperty("country_id", Json.str(country, "id"));
        u.addProperty("password", password);
        u.addProperty("email", email);
        u.addProperty("email_verified", false);
        u.addProperty("username", (student ? "student" : "tutor") + id + "_" + Json.str(state.institute, "package_name"));
        u.addProperty("uuid", String.valueOf(id));
        u.addProperty("image", "");
        u.addProperty("created", ScheduleActions.DAY.format(LocalDate.now()));
        u.addProperty("signed_up", true);
        return u;
    }

    private JsonObject signUpAnswer(JsonObject user) {
        JsonObject answer = Json.ok("Sign up successfully.");
        answer.addProperty("id", Json.integer(user, "id"));
        answer.add("data", views.user(user, ""));
        JsonObject tokens = new JsonObject();
        tokens.addProperty("access_token", Json.str(user, "access_token"));
        tokens.addProperty("refresh_token", Json.str(user, "refresh_token"));
        tokens.addProperty("token_type", "Bearer");
        tokens.addProperty("expires_in", "86400");
        answer.add("result", tokens);
        answer.addProperty("erp_status", views.erpLicence());
        answer.addProperty("erp_license_status", views.erpLicence());
        answer.addProperty("ecourse_status", views.ecourse());
        return answer;
    }
}
