// Replacement for the app's backend server, which can't be had: the e-course store and its mobile-number (OTP) sign-in.
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The store (StoreListActivity): ecourse_list (the catalogue: the content's titles, not its files),
 * my_ecourse_list (the student's paid courses with their files and validity). A course is ordered
 * with getorderid + ecourse_id (NotesActions hands it here) and paid only by markPaid, what the
 * payment gateway would confirm (the Paynimo stand-in never pays); update_ecourse_order confirms a
 * paid order only. The content files are kept in the S3 replacement, bucket nactusstudymaterial1.
 * Buyers sign in with the code validate_mobile sends by SMS: verify_mobile_otp checks it, then
 * getlogin_sibling_detail (a student on that mobile) or register_student (a new one) sign in once.
 */
final class StoreActions {

    static final String BUCKET = "nactusstudymaterial1/";

    private final State state;
    private final Views views;

    StoreActions(State state, Views views, S3Replacement s3) {
        this.state = state;
        this.views = views;
        for (JsonObject course : state.ecourses) {
            for (JsonObject item : Json.objects(Json.array(course, "library_items"))) {
                s3.keep(BUCKET + Json.str(item, "file_name"), Json.str(item, "content").getBytes(StandardCharsets.UTF_8),
                        Json.str(item, "type").equals("0") ? "application/pdf" : "video/mp4");
            }
        }
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("ecourse_list", this::courses);
        handlers.put("my_ecourse_list", this::purchases);
        handlers.put("update_ecourse_order", this::confirmOrder);
        handlers.put("verify_mobile_otp", this::verifyOtp);
        handlers.put("getlogin_sibling_detail", this::siblingLogin);
        handlers.put("register_student", this::register);
    }

    /** The order is paid from today: the course is the student's for its duration. False for an unknown order. */
    boolean markPaid(int orderId) {
        JsonObject order = Json.find(state.ecourseOrders, "order_id", orderId);
        if (order == null) {
            return false;
        }
        order.addProperty("paid", true);
        order.addProperty("paid_date", LocalDate.now().toString());
        return true;
    }

    // ---- the store ----

    private JsonObject courses(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject course : state.ecourses) {
            list.add(course(course, false));
        }
        JsonObject answer = Json.ok("");
        answer.add("data", list);
        return answer;
    }

    private JsonObject purchases(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject course : state.ecourses) {
            JsonObject order = paidOrder(r.intParam("user_id"), Json.integer(course, "id"));
            if (order != null) {
                JsonObject o = course(course, true);
                LocalDate validTill = validTill(course, order);
                o.addProperty("valid_date", validTill.toString());
                o.addProperty("is_expired", LocalDate.now().isAfter(validTill));
                list.add(o);
            }
        }
        JsonObject answer = Json.ok("");
        answer.add("data", list);
        return answer;
    }

    /** A course as StoreItem reads it; the content's files only for a bought course. */
    private static JsonObject course(JsonObject course, boolean bought) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "title", "description", "price", "duration", "file_url"}) {
            o.addProperty(key, Json.str(course, key));
        }
        JsonArray items = new JsonArray();
        for (JsonObject item : Json.objects(Json.array(course, "library_items"))) {
            JsonObject i = new JsonObject();
            for (String key : bought ? new String[]{"id", "title", "type", "file_name"} : new String[]{"id", "title", "type"}) {
                i.addProperty(key, Json.str(item, key));
            }
            items.add(i);
        }
        o.add("library_items", items);
        return o;
    }

    /** getorderid with ecourse_id (and user_id): a new unpaid order of the student for the course, at the course's price. */
    JsonObject order(Request r) {
        int studentId = r.intParam("user_id");
        JsonObject course = Json.find(state.ecourses, "id", r.intParam("ecourse_id"));
        JsonObject bought = course == null ? null : paidOrder(studentId, Json.integer(course, "id"));
        if (state.student(studentId) == null) {
            return Json.fail("User not found.");
        } else if (course == null) {
            return Json.fail("Course not available.");
        } else if (bought != null && !LocalDate.now().isAfter(validTill(course, bought))) {
            return Json.fail("You have already bought this course.");
        }
        JsonObject order = new JsonObject();
        order.addProperty("order_id", state.nextId());
        order.addProperty("student_id", studentId);
        order.addProperty("ecourse_id", Json.integer(course, "id"));
        order.addProperty("amount", Json.str(course, "price"));
        order.addProperty("paid", false);
        state.ecourseOrders.add(order);
        JsonObject answer = Json.ok("");
        answer.addProperty("order_id", Json.str(order, "order_id"));
        answer.addProperty("ecourse_id", Json.str(order, "ecourse_id"));
        answer.addProperty("amount", Json.str(order, "amount"));
        return answer;
    }

    /** What the store sends once the payment went through: confirmed only when the order really is paid. */
    private JsonObject confirmOrder(Request r) {
        JsonObject order = Json.find(state.ecourseOrders, "order_id", r.intParam("order_id"));
        if (order == null || Json.integer(order, "student_id") != r.intParam("user_id")) {
            return Json.fail("Order not found.");
        }
        if (!Json.bool(order, "paid")) {
            return Json.fail("No payment has been received for this order.");
        }
        return Json.ok("Course purchased successfully.");
    }

    /** The student's latest paid order of the course, or null. */
    private JsonObject paidOrder(int studentId, int courseId) {
        JsonObject found = null;
        for (JsonObject o : state.ecourseOrders) {
            if (Json.integer(o, "student_id") == studentId && Json.integer(o, "ecourse_id") == courseId && Json.bool(o, "paid")) {
                found = o;
            }
        }
        return found;
    }

    private static LocalDate validTill(JsonObject course, JsonObject order) {
        return LocalDate.parse(Json.str(order, "paid_date")).plusDays(Json.integer(course, "duration"));
    }

    // ---- sign-in by the code sent to the mobile ----

    /** request_id, otp, mobile, country_id: the students on that mobile to pick from, the one student, or none (sign up). */
    private JsonObject verifyOtp(Request r) {
        JsonObject request = null;
        for (JsonObject o : state.otpRequests) {
            if (Json.str(o, "request_id").equals(r.param("request_id")) && Json.str(o, "mobile").equals(r.param("mobile"))
                    && Json.str(o, "country_id").equals(r.param("country_id"))) {
                request = o;
            }
        }
        if (request == null) {
            return Json.fail("Please ask for a new verification code.");
        }
        if (!Json.str(request, "otp").equals(r.param("otp"))) {
            return Json.fail("Invalid verification code.");
        }
        request.addProperty("verified", true);
        List<JsonObject> students = students(r.param("mobile"), r.param("country_id"));
        if (students.size() == 1) {
            return signedIn(students.get(0), request, r, "Login successfully.");
        }
        JsonObject answer = Json.ok("Mobile number verified.");
        answer.addProperty("isSignUp", students.isEmpty());
        answer.addProperty("is_sibling", students.isEmpty() ? 0 : 1);
        JsonArray siblings = new JsonArray();
        for (JsonObject s : students) {
            siblings.add(views.sibling(s));
        }
        answer.add("sibling_users", siblings);
        return answer;
    }

    /** student_id: signs in that student, once the code sent to the student's mobile was verified. */
    private JsonObject siblingLogin(Request r) {
        JsonObject student = state.student(r.intParam("student_id"));
        if (student == null) {
            return Json.fail("User not found.");
        }
        JsonObject request = verified(Json.str(student, "mobile"), Json.str(student, "country_id"));
        if (request == null) {
            return Json.fail("Please verify your mobile number first.");
        }
        return signedIn(student, request, r, "Login successfully.");
    }

    /**
     * first_name, password, mobile, country_id, sibling_flag ("1": one more student on a mobile that
     * has students, sharing their password): a new student, once the code sent to the mobile was verified.
     */
    private JsonObject register(Request r) {
        String mobile = r.param("mobile");
        JsonObject country = state.country(r.param("country_id"));
        JsonObject request = verified(mobile, r.param("country_id"));
        List<JsonObject> students = students(mobile, r.param("country_id"));
        boolean sibling = r.param("sibling_flag").equals("1");
        String password = sibling && !students.isEmpty() ? Json.str(students.get(0), "password") : r.param("password");
        if (request == null || country == null) {
            return Json.fail("Please verify your mobile number first.");
        } else if (r.param("first_name").trim().isEmpty()) {
            return Json.fail("Please enter name.");
        } else if (sibling ? students.isEmpty() : !state.usersByMobile(mobile, r.param("country_id")).isEmpty()) {
            return Json.fail(sibling ? "Mobile number not registered." : SessionActions.MOBILE_TAKEN);
        } else if (password.length() < 6) {
            return Json.fail("Password length should be 6 char(min.)");
        }
        JsonObject student = SignUpActions.newUser(state, r.param("first_name").trim(), "", mobile, password, "Student", country);
        state.users.add(student);
        return signedIn(student, request, r, "Registered successfully.");
    }

    /** Signs the student in with the verified code, which is then used up; the answer as OtpVerifyNewDTO reads it. */
    private JsonObject signedIn(JsonObject student, JsonObject request, Request r, String message) {
        state.otpRequests.remove(request);
        SessionActions.markLoggedIn(student, r);
        JsonObject answer = Json.ok(message);
        answer.addProperty("id", Json.integer(student, "id"));
        answer.add("user", views.user(student, ""));
        answer.addProperty("erp_license_status", views.erpLicence());
        answer.addProperty("erp_status", views.erpLicence());
        answer.addProperty("ecourse_status", views.ecourse());
        return answer;
    }

    private JsonObject verified(String mobile, String countryId) {
        for (JsonObject o : state.otpRequests) {
            if (Json.bool(o, "verified") && Json.str(o, "mobile").equals(mobile) && Json.str(o, "country_id").equals(countryId)) {
                return o;
            }
        }
        return null;
    }

    private List<JsonObject> students(String mobile, String countryId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : state.usersByMobile(mobile, countryId)) {
            if (State.isStudent(u)) {
                found.add(u);
            }
        }
        return found;
    }
}
