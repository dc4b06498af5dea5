// Replacement for the app's backend server, which can't be had: homework a tutor assigns to a class's students, their replies and the tutor's reviews (server-api.md section 6).
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * state.homework records: id, tutor_id, class_id, subject_id, description, date (dd-MM-yyyy),
 * allow_notification and allow_student_reply (1/0), attachments [{file_url, display_filename}] (the
 * S3 URLs the app uploaded to), created (dd-MM-yyyy hh:mm a), and assigned: one entry a student (id
 * = the homework_assign_id, student_id, status Pending | Replied | Completed, reply,
 * reply_attachments, replied_on, review_comment, no_of_stars, reviewed_on, reviewed_by).
 */
final class HomeworkActions {

    static final String PENDING = "Pending";
    static final String REPLIED = "Replied";
    static final String COMPLETED = "Completed";
    /** Times as the app shows and parses them (last_assignment in HomeworkSubjectAdapter). */
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd-MM-uuuu hh:mm a", Locale.US);

    private final State state;

    HomeworkActions(State state) {
        this.state = state;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("subjects_list", r -> subjects(r, 0));
        handlers.put("st_subjects_list", r -> subjects(r, r.intParam("student_id")));
        handlers.put("assign_homework", r -> save(r, null));
        handlers.put("edit_homework", this::edit);
        handlers.put("homework_dateslist", this::datesList);
        handlers.put("delete_date_homework", this::delete);
        handlers.put("homework_studentslist", this::studentsList);
        handlers.put("review_homework", this::review);
        handlers.put("st_homework_dateslist", this::studentDatesList);
        handlers.put("st_homework_reply", this::reply);
    }

    // ---- subjects ----

    /** subjects_list (studentId 0) / st_subjects_list: the class's subjects, each with its homework count and latest. */
    private JsonObject subjects(Request r, int studentId) {
        JsonObject c = state.classById(r.intParam("class_id"));
        if (c == null || (studentId != 0 && !Json.contains(Json.array(c, "students"), studentId))) {
            return Json.fail("Class not found.");
        }
        JsonArray list = new JsonArray();
        for (String s : Json.str(c, "subjects").split(",")) {
            int subjectId = Json.toInt(s, 0);
            if (subjectId == 0) {
                continue;
            }
            int count = 0;
            String last = "";
            for (JsonObject h : homeworkOf(Json.integer(c, "class_id"), subjectId)) {
                if (studentId == 0 || assignment(h, studentId) != null) {
                    count++;
                    last = last.isEmpty() ? Json.str(h, "created") : last;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(subjectId));
            o.addProperty("name", state.subjectName(subjectId));
            o.addProperty("subject_assignments", String.valueOf(count));
            o.addProperty("last_assignment", last);
            list.add(o);
        }
        return Json.with(Json.ok(""), "subectsList", list);
    }

    // ---- tutor: assign, edit, list, delete, students, review ----

    private JsonObject edit(Request r) {
        JsonObject h = homework(r.intParam("homework_id"));
        if (h == null || Json.integer(h, "tutor_id") != r.intParam("tutor_id")) {
            return Json.fail("Homework not found.");
        }
        return save(r, h);
    }

    /** assign_homework (h null) and edit_homework; an edit without new attachments keeps the old ones. */
    private JsonObject save(Request r, JsonObject h) {
        JsonObject c = state.classById(r.intParam("class_id"));
        if (c == null || Json.integer(c, "tutor_id") != r.intParam("tutor_id")) {
            return Json.fail("Class not found.");
        }
        if (!Arrays.asList(Json.str(c, "subjects").split(",")).contains(r.param("subject_id"))) {
            return Json.fail("Please select subject.");
        }
        LocalDate date = ScheduleActions.parse(r.param("schedule_date"), ScheduleActions.DAY);
        date = date != null ? date : ScheduleActions.parse(r.param("schedule_date"), ScheduleActions.ISO_DAY);
        if (date == null) {
            return Json.fail("Please select date.");
        }
        if (!r.has("description")) {
            return Json.fail("Please enter description.");
        }
        Set<Integer> students = new LinkedHashSet<>();
        for (String s : r.param("student_ids").split(",")) {
            if (Json.contains(Json.array(c, "students"), Json.toInt(s, 0))) {
                students.add(Json.toInt(s, 0));
            }
        }
        if (students.isEmpty()) {
            return Json.fail("Please select at least one student.");
        }
        JsonArray attachments = Json.parseArray(r.param("attachments"));
        boolean created = h == null;
        if (created) {
            h = new JsonObject();
            h.addProperty("id", state.nextId());
            h.addProperty("tutor_id", r.intParam("tutor_id"));
            h.addProperty("created", STAMP.format(LocalDateTime.now()));
            state.homework.add(h);
        }
        h.addProperty("class_id", Json.integer(c, "class_id"));
        h.addProperty("subject_id", r.intParam("subject_id"));
        h.addProperty("description", r.param("description"));
        h.addProperty("date", ScheduleActions.DAY.format(date));
        h.addProperty("allow_notification", r.intParam("allow_notification"));
        h.addProperty("allow_student_reply", r.intParam("allow_student_reply"));
        if (created || attachments.size() > 0) {
            h.add("attachments", attachments);
        }
        JsonArray assigned = new JsonArray();
        for (int studentId : students) {
            JsonObject a = assignment(h, studentId);
            if (a == null) {
                a = new JsonObject();
                a.addProperty("id", state.nextId());
                a.addProperty("student_id", studentId);
                a.addProperty("status", PENDING);
                notifyOf(h, studentId);
            }
            assigned.add(a);
        }
        h.add("assigned", assigned);
        return Json.ok(created ? "Homework assigned successfully." : "Homework updated successfully.");
    }

    /** With allow_notification the student's homework counter (homework_notification_count) goes up. */
    private void notifyOf(JsonObject h, int studentId) {
        if (Json.integer(h, "allow_notification") == 1) {
            JsonObject n = new JsonObject();
            n.addProperty("user_id", studentId);
            n.addProperty("type", "homework");
            n.addProperty("text", Json.str(h, "description"));
            n.addProperty("read", false);
            state.notifications.add(n);
        }
    }

    private JsonObject datesList(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject h : homeworkOf(r.intParam("class_id"), r.intParam("subject_id"))) {
            int[] counts = new int[3];
            double stars = 0;
            for (JsonObject a : Json.objects(Json.array(h, "assigned"))) {
                int i = Arrays.asList(PENDING, REPLIED, COMPLETED).indexOf(Json.str(a, "status"));
                counts[i]++;
                stars += i == 2 ? Double.parseDouble("0" + Json.str(a, "no_of_stars")) : 0;
            }
            JsonObject o = row(h);
            o.addProperty("is_allow_notification", Json.integer(h, "allow_notification") == 1);
            o.addProperty("is_student_reply", Json.integer(h, "allow_student_reply") == 1);
            o.addProperty("students_ids", studentIds(h));
            o.addProperty("datetime", Json.str(h, "created"));
            o.addProperty("pending_count", String.valueOf(counts[0]));
            o.addProperty("replied_count", String.valueOf(counts[1]));
            o.addProperty("completed_count", String.valueOf(counts[2]));
            o.addProperty("avg_review", counts[2] == 0 ? "0" : String.format(Locale.US, "%.1f", stars / counts[2]));
            o.addProperty("total_students", Json.array(h, "assigned").size());
            list.add(o);
        }
        return Json.with(list.size() == 0 ? Json.fail("No homework assigned yet.") : Json.ok(""), "datesList", list);
    }

    private JsonObject delete(Request r) {
        JsonObject h = homework(r.intParam("homework_id"));
        if (h == null) {
            return Json.fail("Homework not found.");
        }
        state.homework.remove(h);
        return Json.ok("Homework deleted successfully.");
    }

    /** homework_studentslist: each student of one homework (date_id) with the reply and review. */
    private JsonObject studentsList(Request r) {
        JsonObject h = homework(r.intParam("date_id"));
        if (h == null) {
            return Json.fail("Homework not found.");
        }
        JsonArray list = new JsonArray();
        for (JsonObject a : Json.objects(Json.array(h, "assigned"))) {
            JsonObject student = state.user(Json.integer(a, "student_id"));
            JsonObject o = new JsonObject();
            o.addProperty("homework_assign_id", Json.str(a, "id"));
            o.addProperty("name", Json.str(student, "name"));
            o.addProperty("roll_no", Json.str(student, "enroll_id"));
            o.addProperty("status", Json.str(a, "status"));
            o.addProperty("description", Json.str(h, "description"));
            o.add("attachemnts", attachments(Json.array(h, "attachments")));
            o.addProperty("reply_description", Json.str(a, "reply"));
            o.add("reply_attachemnts", attachments(Json.array(a, "reply_attachments")));
            o.addProperty("review_comment", Json.str(a, "review_comment"));
            o.addProperty("no_of_stars", Json.str(a, "no_of_stars"));
            list.add(o);
        }
        return Json.with(Json.ok(""), "studentsList", list);
    }

    /** review_homework: the tutor reviews a reply (Replied → Completed) with a comment and stars. */
    private JsonObject review(Request r) {
        JsonObject[] found = assignmentById(r.intParam("homework_assign_id"));
        JsonObject tutor = state.user(r.intParam("tutor_id"));
        if (found == null || tutor == null || Json.integer(found[0], "tutor_id") != Json.integer(tutor, "id")) {
            return Json.fail("Homework not found.");
        }
        JsonObject a = found[1];
        if (!Json.str(a, "status").equals(REPLIED)) {
            return Json.fail(Json.str(a, "status").equals(PENDING) ? "The student has not replied yet." : "Homework is already reviewed.");
        }
        if (!r.has("review_comment")) {
            return Json.fail("Please enter review comment.");
        }
        a.addProperty("status", COMPLETED);
        a.addProperty("review_comment", r.param("review_comment"));
        a.addProperty("no_of_stars", r.param("no_of_star"));
        a.addProperty("reviewed_on", STAMP.format(LocalDateTime.now()));
        a.addProperty("reviewed_by", Json.str(tutor, "name"));
        return Json.ok("Review submitted successfully.");
    }

    // ---- student: list, reply ----

    private JsonObject studentDatesList(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject h : homeworkOf(r.intParam("class_id"), r.intParam("subject_id"))) {
            JsonObject a = assignment(h, r.intParam("student_id"));
            if (a == null) {
                continue;
            }
            JsonObject o = row(h);
            o.addProperty("id", Json.str(a, "id"));
            o.addProperty("assigned_on", Json.str(h, "created"));
            o.addProperty("status", Json.str(a, "status"));
            o.addProperty("allow_reply", Json.str(h, "allow_student_reply"));
            o.addProperty("student_reply", Json.str(a, "reply"));
            o.add("st_reply_attachment", attachments(Json.array(a, "reply_attachments")));
            o.addProperty("replied_datetime", Json.str(a, "replied_on"));
            o.addProperty("review_comment", Json.str(a, "review_comment"));
            o.addProperty("rating", Json.str(a, "no_of_stars"));
            o.addProperty("review_datetime", Json.str(a, "reviewed_on"));
            o.addProperty("reviewed_by", Json.str(a, "reviewed_by"));
            list.add(o);
        }
        return Json.with(list.size() == 0 ? Json.fail("No homework assigned yet.") : Json.ok(""), "datesList", list);
    }

    /** st_homework_reply: homework_id is the student's homework_assign_id; one reply, while replies are allowed. */
    private JsonObject reply(Request r) {
        JsonObject[] found = assignmentById(r.intParam("homework_id"));
        if (found == null || Json.integer(found[1], "student_id") != r.intParam("student_id")) {
            return Json.fail("Homework not found.");
        }
        JsonObject a = found[1];
        if (Json.integer(found[0], "allow_student_reply") != 1) {
            return Json.fail("Replies are not allowed for this homework.");
        }
        if (!Json.str(a, "status").equals(PENDING)) {
            return Json.fail("You have already replied to this homework.");
        }
        if (!r.has("reply")) {
            return Json.fail("Please enter reply.");
        }
        a.addProperty("status", REPLIED);
        a.addProperty("reply", r.param("reply"));
        a.add("reply_attachments", Json.parseArray(r.param("attachments")));
        a.addProperty("replied_on", STAMP.format(LocalDateTime.now()));
        return Json.ok("Homework submitted successfully.");
    }

    // ---- records ----

    /** The fields the tutor's and the student's date rows share. */
    private JsonObject row(JsonObject h) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Json.str(h, "id"));
        o.addProperty("name", ScheduleActions.ISO_DAY.format(ScheduleActions.parse(Json.str(h, "date"), ScheduleActions.DAY)));
        o.addProperty("description", Json.str(h, "description"));
        o.addProperty("assigned_by", Json.str(state.user(Json.integer(h, "tutor_id")), "name"));
        o.add("attachemnts", attachments(Json.array(h, "attachments")));
        return o;
    }

    /** The class's homework of one subject, latest date first. */
    private List<JsonObject> homeworkOf(int classId, int subjectId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject h : state.homework) {
            if (Json.integer(h, "class_id") == classId && Json.integer(h, "subject_id") == subjectId) {
                found.add(h);
            }
        }
        found.sort(Comparator.comparing((JsonObject h) -> ScheduleActions.parse(Json.str(h, "date"), ScheduleActions.DAY)).reversed());
        return found;
    }

    private JsonObject homework(int id) {
        return Json.find(state.homework, "id", id);
    }

    /** The entry of one student in a record's assigned list (homework, e-library items), or null. */
    static JsonObject assignment(JsonObject h, int studentId) {
        for (JsonObject a : Json.objects(Json.array(h, "assigned"))) {
            if (Json.integer(a, "student_id") == studentId) {
                return a;
            }
        }
        return null;
    }

    /** {homework, assignment} of a homework_assign_id, or null. */
    private JsonObject[] assignmentById(int id) {
        for (JsonObject h : state.homework) {
            for (JsonObject a : Json.objects(Json.array(h, "assigned"))) {
                if (Json.integer(a, "id") == id) {
                    return new JsonObject[] {h, a};
                }
            }
        }
        return null;
    }

    private static String studentIds(JsonObject h) {
        StringBuilder sb = new StringBuilder();
        for (JsonObject a : Json.objects(Json.array(h, "assigned"))) {
            sb.append(sb.length() > 0 ? "," : "").append(Json.str(a, "student_id"));
        }
        return sb.toString();
    }

    /** Stored files ({file_url, display_filename}) as AttachemntsBean items. */
    private static JsonArray attachments(JsonArray files) {
        JsonArray list = new JsonArray();
        for (JsonObject f : Json.objects(files)) {
            JsonObject file = new JsonObject();
            file.addProperty("attachment", Json.str(f, "file_url"));
            file.addProperty("display_filename", Json.str(f, "display_filename"));
            JsonObject o = new JsonObject();
            o.add("homeworkStudentAttachment", file);
            list.add(o);
        }
        return list;
    }
}
