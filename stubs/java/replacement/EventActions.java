// Replacement for the app's backend server, which can't be had: events (server-api.md section 9).
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Map;

/**
 * add_event: an extra class, test or other event on
 * one or more of the tutor's classes, on one date or on the chosen week days (0 Sunday .. 6
 * Saturday) up to end_date. An event that overlaps in time an active event of one of its classes
 * is refused with is_clash "2" unless force_schedule is 1. list_event: is_active 1 lists the
 * events neither cancelled nor over, 0 the others; cancel_event deactivates an event.
 */
final class EventActions {

    private final State state;

    EventActions(State state) {
        this.state = state;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("add_event", this::addEvent);
        handlers.put("list_event", this::listEvent);
        handlers.put("cancel_event", this::cancelEvent);
    }

    private JsonObject addEvent(Request r) {
        int tutorId = r.intParam("user_id");
        JsonArray classIds = new JsonArray();
        for (String id : r.param("class_id").split(",")) {
            JsonObject c = state.classById(Json.toInt(id, 0));
            if (c == null || Json.integer(c, "tutor_id") != tutorId || Json.integer(c, "is_expired") == 1) {
                return eventFail("Please select class.", "0");
            }
            classIds.add(Json.integer(c, "class_id"));
        }
        LocalDate date = ScheduleActions.parse(r.param("date"), ScheduleActions.DAY);
        LocalDate end = ScheduleActions.parse(r.param("end_date"), ScheduleActions.DAY);
        if (!r.has("title")) {
            return eventFail("Please enter event title.", "0");
        }
        if (date == null || (r.has("end_date") && (end == null || end.isBefore(date)))) {
            return eventFail("Please select valid start and end dates.", "0");
        }
        if (ScheduleActions.time(r.param("start_time")) == null || minutes(r.param("duration")) <= 0) {
            return eventFail("Please select start time and duration.", "0");
        }
        JsonObject e = new JsonObject();
        e.addProperty("event_id", state.nextId());
        e.addProperty("tutor_id", tutorId);
        e.add("class_ids", classIds);
        for (String key : new String[]{"title", "type", "type_other", "user_member_id", "date", "end_date",
                "day_for_class", "start_time", "duration"}) {
            e.addProperty(key, r.param(key));
        }
        e.addProperty("notification", r.intParam("notification"));
        e.addProperty("is_active", 1);
        if (!r.param("force_schedule").equals("1")) {
            String clash = clash(e);
            if (clash != null) {
                return eventFail(clash, "2");
            }
        }
        state.events.add(e);
        return Json.ok("Event created successfully.");
    }

    private JsonObject listEvent(Request r) {
        boolean active = !r.param("is_active").equals("0");
        JsonArray list = new JsonArray();
        for (JsonObject e : state.events) {
            if (Json.integer(e, "tutor_id") == r.intParam("user_id") && running(e) == active) {
                list.add(row(e));
            }
        }
        JsonObject data = new JsonObject();
        data.add("class_list", list);
        JsonObject answer = Json.ok("");
        answer.add("data", data);
        return answer;
    }

    private JsonObject cancelEvent(Request r) {
        for (JsonObject e : state.events) {
            if (Json.integer(e, "event_id") == r.intParam("event_id") && Json.integer(e, "tutor_id") == r.intParam("user_id")) {
                if (!running(e)) {
                    return Json.fail("This event is already over or cancelled.");
                }
                e.addProperty("is_active", 0);
                return Json.ok("Event cancelled successfully.");
            }
        }
        return Json.fail("Event not found.");
    }

    /** An event row of list_event (EventDTO). */
    private JsonObject row(JsonObject e) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"event_id", "title", "type", "type_other", "date", "end_date", "day_for_class",
                "start_time", "duration"}) {
            o.addProperty(key, Json.str(e, key));
        }
        StringBuilder titles = new StringBuilder();
        for (int classId : ids(e)) {
            titles.append(titles.length() > 0 ? ", " : "").append(Json.str(state.classById(classId), "title"));
        }
        o.addProperty("class_title", titles.toString());
        o.addProperty("faculty_name", Json.str(state.member(Json.integer(e, "user_member_id")), "name"));
        o.addProperty("notification", Json.integer(e, "notification"));
        return o;
    }

    /** Why the new event clashes with an active event of one of its classes, or null. */
    private String clash(JsonObject e) {
        LocalDate last = lastDate(e);
        LocalDate first = ScheduleActions.parse(Json.str(e, "date"), ScheduleActions.DAY);
        for (LocalDate d = first; !d.isAfter(last) && d.isBefore(first.plusDays(ScheduleActions.MAX_RANGE_DAYS)); d = d.plusDays(1)) {
            if (!occursOn(e, d)) {
                continue;
            }
            for (JsonObject other : state.events) {
                if (running(other) && sharesClass(e, other) && occursOn(other, d) && overlaps(e, other)) {
                    return "This event clashes with " + Json.str(other, "title") + " on " + ScheduleActions.DAY.format(d)
                            + " at " + Json.str(other, "start_time") + ". Do you want to schedule it anyway?";
                }
            }
        }
        return null;
    }

    /** Single-date events meet on their date; the others on their week days from date to end_date (every day if none). */
    private static boolean occursOn(JsonObject e, LocalDate d) {
        LocalDate first = ScheduleActions.parse(Json.str(e, "date"), ScheduleActions.DAY);
        if (d.isBefore(first) || d.isAfter(lastDate(e))) {
            return false;
        }
        String days = Json.str(e, "day_for_class");
        return Json.isEmpty(Json.str(e, "end_date")) || days.isEmpty()
                || ("," + days + ",").contains("," + d.getDayOfWeek().getValue() % 7 + ",");
    }

    private static boolean overlaps(JsonObject a, JsonObject b) {
        int startA = start(a);
        int startB = start(b);
        return startA < startB + minutes(Json.str(b, "duration")) && startB < startA + minutes(Json.str(a, "duration"));
    }

    private static int start(JsonObject e) {
        LocalTime t = ScheduleActions.time(Json.str(e, "start_time"));
        return t.getHour() * 60 + t.getMinute();
    }

    /** "HH:mm" as minutes; 0 when it is not a time. */
    private static int minutes(String duration) {
        String[] parts = duration.split(":");
        return parts.length != 2 ? 0 : Math.max(0, Json.toInt(parts[0], 0) * 60 + Json.toInt(parts[1], 0));
    }

    private static boolean sharesClass(JsonObject a, JsonObject b) {
        for (int classId : ids(a)) {
            if (Json.contains(Json.array(b, "class_ids"), classId)) {
                return true;
            }
        }
        return false;
    }

    private static int[] ids(JsonObject e) {
        JsonArray array = Json.array(e, "class_ids");
        int[] ids = new int[array.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = array.get(i).getAsInt();
        }
        return ids;
    }

    private static LocalDate lastDate(JsonObject e) {
        LocalDate end = ScheduleActions.parse(Json.str(e, "end_date"), ScheduleActions.DAY);
        return end != null ? end : ScheduleActions.parse(Json.str(e, "date"), ScheduleActions.DAY);
    }

    /** Active and not over. */
    private static boolean running(JsonObject e) {
        return Json.integer(e, "is_active") == 1 && !lastDate(e).isBefore(LocalDate.now());
    }

    private static JsonObject eventFail(String message, String isClash) {
        JsonObject answer = Json.fail(message);
        answer.addProperty("is_clash", isClash);
        return answer;
    }
}
