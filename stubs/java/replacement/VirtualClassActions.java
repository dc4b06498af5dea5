// Replacement for the app's backend server, which can't be had: live (virtual) classes, tutor side (server-api.md section 17.2).
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;

/**
 * virtual_classes: today's periods of a class's timetable (cells whose day, 1..7 from Monday, is
 * today), and the live-class licence; st_virtual_classes the same for a student of the class who
 * holds a virtual-class licence (vc_license_status), which only a test's own call grants. Licences
 * stay in force: the replacement holds no virtual-class licence (no minutes, no licensed students),
 * so start_live_class is refused, no live class ever runs, and end_live_class / check_vc_class find none.
 */
final class VirtualClassActions {

    private final State state;

    VirtualClassActions(State state) {
        this.state = state;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("virtual_classes", this::virtualClasses);
        handlers.put("st_virtual_classes", this::studentVirtualClasses);
        handlers.put("start_live_class", this::startLiveClass);
        handlers.put("end_live_class", r -> Json.fail("No live class is running with this meeting id."));
        handlers.put("check_vc_class", r -> Json.fail("No live class is running with this meeting id."));
    }

    private JsonObject virtualClasses(Request r) {
        JsonObject c = state.classById(r.intParam("class_id"));
        if (c == null || Json.integer(c, "tutor_id") != r.intParam("tutor_id")) {
            return Json.fail("Class not found.");
        }
        return todays(c);
    }

    /** st_virtual_classes: the same list, for a student of the class who holds a virtual-class licence of their own. */
    private JsonObject studentVirtualClasses(Request r) {
        JsonObject c = state.classById(r.intParam("class_id"));
        JsonObject student = state.student(r.intParam("student_id"));
        if (c == null || student == null || !state.classesOfStudent(Json.integer(student, "id")).contains(c)) {
            return Json.fail("Class not found.");
        }
        if (!Json.bool(student, "vc_license_status")) {
            return Json.fail("You do not hold a virtual class licence.");
        }
        return todays(c);
    }

    private static JsonObject todays(JsonObject c) {
        int today = LocalDate.now().getDayOfWeek().getValue();
        JsonArray todays = new JsonArray();
        for (JsonObject cell : Json.objects(Json.array(c, "periods"))) {
            if (Json.integer(cell, "day") == today) {
                JsonObject item = cell.deepCopy();
                item.addProperty("id", Json.str(c, "class_id") + "-" + Json.str(cell, "period"));
                todays.add(item);
            }
        }
        JsonObject licence = new JsonObject();
        for (String key : new String[]{"total_minutes", "total_students", "remaining_minutes", "vc_license_id"}) {
            licence.addProperty(key, "0");
        }
        JsonObject data = new JsonObject();
        data.add("completed_arr", new JsonArray());
        data.add("running_arr", new JsonArray());
        data.add("today_schedules", todays);
        data.add("license_info", licence);
        data.addProperty("vc_license_id", "0");
        data.addProperty("vc_ilcensed_count", "0");
        data.addProperty("allow_vc_recording", false);
        JsonObject answer = Json.ok("");
        answer.add("data", data);
        return answer;
    }

    private JsonObject startLiveClass(Request r) {
        if (state.classById(r.intParam("class_id")) == null) {
            return Json.fail("Class not found.");
        }
        return Json.fail("Your institute has no virtual class licence.");
    }
}
