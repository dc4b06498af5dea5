// Replacement for the app's backend server, which can't be had: a student's attendance, marks and report cards (server-api.md section 5).
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * get_student_attendance (StudentAttendanceViewActivity): the month of `date` from state.attendance,
 * status 1 with the student's marked days and the student in `students`, else 0 and a message.
 * test_list_student (StudentMarksSubList,
 * StudentExamListFragment): per subject of the class its last exam and number of exams, and download_url,
 * the address of the class's marks sheet on the institute's web host (that file is not served here).
 * get_student_marks_graph (MarksGraph): the subject's exams the student has a mark for, with the class's
 * highest, lowest and average mark and the student's rank; pr_* are per cent of max_marks.
 * st_report_card_list (StudentReportCardListFragment): the student's report cards of the class.
 */
final class StudentMarksActions {

    static final String ABSENT = "A";

    private final State state;

    StudentMarksActions(State state) {
        this.state = state;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("get_student_attendance", this::attendance);
        handlers.put("test_list_student", this::testList);
        handlers.put("get_student_marks_graph", this::marksGraph);
        handlers.put("st_report_card_list", this::reportCards);
    }

    /** The class of class_id if the student of student_id is mapped to it, else null. */
    private JsonObject classOf(Request r) {
        JsonObject c = state.classById(r.intParam("class_id"));
        return c != null && Json.contains(Json.array(c, "students"), r.intParam("student_id")) ? c : null;
    }

    private JsonObject attendance(Request r) {
        String[] day = r.param("date").split("-");
        JsonObject answer = new JsonObject();
        JsonArray students = new JsonArray();
        answer.add("students", students);
        JsonArray schedules = new JsonArray();
        answer.add("student_schedules", schedules);
        if (classOf(r) == null || day.length != 3) {
            answer.addProperty("status", 0);
            answer.addProperty("message", "Class not found.");
            return answer;
        }
        // the app sends the month either as dd-MM-yyyy or, after a month change, as d-M-yyyy
        String month = String.format("-%02d-%s", Json.toInt(day[1], 0), day[2].trim());
        Set<String> workingDays = new HashSet<>();
        int[] totals = new int[3];
        for (JsonObject a : state.attendance) {
            String date = Json.str(a, "date");
            if (Json.integer(a, "class_id") != r.intParam("class_id") || !date.endsWith(month)) {
                continue;
            }
            workingDays.add(date);
            if (Json.integer(a, "student_id") == r.intParam("student_id")) {
                int status = Json.integer(a, "selected");
                totals[status]++;
                JsonObject marked = new JsonObject();
                marked.addProperty("date", LocalDate.parse(date, ScheduleActions.DAY).toString());
                marked.addProperty("status", status);
                schedules.add(marked);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_working_days", workingDays.size());
        data.addProperty("total_presence", totals[1]);
        data.addProperty("total_absence", totals[0]);
        data.addProperty("total_leaves", totals[2]);
        answer.add("attendance_data", data);
        JsonObject student = new JsonObject();
        student.addProperty("id", r.intParam("student_id"));
        student.addProperty("name", Json.str(state.student(r.intParam("student_id")), "name"));
        students.add(student);
        answer.addProperty("status", schedules.size() > 0 ? 1 : 0);
        answer.addProperty("message", schedules.size() > 0 ? "" : "Attendance is not marked for this month.");
        return answer;
    }

    private JsonObject testList(Request r) {
        JsonObject c = classOf(r);
        Map<Integer, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject exam : c == null ? new ArrayList<JsonObject>() : examsOf(Json.integer(c, "class_id"), 0)) {
            int subjectId = Json.integer(exam, "subject_id");
            JsonObject row = rows.get(subjectId);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("subject_id", subjectId);
                row.addProperty("subject_name", state.subjectName(subjectId));
                rows.put(subjectId, row);
            }
            // examsOf is in date order: the last one written stays
            row.addProperty("exam_id", Json.integer(exam, "exam_id"));
            row.addProperty("exam_title", Json.str(exam, "long_title"));
            row.addProperty("exam_date", Json.str(exam, "date"));
            row.addProperty("total_test", Json.integer(row, "total_test") + 1);
        }
        JsonObject answer = c == null ? Json.fail("Class not found.")
                : rows.isEmpty() ? Json.fail("No test found for this class.") : Json.ok("");
        if (!rows.isEmpty()) {
            answer.addProperty("download_url", "https://brightpath.example/marks/" + Json.integer(c, "class_id")
                    + "_" + r.intParam("student_id") + ".csv");
        }
        JsonArray data = new JsonArray();
        for (JsonObject row : rows.values()) {
            data.add(row);
        }
        answer.add("data", data);
        return answer;
    }

    private JsonObject marksGraph(Request r) {
        JsonObject c = classOf(r);
        JsonArray data = new JsonArray();
        for (JsonObject exam : c == null ? new ArrayList<JsonObject>()
                : examsOf(Json.integer(c, "class_id"), r.intParam("subject_id"))) {
            JsonObject own = null;
            List<Double> obtained = new ArrayList<>();
            int students = 0;
            for (JsonObject m : state.marks) {
                if (Json.integer(m, "exam_id") != Json.integer(exam, "exam_id")) {
                    continue;
                }
                students++;
                own = Json.integer(m, "student_id") == r.intParam("student_id") ? m : own;
                if (!ABSENT.equalsIgnoreCase(Json.str(m, "mark"))) {
                    obtained.add(Double.parseDouble(Json.str(m, "mark")));
                }
            }
            if (own != null) {
                data.add(examMarks(exam, Json.str(own, "mark"), obtained, students));
            }
        }
        JsonObject answer = data.size() > 0 ? Json.ok("") : Json.fail("No marks found.");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject examMarks(JsonObject exam, String mark, List<Double> obtained, int students) {
        double max = Json.integer(exam, "max_marks");
        boolean absent = ABSENT.equalsIgnoreCase(mark);
        double own = absent ? 0 : Double.parseDouble(mark);
        double highest = 0;
        double lowest = obtained.isEmpty() ? 0 : Double.MAX_VALUE;
        double sum = 0;
        int above = 0;
        for (double m : obtained) {
            highest = Math.max(highest, m);
            lowest = Math.min(lowest, m);
            sum += m;
            above += m > own ? 1 : 0;
        }
        double average = obtained.isEmpty() ? 0 : sum / obtained.size();
        JsonObject o = new JsonObject();
        o.addProperty("exam_id", Json.integer(exam, "exam_id"));
        o.addProperty("exam_short_title", Json.str(exam, "short_title"));
        o.addProperty("exam_long_title", Json.str(exam, "long_title"));
        o.addProperty("exam_date", Json.str(exam, "date"));
        o.addProperty("student_mark", mark);
        o.addProperty("mark", absent ? "" : mark);
        o.addProperty("max_marks", max);
        o.addProperty("min_obtained_marks", lowest);
        o.addProperty("max_obtained_marks", highest);
        o.addProperty("avg_marks", round(average));
        o.addProperty("pr_mark", round(own * 100 / max));
        o.addProperty("pr_max_obtained_marks", round(highest * 100 / max));
        o.addProperty("pr_avg_marks", round(average * 100 / max));
        o.addProperty("total_student", String.valueOf(students));
        o.addProperty("rank", absent ? "-" : String.valueOf(above + 1));
        return o;
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** Exams of the class (of one subject unless subjectId is 0), earliest first. */
    private List<JsonObject> examsOf(int classId, int subjectId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject exam : state.exams) {
            if (Json.integer(exam, "class_id") == classId
                    && (subjectId == 0 || Json.integer(exam, "subject_id") == subjectId)) {
                found.add(exam);
            }
        }
        found.sort(Comparator.comparing(exam -> LocalDate.parse(Json.str(exam, "date"), ScheduleActions.DAY)));
        return found;
    }

    private JsonObject reportCards(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject card : state.reportCards) {
            if (Json.integer(card, "class_id") == r.intParam("class_id")
                    && Json.integer(card, "student_id") == r.intParam("student_id")) {
                list.add(card);
            }
        }
        JsonObject answer = list.size() > 0 ? Json.ok("") : Json.fail("No report card found.");
        answer.add("report_cards_list", list);
        return answer;
    }
}
