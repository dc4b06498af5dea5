// Replacement for the app's backend server, which can't be had: the student's own classes and profile (server-api.md sections 2 and 3).
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * studentclasslist: the classes the student is mapped to (tutorclass), for the student's class
 * screens; edit_student_profile (StudentProfileActivity): name and e-mail. The photo is not kept:
 * the app sends one only after the system's crop screen, which this host does not have.
 */
final class StudentActions {

    private final State state;
    private final Views views;

    StudentActions(State state, Views views) {
        this.state = state;
        this.views = views;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("studentclasslist", this::studentClassList);
        handlers.put("edit_student_profile", this::editProfile);
    }

    private JsonObject studentClassList(Request r) {
        JsonObject student = state.student(r.intParam("student_id"));
        JsonArray list = new JsonArray();
        List<JsonObject> classes = student == null ? null : state.classesOfStudent(Json.integer(student, "id"));
        if (classes != null) {
            for (JsonObject c : classes) {
                JsonObject o = views.classObject(c);
                // the student's own seat of the ERP licence, and their own virtual-class licence
                o.addProperty("license_status", views.erpLicence() || Json.bool(student, "license_status"));
                o.addProperty("vc_license_status", Json.bool(student, "vc_license_status"));
                list.add(o);
            }
        }
        JsonObject answer = student == null ? Json.fail("Student not found.")
                : list.size() == 0 ? Json.fail("No class found.") : Json.ok("");
        answer.add("tutorclass", list);
        return answer;
    }

    private JsonObject editProfile(Request r) {
        JsonObject student = state.student(r.intParam("user_id"));
        String name = r.param("first_name").trim();
        String email = r.param("email").trim();
        if (student == null) {
            return Json.fail("Student not found.");
        }
        if (name.isEmpty()) {
            return Json.fail("Please enter name.");
        }
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Json.fail("Please enter valid email.");
        }
        student.addProperty("name", name);
        student.addProperty("first_name", name);
        if (!email.isEmpty()) {
            student.addProperty("email", email);
        }
        JsonObject answer = Json.ok("Profile updated successfully.");
        answer.addProperty("user_image", Json.str(student, "image"));
        return answer;
    }
}
