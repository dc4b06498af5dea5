// Replacement for the app's backend server, which can't be had: attendance, holidays and leave (server-api.md sections 3 and 5).
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * update_attendance_new: a class roster for a date with its saved marks and leave; with
 * student_data it saves the marks. get_tutor_attendance: the marked days of a month for the class
 * (a day is absent if anyone was absent) or for one student (the student's own view is StudentMarksActions').
 * holiday_list: the institute's holidays. get_leave_reason_list, leave_request,
 * request_leave_list, update_leave_status, cancel_leave_request: students' leave requests and
 * the tutor's decisions; approving with is_attendance 1 turns the marks already taken into leave.
 */
final class AttendanceActions {

    private static final int ABSENT = 0;
    private static final int PRESENT = 1;
    private static final int LEAVE = 2;
    private static final String PENDING = "0";
    private static final String APPROVED = "1";
    private static final String REJECTED = "2";
    private static final String CANCELLED = "5";
    /** leave_status of a roster entry without leave: the app treats it as a cancelled one. */
    private static final int NO_LEAVE = 5;

    private final State state;

    AttendanceActions(State state) {
        this.state = state;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("update_attendance_new", this::updateAttendance);
        handlers.put("get_tutor_attendance", this::monthAttendance);
        handlers.put("holiday_list", this::holidayList);
        handlers.put("get_leave_reason_list", this::leaveReasons);
        handlers.put("leave_request", this::leaveRequest);
        handlers.put("request_leave_list", this::leaveList);
        handlers.put("update_leave_status", this::updateLeaveStatus);
        handlers.put("cancel_leave_request", this::cancelLeave);
    }

    // ---- attendance ----

    private JsonObject updateAttendance(Request r) {
        JsonObject c = state.classById(r.intParam("class_id"));
        LocalDate date = ScheduleActions.parse(r.param("date"), ScheduleActions.DAY);
        if (c == null) {
            return Json.status(0, "Class not found.");
        }
        if (date == null) {
            return Json.status(0, "Please select a valid date.");
        }
        if (r.has("student_data")) {
            return saveMarks(c, date, r.param("student_data"));
        }
        JsonArray students = new JsonArray();
        for (JsonObject u : state.studentsOf(c)) {
            students.add(rosterEntry(c, u, date));
        }
        JsonObject answer = students.size() == 0 ? Json.status(0, "No student in this class.") : Json.status(1, "");
        answer.add("students", students);
        return answer;
    }

    private JsonObject rosterEntry(JsonObject c, JsonObject u, LocalDate date) {
        int studentId = Json.integer(u, "id");
        JsonObject mark = mark(c, date, studentId);
        JsonObject leave = leaveOn(c, studentId, date);
        JsonObject o = new JsonObject();
        o.addProperty("id", studentId);
        o.addProperty("student_id", String.valueOf(studentId));
        o.addProperty("name", Json.str(u, "name"));
        o.addProperty("roll_no", Json.str(u, "enroll_id"));
        o.addProperty("selected", mark == null ? ABSENT : Json.integer(mark, "selected"));
        o.addProperty("leave_status", leave == null ? NO_LEAVE : Json.integer(leave, "approved_status"));
        o.addProperty("is_cancel", leave != null && CANCELLED.equals(Json.str(leave, "approved_status")) ? 1 : 0);
        if (leave != null) {
            JsonObject record = leaveRecord(leave);
            o.add("leave_request_id", record.get("id"));
            o.add("leave_request_unique_id", record.get("leave_request_unique_id"));
            o.add("leave_reason_title", record.get("reason_title"));
            o.add("other_reason_detail", record.get("other_reason_detail"));
            o.add("leave_date", record.get("leave_date"));
            o.add("past_attendance", record.get("past_attendance"));
        }
        o.addProperty("is_disabled", Json.integer(u, "is_blocked"));
        o.addProperty("license_status", Json.bool(u, "license_status"));
        o.addProperty("disconnected_status", false);
        return o;
    }

    /** student_data: the roster as the app holds it (student_id, selected 1 present / 0 absent / 2 leave). */
    private JsonObject saveMarks(JsonObject c, LocalDate date, String data) {
        List<JsonObject> posted = Json.objects(Json.parseArray(data));
        if (posted.isEmpty()) {
            return Json.status(0, "No Student selected!");
        }
        for (JsonObject p : posted) {
            int selected = Json.integer(p, "selected");
            if (!Json.contains(Json.array(c, "students"), Json.integer(p, "student_id"))) {
                return Json.status(0, "Student not found in this class.");
            }
            if (selected != ABSENT && selected != PRESENT && selected != LEAVE) {
                return Json.status(0, "Please mark each student present, absent or on leave.");
            }
        }
        for (JsonObject p : posted) {
            int studentId = Json.integer(p, "student_id");
            JsonObject mark = mark(c, date, studentId);
            if (mark == null) {
                mark = new JsonObject();
                mark.addProperty("class_id", Json.integer(c, "class_id"));
                mark.addProperty("date", ScheduleActions.DAY.format(date));
                mark.addProperty("student_id", studentId);
                state.attendance.add(mark);
            }
            mark.addProperty("selected", Json.integer(p, "selected"));
        }
        return Json.status(1, "Attendance saved successfully.");
    }

    /**
     * date: any day of the month to show, d-M-yyyy (the app sends today's day number with the shown month).
     * The days of the whole class, or of student_id when one is sent; with the class's students to pick from.
     */
    private JsonObject monthAttendance(Request r) {
        JsonObject c = state.classById(r.intParam("class_id"));
        int studentId = r.intParam("student_id");
        String[] parts = r.param("date").split("-");
        int month = parts.length == 3 ? Json.toInt(parts[1], 0) : 0;
        int year = parts.length == 3 ? Json.toInt(parts[2], 0) : 0;
        if (c == null) {
            return Json.status(0, "Class not found.");
        }
        if (month < 1 || month > 12 || year < 1) {
            return Json.status(0, "Please select a valid date.");
        }
        if (studentId != 0 && !Json.contains(Json.array(c, "students"), studentId)) {
            return Json.status(0, "Student not found in this class.");
        }
        TreeMap<LocalDate, Integer> days = new TreeMap<>();
        for (JsonObject m : state.attendance) {
            LocalDate d = ScheduleActions.parse(Json.str(m, "date"), ScheduleActions.DAY);
            boolean ofStudent = studentId == 0 || Json.integer(m, "student_id") == studentId;
            if (Json.integer(m, "class_id") == Json.integer(c, "class_id") && ofStudent
                    && YearMonth.from(d).equals(YearMonth.of(year, month))) {
                days.merge(d, Json.integer(m, "selected"), AttendanceActions::dayStatus);
            }
        }
        JsonArray schedules = new JsonArray();
        int[] totals = new int[3];
        for (Map.Entry<LocalDate, Integer> day : days.entrySet()) {
            JsonObject s = new JsonObject();
            s.addProperty("date", ScheduleActions.ISO_DAY.format(day.getKey()));
            s.addProperty("status", day.getValue());
            schedules.add(s);
            totals[day.getValue()]++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_working_days", days.size());
        data.addProperty("total_presence", totals[PRESENT]);
        data.addProperty("total_absence", totals[ABSENT]);
        data.addProperty("total_leaves", totals[LEAVE]);
        JsonArray students = new JsonArray();
        for (JsonObject u : state.studentsOf(c)) {
            JsonObject s = new JsonObject();
            s.addProperty("id", Json.integer(u, "id"));
            s.addProperty("student_id", Json.str(u, "id"));
            s.addProperty("name", Json.str(u, "name"));
            students.add(s);
        }
        JsonObject answer = Json.status(1, "");
        answer.add("attendance_data", data);
        answer.add("students", students);
        answer.add("student_schedules", schedules);
        return answer;
    }

    /** A day with one absent mark is absent; else with one leave it is leave; else present. */
    private static int dayStatus(int a, int b) {
        if (a == ABSENT || b == ABSENT) {
            return ABSENT;
        }
        return a == LEAVE || b == LEAVE ? LEAVE : PRESENT;
    }

    private JsonObject mark(JsonObject c, LocalDate date, int studentId) {
        String day = ScheduleActions.DAY.format(date);
        for (JsonObject m : state.attendance) {
            if (Json.integer(m, "class_id") == Json.integer(c, "class_id") && Json.str(m, "date").equals(day)
                    && Json.integer(m, "student_id") == studentId) {
                return m;
            }
        }
        return null;
    }

    // ---- holidays ----

    /** Every holiday, each with session_year = the institute's latest academic year. */
    private JsonObject holidayList(Request r) {
        JsonObject tutor = state.tutor(r.intParam("tutor_id"));
        if (tutor == null) {
            return Json.fail("Tutor not found.");
        }
        JsonArray years = state.academicYearsOf(tutor);
        String session = Json.str(Json.objects(years).get(years.size() - 1), "name");
        JsonArray data = new JsonArray();
        for (JsonObject h : state.holidays) {
            JsonObject o = h.deepCopy();
            o.addProperty("session_year", session);
            data.add(o);
        }
        JsonObject answer = Json.ok("");
        answer.add("data", data);
        return answer;
    }

    // ---- leave ----

    private JsonObject leaveReasons(Request r) {
        if (state.tutor(r.intParam("tutor_id")) == null) {
            return Json.fail("Tutor not found.");
        }
        JsonArray data = new JsonArray();
        for (JsonObject reason : state.leaveReasons) {
            data.add(reason.deepCopy());
        }
        JsonObject answer = Json.ok("");
        answer.add("data", data);
        return answer;
    }

    /** A student's leave from start_date to end_date (dd-MM-yyyy), pending until the tutor decides. */
    private JsonObject leaveRequest(Request r) {
        JsonObject c = state.classById(r.intParam("class_id"));
        int studentId = r.intParam("st_id");
        if (c == null || !Json.contains(Json.array(c, "students"), studentId)) {
            return Json.fail("Student not found in this class.");
        }
        JsonObject reason = Json.find(state.leaveReasons, "id", r.param("reason_type"));
        if (reason == null) {
            return Json.fail("Please select leave Reason!");
        }
        if (Json.str(reason, "reason_title").equalsIgnoreCase("other") && !r.has("other_reason_detail")) {
            return Json.fail("Please enter leave reason!");
        }
        LocalDate start = ScheduleActions.parse(r.param("start_date"), ScheduleActions.DAY);
        LocalDate end = ScheduleActions.parse(r.param("end_date"), ScheduleActions.DAY);
        if (start == null || end == null) {
            return Json.fail("Please enter start and end date!");
        }
        if (end.isBefore(start)) {
            return Json.fail("start date can not after end date!");
        }
        for (JsonObject other : state.leaveRequests) {
            String status = Json.str(other, "approved_status");
            boolean inForce = status.equals(PENDING) || status.equals(APPROVED);
            if (inForce && sameStudentAndClass(other, c, studentId)
                    && !start.isAfter(end(other)) && !end.isBefore(start(other))) {
                return Json.fail("Leave already applied for these dates.");
            }
        }
        JsonObject leave = new JsonObject();
        leave.addProperty("id", state.nextId());
        leave.addProperty("student_id", studentId);
        leave.addProperty("class_id", Json.integer(c, "class_id"));
        leave.addProperty("reason_type", Json.str(reason, "id"));
        leave.addProperty("other_reason_detail", r.param("other_reason_detail"));
        leave.addProperty("start_date", ScheduleActions.DAY.format(start));
        leave.addProperty("end_date", ScheduleActions.DAY.format(end));
        leave.addProperty("approved_status", PENDING);
        leave.addProperty("approved_by", "");
        leave.addProperty("submitted_by", r.param("submitted_by"));
        leave.addProperty("created", ScheduleActions.DATE_TIME.format(LocalDateTime.now()));
        state.leaveRequests.add(leave);
        return Json.ok("Leave applied successfully.");
    }

    /** All leave requests of the tutor's class; the tabs pick them by approved_status. */
    private JsonObject leaveList(Request r) {
        JsonObject c = state.classById(r.intParam("class_id"));
        if (c == null || Json.integer(c, "tutor_id") != r.intParam("tutor_id")) {
            return Json.fail("Class not found.");
        }
        JsonArray data = new JsonArray();
        for (JsonObject leave : state.leaveRequests) {
            if (Json.integer(leave, "class_id") == Json.integer(c, "class_id")) {
                data.add(leaveRecord(leave));
            }
        }
        JsonObject answer = Json.ok("");
        answer.add("data", data);
        return answer;
    }

    private JsonObject updateLeaveStatus(Request r) {
        JsonObject leave = null;
        for (JsonObject l : state.leaveRequests) {
            if (uniqueId(l).equals(r.param("leave_request_unique_id"))) {
                leave = l;
            }
        }
        String status = r.param("approved_status");
        if (leave == null) {
            return Json.fail("Leave request not found.");
        }
        if (!status.equals(APPROVED) && !status.equals(REJECTED)) {
            return Json.fail("Please accept or reject the leave.");
        }
        leave.addProperty("approved_status", status);
        leave.addProperty("approved_by", r.param("approved_by"));
        if (status.equals(APPROVED) && r.param("is_attendance").equals("1")) {
            JsonObject c = state.classById(Json.integer(leave, "class_id"));
            for (LocalDate d = start(leave); !d.isAfter(end(leave)); d = d.plusDays(1)) {
                JsonObject mark = mark(c, d, Json.integer(leave, "student_id"));
                if (mark != null) {
                    mark.addProperty("selected", LEAVE);
                }
            }
        }
        return Json.ok(status.equals(APPROVED) ? "Leave approved successfully." : "Leave rejected successfully.");
    }

    /** The tutor takes back an approved leave (from the roster); the student counts as present again. */
    private JsonObject cancelLeave(Request r) {
        for (JsonObject leave : state.leaveRequests) {
            if (Json.integer(leave, "id") == r.intParam("leave_request_id")) {
                if (!APPROVED.equals(Json.str(leave, "approved_status"))) {
                    return Json.fail("Only an approved leave can be cancelled.");
                }
                leave.addProperty("approved_status", CANCELLED);
                return Json.ok("Leave cancelled successfully.");
            }
        }
        return Json.fail("Leave request not found.");
    }

    /** A LeaveRecordBean: leave_date lists every day (yyyy-MM-dd); past_attendance 1 when a day is already marked. */
    private JsonObject leaveRecord(JsonObject leave) {
        JsonObject student = state.user(Json.integer(leave, "student_id"));
        JsonObject c = state.classById(Json.integer(leave, "class_id"));
        JsonObject reason = Json.find(state.leaveReasons, "id", Json.str(leave, "reason_type"));
        JsonArray days = new JsonArray();
        int past = 0;
        for (LocalDate d = start(leave); !d.isAfter(end(leave)); d = d.plusDays(1)) {
            days.add(ScheduleActions.ISO_DAY.format(d));
            if (mark(c, d, Json.integer(leave, "student_id")) != null) {
                past = 1;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", Json.str(leave, "id"));
        o.addProperty("student_id", Json.str(leave, "student_id"));
        o.addProperty("student_name", Json.str(student, "name"));
        o.addProperty("student_image", Json.str(student, "image"));
        o.add("leave_date", days);
        o.addProperty("created", Json.str(leave, "created"));
        o.addProperty("reason_title", Json.str(reason, "reason_title"));
        o.addProperty("other_reason_detail", Json.str(leave, "other_reason_detail"));
        o.addProperty("approved_status", Json.str(leave, "approved_status"));
        o.addProperty("leave_request_unique_id", uniqueId(leave));
        o.addProperty("approved_by", Json.str(leave, "approved_by"));
        o.addProperty("past_attendance", past);
        return o;
    }

    /** The latest leave request of the student in the class that covers the date, or null. */
    private JsonObject leaveOn(JsonObject c, int studentId, LocalDate date) {
        JsonObject found = null;
        for (JsonObject leave : state.leaveRequests) {
            if (sameStudentAndClass(leave, c, studentId) && !date.isBefore(start(leave)) && !date.isAfter(end(leave))) {
                found = leave;
            }
        }
        return found;
    }

    private static boolean sameStudentAndClass(JsonObject leave, JsonObject c, int studentId) {
        return Json.integer(leave, "student_id") == studentId
                && Json.integer(leave, "class_id") == Json.integer(c, "class_id");
    }

    private static String uniqueId(JsonObject leave) {
        return "LR" + Json.str(leave, "id");
    }

    private static LocalDate start(JsonObject leave) {
        return ScheduleActions.parse(Json.str(leave, "start_date"), ScheduleActions.DAY);
    }

    private static LocalDate end(JsonObject leave) {
        return ScheduleActions.parse(Json.str(leave, "end_date"), ScheduleActions.DAY);
    }
}
