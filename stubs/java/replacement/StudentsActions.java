// Replacement for the app's backend server, which can't be had: students, their requests and their classes (server-api.md section 4).
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A student is mapped to a class when his id is in the class's `students`. Join requests
 * (state.joinRequests) and trial requests (state.trialRequests) are {student_id, class_id,
 * tutor_id, status}: 0 pending, 1 accepted (the student was mapped), 2 rejected.
 * tutorClassStudent (My Students), trialClassStudent (Trials tab), tutorUnmapedStudent
 * (Registrations tab) and classstudent list them, as UserDTO rows whose `Classes` are the classes
 * concerned; updatemap maps (status 1) or unmaps / rejects (status 0); register_single_student
 * creates a student (or takes a sibling sharing the mobile) into a class; get_sibling_details
 * tells the form whether the mobile may be used; unblock_user clears a block.
 */
final class StudentsActions {

    static final int PENDING = 0;
    static final int ACCEPTED = 1;
    static final int REJECTED = 2;

    private final State state;
    private final Views views;

    StudentsActions(State state, Views views) {
        this.state = state;
        this.views = views;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("tutorClassStudent", this::tutorClassStudent);
        handlers.put("trialClassStudent", r -> requests(r, state.trialRequests, "Trials/ Enquiries request not available."));
        handlers.put("tutorUnmapedStudent", r -> requests(r, state.joinRequests, "Registration request not available."));
        handlers.put("classstudent", this::classStudent);
        handlers.put("updatemap", this::updateMap);
        handlers.put("register_single_student", this::registerSingleStudent);
        handlers.put("get_sibling_details", this::siblingDetails);
        handlers.put("unblock_user", this::unblockUser);
    }

    // ---- lists ----

    /** Students mapped to the tutor's classes (of the academic year, when one is sent), with tutor_classes for the filter. */
    private JsonObject tutorClassStudent(Request r) {
        List<JsonObject> classes = state.classesOfTutor(r.intParam("tutor_id"), r.param("academic_year_id"));
        Map<JsonObject, List<JsonObject>> byStudent = new LinkedHashMap<>();
        JsonArray tutorClasses = new JsonArray();
        for (JsonObject c : classes) {
            for (JsonObject student : state.studentsOf(c)) {
                byStudent.computeIfAbsent(student, s -> new ArrayList<>()).add(c);
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", Json.integer(c, "class_id"));
            item.addProperty("name", Json.str(c, "title"));
            item.addProperty("title", Json.str(c, "title"));
            tutorClasses.add(item);
        }
        JsonObject answer = rows(byStudent, "No student found.");
        answer.add("tutor_classes", tutorClasses);
        return answer;
    }

    /** Pending requests to the tutor's classes (of the academic year, when one is sent), one row a student. */
    private JsonObject requests(Request r, List<JsonObject> requests, String none) {
        List<JsonObject> classes = state.classesOfTutor(r.intParam("tutor_id"), r.param("academic_year_id"));
        Map<JsonObject, List<JsonObject>> byStudent = new LinkedHashMap<>();
        for (JsonObject q : requests) {
            JsonObject c = state.classById(Json.integer(q, "class_id"));
            JsonObject student = state.user(Json.integer(q, "student_id"));
            if (Json.integer(q, "status") == PENDING && classes.contains(c) && student != null) {
                byStudent.computeIfAbsent(student, s -> new ArrayList<>()).add(c);
            }
        }
        return rows(byStudent, none);
    }

    /** MapStudentsFragment: status 0 = students asking to join the class, 1 = students mapped to it. */
    private JsonObject classStudent(Request r) {
        JsonObject c = state.classById(r.intParam("class_id"));
        Map<JsonObject, List<JsonObject>> byStudent = new LinkedHashMap<>();
        if (c != null && r.param("status").equals("1")) {
            for (JsonObject student : state.studentsOf(c)) {
                byStudent.put(student, Collections.singletonList(c));
            }
        } else if (c != null) {
            for (JsonObject q : pendingRequests(state.joinRequests, 0, Json.integer(c, "class_id"))) {
                JsonObject student = state.user(Json.integer(q, "student_id"));
                if (student != null) {
                    byStudent.put(student, Collections.singletonList(c));
                }
            }
        }
        return rows(byStudent, c == null ? "Class not found." : "No student found.");
    }

    /** status int 1 and `student` [UserDTO rows], or status 0 and the message. */
    private JsonObject rows(Map<JsonObject, List<JsonObject>> byStudent, String none) {
        JsonArray list = new JsonArray();
        for (Map.Entry<JsonObject, List<JsonObject>> e : byStudent.entrySet()) {
            list.add(row(e.getKey(), e.getValue()));
        }
        return Json.with(Json.status(list.size() > 0 ? 1 : 0, list.size() > 0 ? "" : none), "student", list);
    }

    /** The student's user object with only the given classes; dob as yyyy-MM-dd (the More Info dialog parses it so). */
    private JsonObject row(JsonObject student, List<JsonObject> classes) {
        JsonObject o = views.user(student, "");
        JsonArray list = new JsonArray();
        for (JsonObject c : classes) {
            list.add(views.classObject(c));
        }
        o.add("Classes", list);
        o.addProperty("class_title", Views.titles(classes));
        LocalDate dob = ScheduleActions.parse(Json.str(student, "dob"), ScheduleActions.DAY);
        if (dob != null) {
            o.addProperty("dob", dob.format(ScheduleActions.ISO_DAY));
        }
        return o;
    }

    private static List<JsonObject> pendingRequests(List<JsonObject> requests, int studentId, int classId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject q : requests) {
            boolean studentMatches = studentId == 0 || Json.integer(q, "student_id") == studentId;
            if (studentMatches && Json.integer(q, "class_id") == classId && Json.integer(q, "status") == PENDING) {
                found.add(q);
            }
        }
        return found;
    }

    // ---- mapping ----

    /** class_id: one id or a comma list; status 1 maps the student (accepting his requests), 0 unmaps him or rejects them. */
    private JsonObject updateMap(Request r) {
        JsonObject student = state.student(r.intParam("student_id"));
        if (student == null) {
            return Json.fail("Student not found.");
        }
        List<JsonObject> classes = new ArrayList<>();
        for (String id : r.param("class_id").split(",")) {
            JsonObject c = state.classById(Json.toInt(id, 0));
            if (c == null || Json.integer(c, "tutor_id") != r.intParam("tutor_id")) {
                return Json.fail("Please select class first");
            }
            classes.add(c);
        }
        boolean map = r.param("status").equals("1");
        boolean wasMapped = false;
        for (JsonObject c : classes) {
            wasMapped |= setMapped(student, c, map);
        }
        if (map) {
            return Json.ok("Student mapped successfully.");
        }
        return Json.ok(wasMapped ? "Student disconnected successfully." : "Request rejected successfully.");
    }

    /** Maps or unmaps the student and closes his pending requests to the class; true if he was mapped before. */
    private boolean setMapped(JsonObject student, JsonObject c, boolean map) {
        int studentId = Json.integer(student, "id");
        JsonArray students = Json.array(c, "students");
        JsonArray kept = new JsonArray();
        for (int i = 0; i < students.size(); i++) {
            if (Json.toInt(students.get(i).getAsString(), 0) != studentId) {
                kept.add(students.get(i));
            }
        }
        boolean wasMapped = kept.size() != students.size();
        if (map) {
            kept.add(studentId);
        }
        c.add("students", kept);
        int classId = Json.integer(c, "class_id");
        for (JsonObject q : pendingRequests(state.joinRequests, studentId, classId)) {
            q.addProperty("status", map ? ACCEPTED : REJECTED);
        }
        for (JsonObject q : pendingRequests(state.trialRequests, studentId, classId)) {
            q.addProperty("status", map ? ACCEPTED : REJECTED);
        }
        return wasMapped;
    }

    // ---- registration ----

    /** Why the mobile can't be a student's: it belongs to a tutor, branch or faculty account; null if it can. */
    private String mobileRefusal(String mobile) {
        if (!mobile.matches("[0-9]{10,15}")) {
            return "Please enter valid mobile no!";
        }
        for (JsonObject u : state.usersByMobile(mobile)) {
            if (!State.isStudent(u)) {
                return SessionActions.MOBILE_TAKEN;
            }
        }
        for (JsonObject m : state.members) {
            if (mobile.equals(Json.str(m, "mobile"))) {
                return SessionActions.MOBILE_TAKEN;
            }
        }
        return null;
    }

    /** status true with the students sharing the mobile; status false with "Success" when it is free, or why it can't be used. */
    private JsonObject siblingDetails(Request r) {
        String mobile = r.param("student_mobile");
        String refusal = mobileRefusal(mobile);
        if (refusal != null) {
            return Json.fail(refusal);
        }
        JsonArray data = new JsonArray();
        for (JsonObject s : state.usersByMobile(mobile)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Json.str(s, "id"));
            o.addProperty("first_name", Json.str(s, "name"));
            o.addProperty("father_name", Json.str(s, "fname"));
            o.addProperty("mother_name", Json.str(s, "mname"));
            String[] keys = {"email", "dob", "enroll_id", "gender", "category_id"};
            for (String key : keys) {
                o.addProperty(key, Json.str(s, key));
            }
            for (int i = 1; i <= 10; i++) {
                o.addProperty("tutor_custom_field" + i + "_value", Json.str(s, "tutor_custom_field" + i + "_value"));
            }
            data.add(o);
        }
        JsonObject answer = data.size() > 0 ? Json.ok("Success") : Json.fail("Success");
        answer.add("data", data);
        return answer;
    }

    private JsonObject registerSingleStudent(Request r) {
        JsonObject c = state.classById(r.intParam("class_id"));
        if (c == null || Json.integer(c, "tutor_id") != r.intParam("tutor_id") || Json.integer(c, "is_expired") == 1) {
            return Json.fail("Please select class!");
        }
        String mobile = r.param("student_mobile");
        String refusal = mobileRefusal(mobile);
        if (refusal != null) {
            return Json.fail(refusal);
        }
        JsonObject student;
        if (r.has("student_id")) {
            student = state.student(r.intParam("student_id"));
            if (student == null || !mobile.equals(Json.str(student, "mobile"))) {
                return Json.fail("Student not found.");
            }
            if (Json.contains(Json.array(c, "students"), Json.integer(student, "id"))) {
                return Json.fail("Student is already registered in this class.");
            }
        } else {
            String refused = newStudentRefusal(r, mobile);
            if (refused != null) {
                return Json.fail(refused);
            }
            student = newStudent(r, mobile);
            state.users.add(student);
        }
        setMapped(student, c, true);
        return Json.ok("Student registered successfully.");
    }

    private String newStudentRefusal(Request r, String mobile) {
        if (r.param("first_name").isEmpty()) {
            return "Please enter student name!";
        }
        if (r.param("password").isEmpty()) {
            return "Please enter password!";
        }
        for (JsonObject s : state.usersByMobile(mobile)) {
            if (Json.str(s, "name").equalsIgnoreCase(r.param("first_name"))) {
                return "Student " + Json.str(s, "name") + " is already registered with this mobile no.";
            }
        }
        return null;
    }

    private JsonObject newStudent(Request r, String mobile) {
        int id = state.nextId();
        JsonObject tutor = state.user(r.intParam("tutor_id"));
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("role", "Student");
        u.addProperty("role_user_type", "");
        u.addProperty("name", r.param("first_name"));
        u.addProperty("first_name", r.param("first_name"));
        u.addProperty("mobile", mobile);
        u.addProperty("country_id", Json.str(tutor, "country_id"));
        u.addProperty("password", r.param("password"));
        u.addProperty("username", "student" + id + "_" + Json.str(state.institute, "package_name"));
        u.addProperty("uuid", "");
        u.addProperty("image", "");
        u.addProperty("created", ScheduleActions.DAY.format(LocalDate.now()));
        String[] keys = {"email", "fname", "mname", "enroll_id", "dob", "roll_no", "gender", "template_id", "category_id"};
        for (String key : keys) {
            u.addProperty(key, r.param(key));
        }
        for (int i = 1; i <= 10; i++) {
            u.addProperty("tutor_custom_field" + i + "_value", r.param("tutor_custom_field" + i + "_value"));
        }
        return u;
    }

    // ---- blocks ----

    private JsonObject unblockUser(Request r) {
        JsonObject user = state.user(r.intParam("block_user_id"));
        if (user == null) {
            return Json.fail("User not found.");
        }
        user.addProperty("is_blocked", 0);
        return Json.ok("User unblocked successfully.");
    }
}
