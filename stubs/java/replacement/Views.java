// Replacement for the app's backend server, which can't be had: the JSON shapes the app parses (user and class objects).
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

/** Builds answers from the state; every key of pws.nactus.dto.UserDTO/ResultDTO is sent with its Java type. */
final class Views {

    private final State state;

    Views(State state) {
        this.state = state;
    }

    // ---- the user object (UserDTO) ----

    /** The full user object as login / tutordetail / studentdetail send it; counters computed now. */
    JsonObject user(JsonObject u, String academicYearId) {
        JsonObject o = new JsonObject();
        int id = Json.integer(u, "id");
        boolean student = State.isStudent(u);
        addResultFields(o, u, id);
        addIdentity(o, u, id, student);
        addProfile(o, u);
        addCounters(o, u, id, student, academicYearId);
        addBank(o, u);
        addLists(o, u, id, student);
        addTokens(o, u);
        return o;
    }

    /** ResultDTO part: status, message, id, erp/e-course flags, institute/branch flags. */
    private void addResultFields(JsonObject o, JsonObject u, int id) {
        o.addProperty("status", true);
        o.addProperty("message", "");
        o.addProperty("id", id);
        o.addProperty("erp_status", erpLicence());
        o.addProperty("erp_license_status", erpLicence());
        o.addProperty("ecourse_status", ecourse());
        int branches = state.branchesOf(id).size();
        o.addProperty("is_branch", Json.integer(u, "parent_id") != 0 ? 1 : 0);
        o.addProperty("have_branch", branches > 0 ? 1 : 0);
        o.addProperty("total_branch", branches);
        o.addProperty("is_institute", isInstitute(u) ? 1 : 0);
        o.addProperty("has_faculty", state.membersOf(id).isEmpty() ? 0 : 1);
    }

    private void addIdentity(JsonObject o, JsonObject u, int id, boolean student) {
        String name = Json.str(u, "name");
        String firstName = Json.isEmpty(Json.str(u, "first_name")) ? name : Json.str(u, "first_name");
        o.addProperty("user_id", id);
        o.addProperty("student_id", student ? id : 0);
        o.addProperty("first_name", firstName);
        o.addProperty("name", name);
        o.addProperty("fname", Json.str(u, "fname"));
        o.addProperty("mname", Json.str(u, "mname"));
        o.addProperty("username", Json.str(u, "username"));
        o.addProperty("uuid", Json.str(u, "uuid"));
        o.addProperty("email", Json.str(u, "email"));
        o.addProperty("email_hash_code", md5(Json.str(u, "email")));
        o.addProperty("email_verified", Json.bool(u, "email_verified"));
        o.addProperty("mobile", Json.str(u, "mobile"));
        o.addProperty("org_mobile", Json.str(u, "mobile"));
        o.addProperty("role", Json.str(u, "role"));
        o.addProperty("role_user_type", Json.str(u, "role_user_type"));
        o.addProperty("image", Json.str(u, "image").isEmpty() ? null : Json.str(u, "image"));
        o.addProperty("country_id", Json.str(u, "country_id"));
        JsonObject country = state.country(Json.str(u, "country_id"));
        o.addProperty("country_dailing_code", country == null ? "" : Json.str(country, "dialing_code"));
        o.addProperty("enroll_id", Json.str(u, "enroll_id"));
        o.addProperty("category_name", Json.str(u, "category_name"));
        o.addProperty("date", Json.str(u, "created"));
        o.addProperty("presense", Json.bool(u, "logged_in") ? "online" : "offline");
        o.addProperty("news_toon_key", Json.str(u, "news_toon_key"));
        o.addProperty("student_status", 1);
        o.addProperty("is_blocked", Json.integer(u, "is_blocked"));
        o.addProperty("is_sibling", state.siblingsOf(u).isEmpty() ? 0 : 1);
        o.addProperty("license_status", erpLicence() || Json.bool(u, "license_status"));
        o.addProperty("disconnected_status", false);
        o.addProperty("tutor_verify", Json.integer(u, "tutor_verify"));
        o.addProperty("is_id_proff", Json.integer(u, "is_id_proff"));
        o.addProperty("sender_id", 0);
        o.addProperty("sender_name", "");
        o.addProperty("sender_mobile", "");
    }

    /** Profile fields never filled are absent (null), as the profile screens test them. */
    private void addProfile(JsonObject o, JsonObject u) {
        String[] strings = {"gender", "dob", "off_address", "pincode", "landmark", "state_id", "state", "city_id",
                "alternate_contact", "website_url", "medium", "max_students", "subject_teach", "place_tuition_id",
                "profession_id", "teaching_type_id", "teaching_style", "teaching_since", "parking", "feesRange",
                "area_value"};
        for (String key : strings) {
            o.addProperty(key, Json.isEmpty(Json.str(u, key)) ? null : Json.str(u, key));
        }
        for (int i = 1; i <= 10; i++) {
            o.addProperty("tutor_custom_field" + i, Json.str(u, "tutor_custom_field" + i));
        }
        o.addProperty("area", Json.integer(u, "area"));
        o.addProperty("distance_cater", Json.integer(u, "distance_cater"));
        o.addProperty("demo_class", Json.integer(u, "demo_class"));
        o.addProperty("residential_address_same", Json.bool(u, "residential_address_same"));
        o.addProperty("rating", 0);
        o.addProperty("review", 0);
        o.addProperty("subject_value", state.subjectNames(Json.str(u, "subject_teach")));
        o.add("acadmic_qualification", qualifications(Json.array(u, "academic_qualification")));
        o.add("vacational_qualification", qualifications(Json.array(u, "vocational_qualification")));
        o.addProperty("profile_progress", profileProgress(u));
    }

    private void addCounters(JsonObject o, JsonObject u, int id, boolean student, String academicYearId) {
        List<JsonObject> classes = student ? state.classesOfStudent(id) : state.classesOfTutor(id, academicYearId);
        o.addProperty("class_count", countActive(classes));
        o.addProperty("trial_count", student ? 0 : pendingFor(state.trialRequests, id));
        o.addProperty("unmap_student_count", student ? 0 : pendingFor(state.joinRequests, id));
        o.addProperty("unread_msg_count", unreadMessages(id));
        o.addProperty("notification_count", unreadNotifications(id, null));
        o.addProperty("general_notification_count", unreadNotifications(id, "general"));
        o.addProperty("homework_notification_count", unreadNotifications(id, "homework"));
        o.addProperty("circular_notification_count", unreadNotifications(id, "circular"));
        o.addProperty("class_title", student ? titles(classes) : "");
    }

    private void addBank(JsonObject o, JsonObject u) {
        JsonObject bank = Json.object(u, "bank");
        String[] keys = {"bank_acc_name", "acc_number", "ifsc_code", "bank_name", "branch_name"};
        JsonObject detail = new JsonObject();
        for (String key : keys) {
            o.addProperty(key, Json.str(bank, key));
            detail.addProperty(key, Json.str(bank, key));
        }
        int status = bankStatus(u);
        String shown = status == BANK_APPROVED ? "Verified" : status == BANK_UNDER_REVIEW ? "Under review" : "";
        o.addProperty("bank_status", status);
        o.addProperty("bstatus", shown);
        detail.addProperty("bank_status", status);
        detail.addProperty("bstatus", shown);
        o.add("bank_detail", detail);
    }

    static final int BANK_NONE = 0;
    static final int BANK_UNDER_REVIEW = 1;
    static final int BANK_APPROVED = 2;

    /** 0 no bank account, 1 under review (as add_bank_detail leaves it), 2 approved by the admin. */
    static int bankStatus(JsonObject u) {
        JsonObject bank = Json.object(u, "bank");
        if (Json.isEmpty(Json.str(bank, "acc_number"))) {
            return BANK_NONE;
        }
        return Json.integer(bank, "status") == BANK_APPROVED ? BANK_APPROVED : BANK_UNDER_REVIEW;
    }

    private void addLists(JsonObject o, JsonObject u, int id, boolean student) {
        o.add("AcademicYear_list", academicYears(u));
        o.add("tutorMenuPermission_list", menuPermissions(u, student));
        o.add("student_enable_fields", enableFields());
        o.add("sibling_users", siblings(u));
        JsonArray classes = new JsonArray();
        for (JsonObject c : student ? state.classesOfStudent(id) : state.classesOfTutor(id, "")) {
            classes.add(classObject(c));
        }
        o.add("Classes", classes);
        o.add("custom_field_arr", new JsonArray());
        o.add("notification", new JsonArray());
        JsonArray subjectIds = new JsonArray();
        JsonArray subjectNames = new JsonArray();
        for (String s : Json.str(u, "subject_teach").split(",")) {
            int subjectId = Json.toInt(s, 0);
            if (subjectId > 0) {
                subjectIds.add(subjectId);
                subjectNames.add(state.subjectName(subjectId));
            }
        }
        o.add("selectedSubjectIds", subjectIds);
        o.add("selectedSubjectNames", subjectNames);
    }

    private void addTokens(JsonObject o, JsonObject u) {
        o.addProperty("access_token", Json.str(u, "access_token"));
        o.addProperty("refresh_token", Json.str(u, "refresh_token"));
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", "86400");
        o.addProperty("scope", "");
    }

    /** A sibling entry as the login spinner reads it (first_name, id). */
    JsonObject sibling(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Json.integer(u, "id"));
        o.addProperty("user_id", Json.integer(u, "id"));
        o.addProperty("student_id", Json.integer(u, "id"));
        String firstName = Json.str(u, "first_name");
        o.addProperty("first_name", Json.isEmpty(firstName) ? Json.str(u, "name") : firstName);
        o.addProperty("name", Json.str(u, "name"));
        o.addProperty("mobile", Json.str(u, "mobile"));
        o.addProperty("role", Json.str(u, "role"));
        o.addProperty("image", Json.str(u, "image").isEmpty() ? null : Json.str(u, "image"));
        return o;
    }

    private JsonArray siblings(JsonObject u) {
        JsonArray list = new JsonArray();
        for (JsonObject s : state.siblingsOf(u)) {
            list.add(sibling(s));
        }
        return list;
    }

    private JsonArray academicYears(JsonObject u) {
        JsonArray list = new JsonArray();
        for (JsonObject y : Json.objects(state.academicYearsOf(u))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Json.str(y, "id"));
            o.addProperty("name", Json.str(y, "name"));
            list.add(o);
        }
        return list;
    }

    /** Tutor: the user's own grants (a branch falls back to the institute's); student: the institute's student menu. */
    private JsonArray menuPermissions(JsonObject u, boolean student) {
        JsonObject grants;
        if (student) {
            grants = Json.object(state.institute, "student_menu_permissions");
        } else {
            grants = Json.object(u, "menu_permissions");
            if (grants.size() == 0 && state.owner() != null) {
                grants = Json.object(state.owner(), "menu_permissions");
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : grants.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("menu_name", e.getKey());
            o.addProperty("permission", Json.bool(grants, e.getKey()));
            list.add(o);
        }
        return list;
    }

    private JsonArray enableFields() {
        JsonArray list = new JsonArray();
        for (JsonElement e : Json.array(state.institute, "student_enable_fields")) {
            JsonObject o = new JsonObject();
            o.addProperty("name", e.getAsString());
            list.add(o);
        }
        return list;
    }

    private JsonArray qualifications(JsonArray source) {
        JsonArray list = new JsonArray();
        for (JsonObject q : Json.objects(source)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Json.integer(q, "id"));
            o.addProperty("name", Json.str(q, "name"));
            o.addProperty("other", Json.str(q, "other"));
            list.add(o);
        }
        return list;
    }

    // ---- the class object (ClassDTO) ----

    JsonObject classObject(JsonObject c) {
        JsonObject o = new JsonObject();
        int classId = Json.integer(c, "class_id");
        JsonObject tutor = state.user(Json.integer(c, "tutor_id"));
        JsonObject faculty = state.member(Json.integer(c, "user_member_id"));
        o.addProperty("status", true);
        o.addProperty("message", "");
        o.addProperty("id", classId);
        o.addProperty("class_id", classId);
        String[] strings = {"title", "class_for", "subjects", "fee", "fee_term", "reg_status", "start_date",
                "end_date", "start_time", "duration", "description", "created", "modified", "academic_year_id",
                "class_type", "class_category_name"};
        for (String key : strings) {
            o.addProperty(key, Json.str(c, key));
        }
        o.addProperty("subjects_name", state.subjectNames(Json.str(c, "subjects")));
        o.addProperty("date", Json.str(c, "start_date"));
        o.addProperty("days", Json.str(c, "days"));
        o.addProperty("day_for_class", Json.str(c, "days"));
        o.addProperty("time_between", Json.str(c, "start_time"));
        o.addProperty("time_bw", Json.str(c, "start_time"));
        o.addProperty("rescheduledDate", "");
        o.addProperty("max_strength", Json.integer(c, "max_strength"));
        o.addProperty("tutor_id", Json.integer(c, "tutor_id"));
        o.addProperty("user_id", Json.integer(c, "tutor_id"));
        o.addProperty("tutor_name", Json.str(tutor, "name"));
        o.addProperty("tutor_mobile", Json.str(tutor, "mobile"));
        o.addProperty("username", Json.str(tutor, "username"));
        o.addProperty("first_name", Json.str(tutor, "name"));
        o.addProperty("user_member_id", Json.str(c, "user_member_id"));
        o.addProperty("faculty_name", Json.str(faculty, "name"));
        o.addProperty("academic_year_name", academicYearName(tutor, Json.str(c, "academic_year_id")));
        o.addProperty("notification", Json.integer(c, "notification"));
        o.addProperty("is_expired", Json.integer(c, "is_expired"));
        o.addProperty("is_blocked", 0);
        o.addProperty("is_event", Json.integer(c, "is_event"));
        o.addProperty("event_id", Json.integer(c, "event_id"));
        o.addProperty("is_cancel", false);
        for (String right : new String[]{"is_attendance", "is_mark", "is_message"}) {
            o.addProperty(right, !c.has(right) || Json.bool(c, right));
        }
        o.addProperty("is_delete", false);
        o.addProperty("license_status", erpLicence());
        o.addProperty("disconnected_status", false);
        o.addProperty("live_class_status", false);
        o.addProperty("vc_license_status", false);
        o.addProperty("is_allow_virtual_class", Json.integer(c, "is_allow_virtual_class"));
        o.addProperty("multiple_faculty_allow", 0);
        o.add("MultipleFaculty", Json.array(c, "faculties"));
        o.add("class_day", new JsonArray());
        o.add("event_day", new JsonArray());
        o.add("update_scheduleDays", new JsonArray());
        return o;
    }

    private String academicYearName(JsonObject tutor, String yearId) {
        if (tutor == null) {
            return "";
        }
        for (JsonObject y : Json.objects(state.academicYearsOf(tutor))) {
            if (Json.str(y, "id").equals(yearId)) {
                return Json.str(y, "name");
            }
        }
        return "";
    }

    // ---- computed values ----

    boolean erpLicence() {
        return Json.bool(state.institute, "erp_license_status");
    }

    boolean ecourse() {
        return Json.bool(state.institute, "ecourse_status");
    }

    static boolean isInstitute(JsonObject u) {
        String type = Json.str(u, "role_user_type");
        return !State.isStudent(u) && (type.equals("1") || type.equals("2"));
    }

    /** 25 per filled part: account, personal info, qualification, tutoring details (the 3-step wizard). */
    static int profileProgress(JsonObject u) {
        int progress = filled(u, "name", "mobile") ? 25 : 0;
        if (State.isStudent(u)) {
            return progress == 25 ? 100 : 0;
        }
        if (filled(u, "dob", "gender", "off_address", "pincode", "state_id", "city_id")) {
            progress += 25;
        }
        if (filled(u, "teaching_type_id", "teaching_since")) {
            progress += 25;
        }
        if (filled(u, "medium", "subject_teach", "place_tuition_id")) {
            progress += 25;
        }
        return progress;
    }

    private static boolean filled(JsonObject u, String... keys) {
        for (String key : keys) {
            if (Json.isEmpty(Json.str(u, key))) {
                return false;
            }
        }
        return true;
    }

    private static int countActive(List<JsonObject> classes) {
        int n = 0;
        for (JsonObject c : classes) {
            if (Json.integer(c, "is_expired") == 0) {
                n++;
            }
        }
        return n;
    }

    /** The classes' titles, ", " between. */
    static String titles(List<JsonObject> classes) {
        StringBuilder sb = new StringBuilder();
        for (JsonObject c : classes) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(Json.str(c, "title"));
        }
        return sb.toString();
    }

    /** The names of the user's academic qualifications, ", " between. */
    static String qualificationNames(JsonObject u) {
        StringBuilder sb = new StringBuilder();
        for (JsonObject q : Json.objects(Json.array(u, "academic_qualification"))) {
            sb.append(sb.length() > 0 ? ", " : "").append(Json.str(q, "name"));
        }
        return sb.toString();
    }

    /** Requests (join / trial) addressed to the tutor and still pending (status 0). */
    private static int pendingFor(List<JsonObject> requests, int tutorId) {
        int n = 0;
        for (JsonObject r : requests) {
            if (Json.integer(r, "tutor_id") == tutorId && Json.integer(r, "status") == 0) {
                n++;
            }
        }
        return n;
    }

    private int unreadMessages(int userId) {
        int n = 0;
        for (JsonObject m : state.messages) {
            if (Json.integer(m, "to_id") == userId && !Json.bool(m, "read")) {
                n++;
            }
        }
        return n;
    }

    private int unreadNotifications(int userId, String type) {
        int n = 0;
        for (JsonObject m : state.notifications) {
            boolean typeMatches = type == null || type.equals(Json.str(m, "type"));
            if (Json.integer(m, "user_id") == userId && typeMatches && !Json.bool(m, "read")) {
                n++;
            }
        }
        return n;
    }

    private static String md5(String text) {
        if (text.isEmpty()) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException ex) {
            return "";
        }
    }
}
