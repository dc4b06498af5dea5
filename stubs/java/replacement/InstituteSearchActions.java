// Replacement for the app's backend server, which can't be had: finding an institute, its reviews, join and trial requests (server-api.md sections 3 and 13).
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Year;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * tutorsearch: the tutors and institutes (role Tutor) that match every filter sent, one page of
 * them, as TeacherDTO rows; tutorfilterdata: the option lists of the filters (those of the tutor
 * profile, tutorprofiledata3, and the areas); tutorreviewlist / tutorreviewadd: reviews kept in
 * state.reviews, which only a student mapped to one of the institute's classes may write, once;
 * applyclass / trialclass: a student's join or trial request (state.joinRequests / trialRequests).
 */
final class InstituteSearchActions {

    /** Filters naming ids (comma lists) of one field of the tutor record. */
    private static final String[][] LIST_FILTERS = {{"subject", "subject_teach"}, {"medium", "medium"},
            {"teaching_style", "teaching_style"}, {"place_tuition", "place_tuition_id"},
            {"profession", "profession_id"}, {"gender", "gender"}, {"demo_class", "demo_class"}};
    private static final Pattern YEAR = Pattern.compile("[0-9]{4}");

    private final State state;

    InstituteSearchActions(State state) {
        this.state = state;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("tutorsearch", this::search);
        handlers.put("tutorfilterdata", r -> {
            JsonObject answer = handlers.get("tutorprofiledata3").handle(r);
            answer.add("area", Json.array(state.profileOptions, "areas"));
            return answer;
        });
        handlers.put("tutorreviewlist", this::reviewList);
        handlers.put("tutorreviewadd", this::addReview);
        handlers.put("applyclass", r -> request(r, state.joinRequests, false));
        handlers.put("trialclass", r -> request(r, state.trialRequests, true));
    }

    // ---- search ----

    private JsonObject search(Request r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : state.users) {
            // a disabled account (a branch its head office switched off: active 0) is not listed
            boolean disabled = u.has("active") && Json.integer(u, "active") == 0;
            if ("Tutor".equals(Json.str(u, "role")) && !disabled && matches(u, r)) {
                found.add(u);
            }
        }
        int offset = Math.max(1, r.intParam("offset"));
        int from = Math.max(0, r.intParam("page") - 1) * offset;
        JsonArray rows = new JsonArray();
        for (JsonObject u : found.subList(Math.min(from, found.size()), Math.min(from + offset, found.size()))) {
            rows.add(row(u, r));
        }
        JsonObject answer = rows.size() > 0 ? Json.ok("") : Json.fail("No record found.");
        answer.add("tutor", rows);
        return answer;
    }

    private boolean matches(JsonObject t, Request r) {
        for (String[] filter : LIST_FILTERS) {
            if (r.has(filter[0]) && !shareAny(r.param(filter[0]), Json.str(t, filter[1]))) {
                return false;
            }
        }
        boolean strengthFits = false;
        for (String most : r.param("strength").split(",")) {
            strengthFits |= Json.integer(t, "max_students") > 0 && Json.integer(t, "max_students") <= Json.toInt(most, 0);
        }
        return (!r.has("city") || r.param("city").equalsIgnoreCase(cityName(t)))
                && (!r.has("area") || r.param("area").equalsIgnoreCase(Json.str(t, "area_value")))
                && (!r.has("category") || teachesUnder(Json.array(state.profileOptions, "categories"), r.param("category"), t, false))
                && rating(t) >= r.intParam("rating")
                && (!r.has("distance") || km(r, t) <= r.intParam("distance"))
                && (!r.has("experience") || inRange(r.param("experience"), yearsSince(Json.str(t, "teaching_since"))))
                && (!r.has("age") || inRange(r.param("age"), yearsSince(Json.str(t, "dob"))))
                && (!r.has("strength") || strengthFits)
                && (!r.has("fee") || feeFits(t, r.param("fee"), r.param("fee_term")));
    }

    /** A category id asked for is one of the tutor's subjects, or a category of the tree holding one below it. */
    private boolean teachesUnder(JsonArray tree, String categoryIds, JsonObject t, boolean inside) {
        String taught = Json.str(t, "subject_teach");
        if (!inside && shareAny(categoryIds, taught)) {
            return true;
        }
        for (JsonObject c : Json.objects(tree)) {
            boolean in = inside || shareAny(categoryIds, Json.str(c, "id"));
            if ((in && shareAny(Json.array(c, "subjects").toString(), taught))
                    || teachesUnder(Json.array(c, "Category"), categoryIds, t, in)) {
                return true;
            }
        }
        return false;
    }

    /** One of the institute's running classes costs between min and max ("min,max"), for that fee term when one is given. */
    private boolean feeFits(JsonObject t, String range, String term) {
        for (JsonObject c : state.classesOfTutor(Json.integer(t, "id"), "")) {
            boolean termFits = term.isEmpty() || term.equalsIgnoreCase(Json.str(c, "fee_term"));
            if (Json.integer(c, "is_expired") == 0 && termFits && inRange(range, Json.integer(c, "fee"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean shareAny(String wanted, String have) {
        List<String> haveList = Arrays.asList(have.toLowerCase(Locale.ROOT).split("[^a-z0-9]+"));
        for (String w : wanted.toLowerCase(Locale.ROOT).split("[^a-z0-9]+")) {
            if (!w.isEmpty() && haveList.contains(w)) {
                return true;
            }
        }
        return false;
    }

    private static boolean inRange(String minMax, int value) {
        String[] bounds = minMax.split(",");
        return value >= 0 && bounds.length == 2
                && value >= Json.toInt(bounds[0], 0) && value <= Json.toInt(bounds[1], Integer.MAX_VALUE);
    }

    /** Whole years from the year in the date (yyyy, or dd-MM-yyyy) to now; -1 without a year. */
    private static int yearsSince(String date) {
        Matcher year = YEAR.matcher(date);
        return year.find() ? Year.now().getValue() - Integer.parseInt(year.group()) : -1;
    }

    /** Kilometres from the searching user's lat/lng to the tutor's (great circle); infinite when unknown. */
    private static double km(Request r, JsonObject t) {
        if (!r.has("lat") || !r.has("lng") || Json.isEmpty(Json.str(t, "lat")) || Json.isEmpty(Json.str(t, "lng"))) {
            return Double.POSITIVE_INFINITY;
        }
        double lat1 = Math.toRadians(Double.parseDouble(r.param("lat")));
        double lat2 = Math.toRadians(Double.parseDouble(Json.str(t, "lat")));
        double dLng = Math.toRadians(Double.parseDouble(Json.str(t, "lng")) - Double.parseDouble(r.param("lng")));
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    private String cityName(JsonObject t) {
        for (JsonObject c : Json.objects(Json.array(state.profileOptions, "cities"))) {
            if (Json.str(c, "id").equals(Json.str(t, "city_id"))) {
                return Json.str(c, "name");
            }
        }
        return "";
    }

    /** A TeacherDTO row: the keys TutorProfileActivity shows, subjects and qualifications by name. */
    private JsonObject row(JsonObject t, Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("tutorId", Json.str(t, "id"));
        for (String key : new String[]{"role", "name", "email", "mobile", "gender", "lat", "lng", "state", "demo_class", "parking"}) {
            o.addProperty(key, Json.str(t, key));
        }
        o.addProperty("image", Json.isEmpty(Json.str(t, "image")) ? null : Json.str(t, "image"));
        o.addProperty("area", Json.str(t, "area_value"));
        o.addProperty("city", cityName(t));
        o.addProperty("subject_teach", state.subjectNames(Json.str(t, "subject_teach")));
        o.addProperty("qualification", Views.qualificationNames(t));
        int years = yearsSince(Json.str(t, "teaching_since"));
        o.addProperty("experience", years < 0 ? null : years + " Years");
        double km = km(r, t);
        o.addProperty("distance", Double.isInfinite(km) ? null : String.format(Locale.US, "%.1f Km", km));
        o.addProperty("rating", rating(t));
        return o;
    }

    // ---- reviews ----

    private List<JsonObject> reviewsOf(int tutorId, int studentId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject review : state.reviews) {
            if (Json.integer(review, "tutor_id") == tutorId && (studentId == 0 || Json.integer(review, "student_id") == studentId)) {
                found.add(review);
            }
        }
        return found;
    }

    private float rating(JsonObject t) {
        List<JsonObject> reviews = reviewsOf(Json.integer(t, "id"), 0);
        float sum = 0;
        for (JsonObject review : reviews) {
            sum += Json.integer(review, "rating");
        }
        return reviews.isEmpty() ? 0 : sum / reviews.size();
    }

    private boolean mapped(int studentId, int tutorId) {
        for (JsonObject c : state.classesOfStudent(studentId)) {
            if (Json.integer(c, "tutor_id") == tutorId) {
                return true;
            }
        }
        return false;
    }

    /** status int 1 when there are reviews; map_status and review_count tell whether this student may still post one. */
    private JsonObject reviewList(Request r) {
        int tutorId = r.intParam("tutor_id");
        int studentId = r.intParam("student_id");
        JsonArray list = new JsonArray();
        for (JsonObject review : reviewsOf(tutorId, 0)) {
            JsonObject o = new JsonObject();
            for (String key : new String[]{"review_title", "review_description"}) {
                o.addProperty(key, Json.str(review, key));
            }
            o.addProperty("posted_by", Json.str(state.user(Json.integer(review, "student_id")), "name"));
            o.addProperty("rating", Json.integer(review, "rating"));
            o.addProperty("tutor_id", tutorId);
            list.add(o);
        }
        JsonObject answer = Json.status(list.size() > 0 ? 1 : 0, list.size() > 0 ? "" : "No review found.");
        answer.add("TutorReview", list);
        answer.addProperty("avarg_review", Math.round(rating(state.user(tutorId))));
        answer.addProperty("map_status", studentId != 0 && mapped(studentId, tutorId) ? 1 : 0);
        answer.addProperty("review_count", studentId == 0 ? 0 : reviewsOf(tutorId, studentId).size());
        return answer;
    }

    private JsonObject addReview(Request r) {
        JsonObject tutor = state.tutor(r.intParam("tutor_id"));
        JsonObject student = state.student(r.intParam("student_id"));
        int rating = Json.toInt(r.param("rating").replaceAll("\\..*", ""), 0);
        if (tutor == null || student == null) {
            return Json.fail("Institute not found.");
        }
        if (!mapped(Json.integer(student, "id"), Json.integer(tutor, "id"))) {
            return Json.fail("Only students of this institute can review it.");
        }
        if (!reviewsOf(Json.integer(tutor, "id"), Json.integer(student, "id")).isEmpty()) {
            return Json.fail("You have already reviewed this institute.");
        }
        if (rating < 1 || rating > 5) {
            return Json.fail("Please give a rating.");
        }
        if (r.param("review_title").trim().isEmpty() || r.param("review_description").trim().isEmpty()) {
            return Json.fail("Please write your review.");
        }
        JsonObject review = new JsonObject();
        review.addProperty("tutor_id", Json.integer(tutor, "id"));
        review.addProperty("student_id", Json.integer(student, "id"));
        review.addProperty("review_title", r.param("review_title").trim());
        review.addProperty("review_description", r.param("review_description").trim());
        review.addProperty("rating", rating);
        state.reviews.add(review);
        return Json.ok("Review posted successfully.");
    }

    // ---- join and trial requests ----

    /** status is the string "true"/"false" (ClassScheduleAdapter compares it with "true"). */
    private JsonObject request(Request r, List<JsonObject> requests, boolean trial) {
        JsonObject c = state.classById(r.intParam("class_id"));
        JsonObject student = state.student(r.intParam("student_id"));
        String refusal = null;
        if (c == null || student == null) {
            refusal = "Class not found.";
        } else if (Json.integer(c, "is_expired") == 1 || !"1".equals(Json.str(c, "reg_status"))) {
            refusal = "Registration for this class is closed.";
        } else if (trial && Json.integer(state.user(Json.integer(c, "tutor_id")), "demo_class") != 1) {
            refusal = "This institute does not offer trial classes.";
        } else if (Json.contains(Json.array(c, "students"), Json.integer(student, "id"))) {
            refusal = "You are already registered in this class.";
        }
        for (JsonObject q : requests) {
            boolean pending = refusal == null && Json.integer(q, "student_id") == Json.integer(student, "id")
                    && Json.integer(q, "class_id") == Json.integer(c, "class_id") && Json.integer(q, "status") == StudentsActions.PENDING;
            if (pending) {
                refusal = trial ? "You have already asked for a trial of this class." : "You have already asked to join this class.";
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", String.valueOf(refusal == null));
        if (refusal == null) {
            JsonObject q = new JsonObject();
            q.addProperty("student_id", Json.integer(student, "id"));
            q.addProperty("class_id", Json.integer(c, "class_id"));
            q.addProperty("tutor_id", Json.integer(c, "tutor_id"));
            q.addProperty("status", StudentsActions.PENDING);
            requests.add(q);
        }
        answer.addProperty("message", refusal != null ? refusal
                : trial ? "Your trial request has been sent to the institute." : "Your request to join the class has been sent to the institute.");
        return answer;
    }
}
