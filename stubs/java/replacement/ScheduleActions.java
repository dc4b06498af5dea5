// Replacement for the app's backend server, which can't be had: class occurrences by date, reschedule and cancel (server-api.md section 3).
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * calsslist_by_date (FragmentSchedule, FragmentBranchStudentSchedule), and student_schedules
 * (FragmentStudentSchedule) for the student's own classes: the tutor's active classes
 * that meet between `from` and `to` (dd-MM-yyyy; both empty = today), each with `class_day`
 * = its occurrences (ScheduleDayDTO), computed from start_date/end_date/days/start_time and the
 * changes in state.scheduleChanges. add_schedule / cancel_schedule (BranchScheduleAdapter on
 * that list) write those changes: a new time and/or date, or a cancellation, per occurrence.
 */
final class ScheduleActions {

    static final int MAX_RANGE_DAYS = 366;

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-uuuu").withResolverStyle(ResolverStyle.STRICT);
    /** Occurrence dates as BranchScheduleAdapter parses them (SimpleDateFormat "dd-MMM-yyyy"). */
    static final DateTimeFormatter SHOWN_DAY = new DateTimeFormatterBuilder().parseCaseInsensitive()
            .appendPattern("dd-MMM-uuuu").toFormatter(Locale.US).withResolverStyle(ResolverStyle.STRICT);
    static final DateTimeFormatter TIME = new DateTimeFormatterBuilder().parseCaseInsensitive()
            .appendPattern("hh:mm a").toFormatter(Locale.US);
    /** Dates as the app's calendars and date lists parse them (yyyy-MM-dd). */
    static final DateTimeFormatter ISO_DAY = DateTimeFormatter.ISO_LOCAL_DATE;
    /** Times of stored records (messages, leave requests, e-library items). */
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final int RESCHEDULED = 1;
    private static final int CANCELLED = 0;

    private final State state;
    private final Views views;

    ScheduleActions(State state, Views views) {
        this.state = state;
        this.views = views;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("calsslist_by_date", this::classListByDate);
        handlers.put("student_schedules", this::studentSchedules);
        handlers.put("add_schedule", r -> change(r, false));
        handlers.put("cancel_schedule", r -> change(r, true));
    }

    // ---- calsslist_by_date ----

    private JsonObject classListByDate(Request r) {
        JsonObject tutor = state.tutor(r.intParam("tutor_id"));
        if (tutor == null) {
            return withClasses(Json.fail("User not found."), new JsonArray());
        }
        return byDate(r, state.classesOfTutor(Json.integer(tutor, "id"), ""), "tutorclass");
    }

    /** student_schedules (FragmentStudentSchedule): the same, for the classes the student is mapped to, under "studentclass". */
    private JsonObject studentSchedules(Request r) {
        JsonObject student = state.student(r.intParam("student_id"));
        if (student == null) {
            return Json.fail("Student not found.");
        }
        return byDate(r, state.classesOfStudent(Json.integer(student, "id")), "studentclass");
    }

    private JsonObject byDate(Request r, List<JsonObject> classes, String key) {
        String from = r.param("from");
        String to = r.param("to");
        if (from.isEmpty() != to.isEmpty()) {
            return withClasses(Json.fail(from.isEmpty() ? "Please select from date." : "Please select to date."),
                    new JsonArray());
        }
        LocalDate first = from.isEmpty() ? LocalDate.now() : parse(from, DAY);
        LocalDate last = to.isEmpty() ? LocalDate.now() : parse(to, DAY);
        if (first == null || last == null) {
            return withClasses(Json.fail("Please select dates as dd-MM-yyyy."), new JsonArray());
        }
        if (last.isBefore(first)) {
            return withClasses(Json.fail("To date should be greater than from date."), new JsonArray());
        }
        if (ChronoUnit.DAYS.between(first, last) >= MAX_RANGE_DAYS) {
            return withClasses(Json.fail("Please select at most one year."), new JsonArray());
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : classes) {
            if (Json.integer(c, "is_expired") == 1) {
                continue;
            }
            JsonArray days = occurrences(c, first, last);
            if (days.size() > 0) {
                JsonObject o = views.classObject(c);
                o.add("class_day", days);
                list.add(o);
            }
        }
        if (list.size() == 0) {
            return withClasses(Json.fail(from.isEmpty() ? "No class scheduled for today."
                    : "No class scheduled between " + from + " and " + to + "."), list);
        }
        return Json.with(Json.ok(""), key, list);
    }

    private static JsonObject withClasses(JsonObject answer, JsonArray classes) {
        answer.add("tutorclass", classes);
        return answer;
    }

    /** The class's occurrences between the two dates, in date order, changes applied. */
    private JsonArray occurrences(JsonObject c, LocalDate first, LocalDate last) {
        List<JsonObject> changes = state.scheduleChangesOf(Json.integer(c, "class_id"));
        JsonArray days = new JsonArray();
        for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
            if (meetsOn(c, d)) {
                JsonObject change = changeAt(changes, d);
                if (change == null || !moved(change)) {
                    days.add(occurrence(c, d, change));
                }
            }
            for (JsonObject change : changes) {
                if (moved(change) && d.equals(parse(Json.str(change, "todate"), DAY))) {
                    days.add(occurrence(c, d, change));
                }
            }
        }
        return days;
    }

    /** A ScheduleDayDTO: id 0 for an unchanged occurrence; active_status 0 with an id = cancelled. */
    private static JsonObject occurrence(JsonObject c, LocalDate shownOn, JsonObject change) {
        JsonObject o = new JsonObject();
        o.addProperty("id", change == null ? 0 : Json.integer(change, "id"));
        o.addProperty("date", SHOWN_DAY.format(shownOn));
        o.addProperty("time", change == null ? Json.str(c, "start_time") : Json.str(change, "time"));
        o.addProperty("todate", change == null ? "" : Json.str(change, "todate"));
        o.addProperty("active_status", change == null ? RESCHEDULED : Json.integer(change, "active_status"));
        o.addProperty("class_id", Json.integer(c, "class_id"));
        o.addProperty("reschedule_date", change != null && moved(change) ? Json.str(change, "todate") : "");
        o.addProperty("event_id", 0);
        o.addProperty("user_member_id", change == null ? Json.str(c, "user_member_id") : Json.str(change, "user_member_id"));
        return o;
    }

    /** True when the date is one of the class's regular days (or its timetable's days) within its start and end dates. */
    static boolean meetsOn(JsonObject c, LocalDate d) {
        LocalDate start = parse(Json.str(c, "start_date"), DAY);
        LocalDate end = parse(Json.str(c, "end_date"), DAY);
        if ((start != null && d.isBefore(start)) || (end != null && d.isAfter(end))) {
            return false;
        }
        Set<DayOfWeek> days = weekDays(Json.str(c, "days"));
        for (JsonObject period : Json.objects(Json.array(c, "periods"))) {
            days.add(DayOfWeek.of(Json.integer(period, "day")));
        }
        return days.contains(d.getDayOfWeek());
    }

    /** "1,3,5" (as the app sends day_for_class: 0 Sunday .. 6 Saturday), "Mon,Wed,Fri" or full day names. */
    static Set<DayOfWeek> weekDays(String days) {
        Set<DayOfWeek> set = EnumSet.noneOf(DayOfWeek.class);
        for (String s : days.split(",")) {
            String t = s.trim().toUpperCase(Locale.US);
            if (t.matches("[0-6]")) {
                set.add(DayOfWeek.of(t.equals("0") ? 7 : Integer.parseInt(t)));
            }
            if (t.length() < 3) {
                continue;
            }
            for (DayOfWeek day : DayOfWeek.values()) {
                if (day.name().startsWith(t.substring(0, 3)) && day.name().startsWith(t)) {
                    set.add(day);
                }
            }
        }
        return set;
    }

    private static JsonObject changeAt(List<JsonObject> changes, LocalDate d) {
        for (JsonObject change : changes) {
            if (d.equals(parse(Json.str(change, "date"), DAY))) {
                return change;
            }
        }
        return null;
    }

    private static boolean moved(JsonObject change) {
        String todate = Json.str(change, "todate");
        return !todate.isEmpty() && !todate.equals(Json.str(change, "date"));
    }

    private static LocalDate effectiveDate(JsonObject change) {
        return parse(Json.str(change, moved(change) ? "todate" : "date"), DAY);
    }

    // ---- add_schedule / cancel_schedule ----

    /** One posted occurrence resolved against the state: its class, its change (if any) and its regular date. */
    private static final class Target {
        JsonObject cls;
        JsonObject change;
        LocalDate date;
        JsonObject posted;
    }

    private JsonObject change(Request r, boolean cancel) {
        List<Target> targets = new ArrayList<>();
        String problem = resolve(r.param("reschedule_data"), targets);
        if (problem == null && !cancel) {
            problem = checkNewTimes(targets);
        }
        if (problem != null) {
            return Json.status(0, problem);
        }
        JsonArray changed = new JsonArray();
        for (Target t : targets) {
            JsonObject change = apply(t, cancel);
            changed.add(occurrence(t.cls, effectiveDate(change), change));
        }
        JsonObject answer = Json.status(1, cancel ? "Class cancelled successfully." : "Class rescheduled successfully.");
        return Json.with(answer, "reschedule_data", changed);
    }

    /** Reads reschedule_data into targets; returns what is wrong with it, or null. */
    private String resolve(String data, List<Target> targets) {
        JsonArray posted = Json.parseArray(data);
        if (posted.size() == 0) {
            return "Please select the class to reschedule.";
        }
        LocalDate today = LocalDate.now();
        for (JsonObject p : Json.objects(posted)) {
            Target t = new Target();
            t.posted = p;
            t.cls = state.classById(Json.integer(p, "class_id"));
            if (t.cls == null) {
                return "Class not found.";
            }
            if (Json.integer(t.cls, "is_expired") == 1) {
                return "Class is deactivated.";
            }
            LocalDate shown;
            if (Json.integer(p, "id") != 0) {
                t.change = state.scheduleChange(Json.integer(p, "id"));
                if (t.change == null || Json.integer(t.change, "class_id") != Json.integer(t.cls, "class_id")) {
                    return "Schedule not found.";
                }
                t.date = parse(Json.str(t.change, "date"), DAY);
                shown = effectiveDate(t.change);
            } else {
                t.date = parseShown(Json.str(p, "date"));
                if (t.date == null || !meetsOn(t.cls, t.date)) {
                    return "Class is not scheduled on " + Json.str(p, "date") + ".";
                }
                t.change = changeAt(state.scheduleChangesOf(Json.integer(t.cls, "class_id")), t.date);
                shown = t.change == null ? t.date : effectiveDate(t.change);
            }
            if (shown == null || shown.isBefore(today)) {
                return "You can not reschedule past date classes.";
            }
            targets.add(t);
        }
        return null;
    }

    /** add_schedule: the time must be "hh:mm AM/PM"; a new date (todate) lies between today and the class end date. */
    private static String checkNewTimes(List<Target> targets) {
        LocalDate today = LocalDate.now();
        for (Target t : targets) {
            if (time(Json.str(t.posted, "time")) == null) {
                return "Please select a valid time.";
            }
            String todate = Json.str(t.posted, "todate");
            if (todate.isEmpty()) {
                continue;
            }
            LocalDate moveTo = parse(todate, DAY);
            LocalDate end = parse(Json.str(t.cls, "end_date"), DAY);
            if (moveTo == null || moveTo.isBefore(today)) {
                return "Date should be greater than or equal to current date.";
            }
            if (end != null && moveTo.isAfter(end)) {
                return "Reschedule date must be less then or equal to class end date.";
            }
        }
        return null;
    }

    private JsonObject apply(Target t, boolean cancel) {
        int classId = Json.integer(t.cls, "class_id");
        JsonObject change = t.change != null ? t.change : changeAt(state.scheduleChangesOf(classId), t.date);
        if (change == null) {
            change = new JsonObject();
            change.addProperty("id", state.nextId());
            change.addProperty("class_id", classId);
            change.addProperty("date", DAY.format(t.date));
            change.addProperty("todate", "");
            change.addProperty("time", Json.str(t.cls, "start_time"));
            change.addProperty("user_member_id", Json.str(t.cls, "user_member_id"));
            state.scheduleChanges.add(change);
        }
        if (cancel) {
            change.addProperty("active_status", CANCELLED);
            return change;
        }
        change.addProperty("time", TIME.format(time(Json.str(t.posted, "time"))).toUpperCase(Locale.US));
        String todate = Json.str(t.posted, "todate");
        if (!todate.isEmpty()) {
            change.addProperty("todate", DAY.format(parse(todate, DAY)));
        }
        String member = Json.str(t.posted, "user_member_id");
        if (!member.isEmpty()) {
            change.addProperty("user_member_id", member);
        }
        change.addProperty("active_status", RESCHEDULED);
        return change;
    }

    // ---- dates and times ----

    static LocalDate parse(String text, DateTimeFormatter format) {
        try {
            return text == null || text.trim().isEmpty() ? null : LocalDate.parse(text.trim(), format);
        } catch (DateTimeParseException ex) {
            return null;
        }
    }

    /** An occurrence date as sent back by the app: dd-MMM-yyyy (as listed) or dd-MM-yyyy. */
    private static LocalDate parseShown(String text) {
        LocalDate d = parse(text, SHOWN_DAY);
        return d != null ? d : parse(text, DAY);
    }

    static LocalTime time(String text) {
        try {
            return LocalTime.parse(text.trim(), TIME);
        } catch (DateTimeParseException ex) {
            return null;
        }
    }
}
