// Replacement for the app's backend server, which can't be had: classes, their timetable and faculty (server-api.md sections 3 and 13).
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A class is created either by the old one-page form (addclass, class_type "1": start/end date,
 * week days as "0".."6" from Sunday, start time, duration "HH:mm") or by the three-step wizard
 * (addnewclass, class_type "2"): title and category, then a weekly timetable (addnewclass_step2:
 * cells with day "1".."7" from Monday, period, time, subject, faculty), then its faculties with
 * their rights (addnewclass_step3). The class's faculties (MultipleFaculty) are replaced by
 * addmultiplefaculty; the first one is the class's main faculty (user_member_id). Faculty members
 * are sub-accounts of the institute (memberlist, addmember, deletemember).
 */
final class ClassActions {

    static final int MAX_PERIODS = 15;
    /** A faculty's rights in a class (MultipleFaculty). */
    private static final String[] RIGHTS = {"is_mark", "is_attendance", "is_message"};

    private final State state;
    private final Views views;

    ClassActions(State state, Views views) {
        this.state = state;
        this.views = views;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("classlist", this::classList);
        handlers.put("classdata", this::classData);
        handlers.put("class_category_list", r -> Json.with(Json.ok(""), "clsCatLists", categories(false)));
        handlers.put("addnewclass", this::addNewClass);
        handlers.put("addnewclass_step2", this::addTimetable);
        handlers.put("addnewclass_step3", this::addFaculties);
        handlers.put("addclass", this::addClass);
        handlers.put("deleteclass", this::deleteClass);
        handlers.put("classnotioff", this::notificationOnOff);
        handlers.put("addmultiplefaculty", this::addMultipleFaculty);
        handlers.put("NewClassSchedules", this::timetable);
        handlers.put("getSubjectListStudyMaterial", r -> subjects(state.tutor(r.intParam("tutor_id"))));
        handlers.put("facultylist", this::facultyList);
        handlers.put("memberlist", this::memberList);
        handlers.put("addmember", this::addMember);
        handlers.put("deletemember", this::deleteMember);
    }

    // ---- lists ----

    /** The tutor's classes (all, or of one academic year); the app splits them by is_expired. */
    private JsonObject classList(Request r) {
        JsonObject tutor = state.tutor(r.intParam("user_id"));
        JsonArray list = new JsonArray();
        if (tutor == null) {
            return Json.with(Json.fail("User not found."), "tutorclass", list);
        }
        for (JsonObject c : state.classesOfTutor(Json.integer(tutor, "id"), r.param("academic_year_id"))) {
            list.add(views.classObject(c));
        }
        return Json.with(Json.ok(""), "tutorclass", list);
    }

    /** Form data: student strengths, the institute's faculty members, the category/subject tree. */
    private JsonObject classData(Request r) {
        JsonObject tutor = state.tutor(r.intParam("user_id"));
        if (tutor == null) {
            return Json.fail("User not found.");
        }
        JsonArray strengths = new JsonArray();
        for (JsonElement e : Json.array(state.institute, "student_strengths")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", strengths.size() + 1);
            o.addProperty("name", e.getAsString());
            strengths.add(o);
        }
        JsonArray members = memberRows(Json.integer(tutor, "id"));
        JsonObject answer = Json.with(Json.ok(""), "student_strengths", strengths);
        answer.addProperty("user_tutors_cnt", members.size());
        answer.add("user_tutors", members);
        return Json.with(answer, "Category", categories(true));
    }

    /** Class categories (id, name); as the subject tree, each with its subjects (Category, Subject). */
    private JsonArray categories(boolean withSubjects) {
        JsonArray list = new JsonArray();
        for (JsonObject cat : state.classCategories) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Json.integer(cat, "id"));
            o.addProperty("name", Json.str(cat, "name"));
            if (withSubjects) {
                o.add("Category", new JsonArray());
                o.add("Subject", subjectRows(Json.str(cat, "subjects")));
            }
            list.add(o);
        }
        return list;
    }

    /** getSubjectListStudyMaterial: the subjects a tutor teaches. */
    private JsonObject subjects(JsonObject tutor) {
        if (tutor == null) {
            return Json.with(Json.fail("Subjects not found."), "subectsList", new JsonArray());
        }
        return Json.with(Json.ok(""), "subectsList", subjectRows(Json.str(tutor, "subject_teach")));
    }

    private JsonArray subjectRows(String commaIds) {
        JsonArray list = new JsonArray();
        for (String s : commaIds.split(",")) {
            String name = state.subjectName(Json.toInt(s, 0));
            if (!name.isEmpty()) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s.trim());
                o.addProperty("name", name);
                list.add(o);
            }
        }
        return list;
    }

    /** The institute's active faculty members as the timetable and step-3 pickers read them (id, name). */
    private JsonObject facultyList(Request r) {
        JsonObject tutor = state.tutor(r.intParam("tutor_id"));
        JsonArray list = new JsonArray();
        if (tutor == null) {
            return Json.with(Json.fail("User not found."), "facultiesList", list);
        }
        for (JsonObject m : state.membersOf(Json.integer(tutor, "id"))) {
            if (Json.integer(m, "status") == 1) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Json.str(m, "member_id"));
                o.addProperty("name", Json.str(m, "name"));
                list.add(o);
            }
        }
        return Json.with(Json.ok(""), "facultiesList", list);
    }

    /** The weekly timetable of a wizard class: one row per period, its cells by day. */
    private JsonObject timetable(Request r) {
        JsonObject c = state.classById(r.intParam("class_id"));
        if (c == null || Json.array(c, "periods").size() == 0) {
            return Json.fail("Timetable not found for this class.");
        }
        JsonArray rows = new JsonArray();
        for (int period = 1; period <= Json.integer(c, "total_period"); period++) {
            JsonArray cells = new JsonArray();
            for (JsonObject cell : Json.objects(Json.array(c, "periods"))) {
                if (Json.integer(cell, "period") == period) {
                    cells.add(cell);
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("period_name", "Period " + period);
            row.add("scheduleWeekItems", cells);
            rows.add(row);
        }
        return Json.with(Json.ok(""), "schduleList", rows);
    }

    // ---- the three-step wizard ----

    private JsonObject addNewClass(Request r) {
        JsonObject tutor = state.tutor(r.intParam("tutor_id"));
        JsonObject category = state.classCategory(r.param("class_category_id"));
        if (tutor == null) {
            return Json.fail("User not found.");
        }
        if (r.param("title").isEmpty()) {
            return Json.fail("Please enter title!");
        }
        if (category == null) {
            return Json.fail("Please select class category!");
        }
        if (!isYearOf(tutor, r.param("academic_year_id"))) {
            return Json.fail("Please select academic year!");
        }
        JsonObject c = newClass(tutor, "2");
        c.addProperty("title", r.param("title"));
        c.addProperty("description", r.param("description"));
        c.addProperty("academic_year_id", r.param("academic_year_id"));
        c.addProperty("class_category_id", Json.str(category, "id"));
        c.addProperty("class_category_name", Json.str(category, "name"));
        JsonObject answer = Json.ok("Class saved. Now add its timetable.");
        answer.add("data", classIdData(c));
        return answer;
    }

    /** Step 2: period_data = the timetable cells (day 1..7 from Monday, period 1..total_period, subject). */
    private JsonObject addTimetable(Request r) {
        JsonObject c = ownClass(r.intParam("class_id"), r.intParam("tutor_id"));
        int total = r.intParam("total_period");
        if (c == null) {
            return Json.fail("Class not found.");
        }
        if (total < 1 || total > MAX_PERIODS) {
            return Json.fail("Please select period!");
        }
        Set<String> subjectIds = new LinkedHashSet<>();
        List<JsonObject> cells = Json.objects(Json.parseArray(r.param("period_data")));
        for (JsonObject cell : cells) {
            int day = Json.integer(cell, "day");
            int period = Json.integer(cell, "period");
            if (day < 1 || day > 7 || period < 1 || period > total
                    || state.subjectName(Json.integer(cell, "subject_id")).isEmpty()) {
                return Json.fail("Invalid timetable entry for period " + period + ".");
            }
            subjectIds.add(Json.str(cell, "subject_id"));
        }
        JsonArray periods = new JsonArray();
        cells.forEach(periods::add);
        c.add("periods", periods);
        if (!cells.isEmpty()) {
            // the class's own start time and HH:mm duration (the edit form reads them) are its first period's
            int minutes = Json.integer(cells.get(0), "duration");
            c.addProperty("start_time", Json.str(cells.get(0), "start_time"));
            c.addProperty("duration", String.format("%02d:%02d", minutes / 60, minutes % 60));
        }
        c.addProperty("total_period", total);
        c.addProperty("subjects", String.join(",", subjectIds));
        return Json.ok("Timetable saved. Now assign the faculties.");
    }

    /** Step 3: faculties_data = [{faculty_id, is_attendance, is_message, is_mark, is_elibrary, is_virtual_class}]. */
    private JsonObject addFaculties(Request r) {
        JsonObject c = ownClass(r.intParam("class_id"), r.intParam("tutor_id"));
        if (c == null) {
            return Json.fail("Class not found.");
        }
        List<JsonObject> posted = Json.objects(Json.parseArray(r.param("faculties_data")));
        JsonArray faculties = faculties(Json.integer(c, "tutor_id"), posted, "faculty_id");
        if (faculties == null) {
            return Json.fail("Faculty not found.");
        }
        boolean virtual = false;
        for (JsonObject p : posted) {
            virtual |= Json.bool(p, "is_virtual_class");
        }
        setFaculties(c, faculties);
        c.addProperty("is_allow_virtual_class", virtual ? 1 : 0);
        return Json.ok("Class created successfully.");
    }

    /** MultipleFacultiesFragment: MultipleFaculty = [{user_member_id, is_mark, is_attendance, is_message, faculty_name}]. */
    private JsonObject addMultipleFaculty(Request r) {
        JsonObject c = state.classById(r.intParam("class_id"));
        if (c == null) {
            return Json.fail("Class not found.");
        }
        List<JsonObject> posted = Json.objects(Json.parseArray(r.param("MultipleFaculty")));
        JsonArray faculties = faculties(Json.integer(c, "tutor_id"), posted, "user_member_id");
        if (posted.isEmpty()) {
            return Json.fail("Missing faculty selection");
        }
        if (faculties == null) {
            return Json.fail("Faculty not found.");
        }
        setFaculties(c, faculties);
        return Json.ok("Faculties assigned successfully.");
    }

    /** The posted faculties as MultipleFaculty rows, or null if one is not a member of the class's institute. */
    private JsonArray faculties(int ownerId, List<JsonObject> posted, String idKey) {
        JsonArray list = new JsonArray();
        for (JsonObject p : posted) {
            JsonObject m = state.member(Json.integer(p, idKey));
            if (m == null || Json.integer(m, "owner_id") != ownerId) {
                return null;
            }
            JsonObject f = new JsonObject();
            f.addProperty("user_member_id", Json.str(m, "member_id"));
            f.addProperty("faculty_name", Json.str(m, "name"));
            for (String right : RIGHTS) {
                f.addProperty(right, Json.bool(p, right));
            }
            list.add(f);
        }
        return list;
    }

    /** The first faculty is the main one: its id and rights are the class's own. */
    private static void setFaculties(JsonObject c, JsonArray faculties) {
        c.add("faculties", faculties);
        JsonObject main = faculties.size() > 0 ? faculties.get(0).getAsJsonObject() : new JsonObject();
        c.addProperty("user_member_id", Json.str(main, "user_member_id"));
        for (String right : RIGHTS) {
            c.addProperty(right, Json.bool(main, right));
        }
    }

    // ---- the one-page form, delete, notifications ----

    /** FragmentCreateClass: creates a class, or updates the one named by class_id. */
    private JsonObject addClass(Request r) {
        JsonObject tutor = state.tutor(r.intParam("user_id"));
        if (tutor == null) {
            return Json.fail("User not found.");
        }
        JsonObject c = null;
        if (r.has("class_id")) {
            c = ownClass(r.intParam("class_id"), Json.integer(tutor, "id"));
            if (c == null) {
                return Json.fail("Class not found.");
            }
        }
        String problem = checkForm(r);
        if (problem != null) {
            return Json.fail(problem);
        }
        JsonArray faculties = null;
        if (r.has("user_member_id")) {
            List<JsonObject> rows = c == null ? new ArrayList<>() : Json.objects(Json.array(c, "faculties"));
            JsonObject main = new JsonObject();
            main.addProperty("user_member_id", r.param("user_member_id"));
            for (String right : RIGHTS) {
                main.addProperty(right, r.param(right));
            }
            if (rows.isEmpty()) {
                rows.add(main);
            } else {
                rows.set(0, main);
            }
            faculties = faculties(Json.integer(tutor, "id"), rows, "user_member_id");
            if (faculties == null) {
                return Json.fail("Faculty not found.");
            }
        }
        boolean created = c == null;
        if (created) {
            c = newClass(tutor, "1");
        }
        String[] keys = {"title", "subjects", "fee_term", "reg_status", "start_date", "end_date", "start_time",
                "duration", "description"};
        for (String key : keys) {
            c.addProperty(key, r.param(key));
        }
        c.addProperty("fee", r.has("fee") ? r.param("fee") : "0");
        c.addProperty("days", r.param("day_for_class"));
        c.addProperty("max_strength", r.intParam("max_strength"));
        c.addProperty("notification", r.intParam("notification") == 1 ? 1 : 0);
        if (faculties != null) {
            setFaculties(c, faculties);
        }
        if (!created) {
            return Json.ok("Class updated successfully.");
        }
        JsonObject answer = Json.ok("Class created successfully.");
        answer.add("data", classIdData(c));
        return answer;
    }

    /** What is wrong with the one-page form, or null. */
    private static String checkForm(Request r) {
        LocalDate start = ScheduleActions.parse(r.param("start_date"), ScheduleActions.DAY);
        LocalDate end = ScheduleActions.parse(r.param("end_date"), ScheduleActions.DAY);
        if (r.param("title").isEmpty()) {
            return "Please enter class title.";
        }
        if (start == null || end == null) {
            return "Please select the start and end dates of the class.";
        }
        if (end.isBefore(start)) {
            return "End date should be greater than start date.";
        }
        if (ScheduleActions.weekDays(r.param("day_for_class")).isEmpty()) {
            return "Please select the days of the class.";
        }
        return null;
    }

    private JsonObject deleteClass(Request r) {
        JsonObject c = ownClass(r.intParam("class_id"), r.intParam("user_id"));
        if (c == null) {
            return Json.fail("Class not found.");
        }
        state.classes.remove(c);
        state.scheduleChanges.removeAll(state.scheduleChangesOf(Json.integer(c, "class_id")));
        return Json.ok("Class Deleted Successfully");
    }

    private JsonObject notificationOnOff(Request r) {
        JsonObject c = state.classById(r.intParam("class_id"));
        if (c == null) {
            return Json.fail("Class not found.");
        }
        boolean on = r.intParam("notification") == 1;
        c.addProperty("notification", on ? 1 : 0);
        return Json.ok(on ? "Notifications of this class are on." : "Notifications of this class are off.");
    }

    // ---- faculty members ----

    private JsonObject memberList(Request r) {
        JsonObject owner = state.tutor(r.intParam("user_id"));
        if (owner == null) {
            return Json.with(Json.fail("User not found."), "user_tutors", new JsonArray());
        }
        return Json.with(Json.ok(""), "user_tutors", memberRows(Json.integer(owner, "id")));
    }

    private JsonArray memberRows(int ownerId) {
        JsonArray list = new JsonArray();
        for (JsonObject m : state.membersOf(ownerId)) {
            JsonObject o = new JsonObject();
            o.addProperty("member_id", Json.integer(m, "member_id"));
            o.addProperty("name", Json.str(m, "name"));
            o.addProperty("mobile", Json.str(m, "mobile"));
            o.addProperty("username", Json.str(m, "username"));
            o.addProperty("status", Json.integer(m, "status") == 1);
            list.add(o);
        }
        return list;
    }

    /** Adds a faculty member (member_id absent or 0) or edits one; username and password are optional. */
    private JsonObject addMember(Request r) {
        JsonObject owner = state.tutor(r.intParam("user_id"));
        JsonObject m = r.intParam("member_id") == 0 ? null : state.member(r.intParam("member_id"));
        String username = r.param("username");
        if (owner == null || (r.intParam("member_id") != 0
                && (m == null || Json.integer(m, "owner_id") != Json.integer(owner, "id")))) {
            return Json.fail("Faculty not found.");
        }
        if (r.param("name").isEmpty()) {
            return Json.fail("Faculty Name required.");
        }
        if (!r.param("user_mobile").matches("[0-9]{10}")) {
            return Json.fail("Mobile number not valid.");
        }
        if (!username.isEmpty() && (state.userByUuid(username) != null || usernameTaken(username, m))) {
            return Json.fail("Username already exists.");
        }
        if (r.has("password") && r.param("password").length() < 6) {
            return Json.fail("Password must have 6 Characters..");
        }
        boolean created = m == null;
        if (created) {
            m = new JsonObject();
            m.addProperty("member_id", state.nextId());
            m.addProperty("owner_id", Json.integer(owner, "id"));
            state.members.add(m);
        }
        m.addProperty("name", r.param("name"));
        m.addProperty("mobile", r.param("user_mobile"));
        m.addProperty("status", r.intParam("status") == 1 ? 1 : 0);
        if (!username.isEmpty()) {
            m.addProperty("username", username);
            m.addProperty("password", r.param("password"));
        }
        return Json.ok(created ? "Faculty added successfully." : "Faculty updated successfully.");
    }

    private boolean usernameTaken(String username, JsonObject except) {
        for (JsonObject other : state.members) {
            if (other != except && username.equalsIgnoreCase(Json.str(other, "username"))) {
                return true;
            }
        }
        return false;
    }

    /** A faculty member still assigned to a class is kept. */
    private JsonObject deleteMember(Request r) {
        JsonObject m = state.member(r.intParam("member_id"));
        if (m == null) {
            return Json.fail("Faculty not found.");
        }
        for (JsonObject c : state.classes) {
            boolean assigned = Json.str(c, "user_member_id").equals(Json.str(m, "member_id"));
            for (JsonObject f : Json.objects(Json.array(c, "faculties"))) {
                assigned |= Json.str(f, "user_member_id").equals(Json.str(m, "member_id"));
            }
            if (assigned) {
                return Json.fail("This faculty is assigned to the class " + Json.str(c, "title") + ".");
            }
        }
        state.members.remove(m);
        return Json.ok("Faculty deleted successfully.");
    }

    // ---- helpers ----

    /** The class if it belongs to the tutor, else null. */
    private JsonObject ownClass(int classId, int tutorId) {
        JsonObject c = state.classById(classId);
        return c != null && Json.integer(c, "tutor_id") == tutorId ? c : null;
    }

    private JsonObject newClass(JsonObject tutor, String classType) {
        JsonObject c = new JsonObject();
        String today = ScheduleActions.DAY.format(LocalDate.now());
        c.addProperty("class_id", state.nextId());
        c.addProperty("tutor_id", Json.integer(tutor, "id"));
        c.addProperty("class_type", classType);
        c.addProperty("is_expired", 0);
        c.addProperty("notification", 1);
        c.addProperty("created", today);
        c.addProperty("modified", today);
        c.add("students", new JsonArray());
        state.classes.add(c);
        return c;
    }

    private boolean isYearOf(JsonObject tutor, String yearId) {
        for (JsonObject y : Json.objects(state.academicYearsOf(tutor))) {
            if (Json.str(y, "id").equals(yearId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject classIdData(JsonObject c) {
        JsonObject data = new JsonObject();
        data.addProperty("class_id", Json.integer(c, "class_id"));
        return data;
    }
}
