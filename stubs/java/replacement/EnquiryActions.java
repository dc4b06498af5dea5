// Replacement for the app's backend server, which can't be had: enquiries (admission leads) and class categories (server-api.md sections 14 and 3).
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * user_inquires_list, adduserinquiry (a tutor's lead, or a visitor's enquiry to the institute named
 * by package_name), edit_userinquiry, change_user_inquiry_status. The classes or courses an enquiry
 * is about are the class categories (class_category_list, ClassActions).
 */
final class EnquiryActions {

    /** Each posted key of adduserinquiry / edit_userinquiry and the key user_inquires_list answers it under. */
    private static final String[][] FIELDS = {
            {"first_name", "first_name"}, {"last_name", "last_name"}, {"inquiry_user_mobile", "mobile"},
            {"gender", "gender"}, {"dob", "date_of_birth"}, {"address", "address"}, {"pincode", "pincode"},
            {"state_id", "state_id"}, {"city_id", "city_id"}, {"land_mark", "land_mark"},
            {"class_category_id", "class_category_id"}, {"rating", "rating"}, {"remarks", "remarks"},
            {"last_class_attended", "last_class_attended"},
            {"last_class_attended_institute", "last_class_attended_institute"},
            {"last_institute_address", "last_institute_address"}, {"inquiry_status", "inquiry_status"},
            {"status_reason", "status_reason"}};
    /** Open, In-Progress, Closed. */
    private static final List<String> STATUSES = Arrays.asList("0", "1", "2");
    /** Cold, Hot, Warm; "-1" (none picked) is not kept. */
    private static final List<String> PRIORITIES = Arrays.asList("1", "2", "3");
    /** Picked from lists: left out when none is picked (AddEnquiryFragment reads null as "none"). */
    private static final List<String> PICKED = Arrays.asList("gender", "rating", "state_id", "city_id");

    private final State state;

    EnquiryActions(State state) {
        this.state = state;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("user_inquires_list", this::list);
        handlers.put("adduserinquiry", this::add);
        handlers.put("edit_userinquiry", this::edit);
        handlers.put("change_user_inquiry_status", this::changeStatus);
    }

    /** The tutor's enquiries, oldest first (EnquiryListFragment shows them newest first). */
    private JsonObject list(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject e : state.enquiries) {
            if (Json.integer(e, "tutor_id") == r.intParam("tutor_id")) {
                JsonObject o = e.deepCopy();
                o.addProperty("class_category_name", Json.str(state.classCategory(Json.str(e, "class_category_id")), "name"));
                list.add(o);
            }
        }
        JsonObject answer = Json.ok("");
        answer.add("list", list);
        return answer;
    }

    private JsonObject add(Request r) {
        JsonObject tutor = r.has("package_name") ? institute(r.param("package_name")) : state.user(r.intParam("tutor_id"));
        if (tutor == null || State.isStudent(tutor)) {
            return Json.fail("Institute not found.");
        }
        String problem = check(r);
        if (problem != null) {
            return Json.fail(problem);
        }
        JsonObject e = new JsonObject();
        e.addProperty("id", state.nextId());
        e.addProperty("tutor_id", Json.integer(tutor, "id"));
        write(e, r);
        state.enquiries.add(e);
        return Json.ok("Enquiry added successfully.");
    }

    private JsonObject edit(Request r) {
        JsonObject e = enquiry(r.intParam("user_inquiry_id"));
        if (e == null || Json.integer(e, "tutor_id") != r.intParam("tutor_id")) {
            return Json.fail("Enquiry not found.");
        }
        String problem = check(r);
        if (problem != null) {
            return Json.fail(problem);
        }
        write(e, r);
        return Json.ok("Enquiry updated successfully.");
    }

    private JsonObject changeStatus(Request r) {
        JsonObject e = enquiry(r.intParam("user_inquiry_id"));
        if (e == null) {
            return Json.fail("Enquiry not found.");
        }
        if (!STATUSES.contains(r.param("inquiry_status"))) {
            return Json.fail("Please select enquiry status!");
        }
        e.addProperty("inquiry_status", r.param("inquiry_status"));
        return Json.ok("Enquiry status changed successfully.");
    }

    private String check(Request r) {
        if (!r.has("first_name")) {
            return "Please enter first name!";
        }
        if (!r.has("inquiry_user_mobile")) {
            return "Please enter mobile!";
        }
        if (state.classCategory(r.param("class_category_id")) == null) {
            return "Please select class/course interested in!";
        }
        if (!STATUSES.contains(r.param("inquiry_status"))) {
            return "Please select enquiry status!";
        }
        return null;
    }

    /** The posted form replaces the enquiry's fields; a list left at "none picked" (or priority "-1") is left out. */
    private static void write(JsonObject e, Request r) {
        for (String[] field : FIELDS) {
            String value = r.param(field[0]);
            boolean nonePicked = value.isEmpty() || (field[0].equals("rating") && !PRIORITIES.contains(value));
            if (PICKED.contains(field[0]) && nonePicked) {
                e.remove(field[1]);
            } else {
                e.addProperty(field[1], value);
            }
        }
    }

    private JsonObject institute(String packageName) {
        return packageName.equals(Json.str(state.institute, "package_name")) ? state.owner() : null;
    }

    private JsonObject enquiry(int id) {
        return Json.find(state.enquiries, "id", id);
    }
}
