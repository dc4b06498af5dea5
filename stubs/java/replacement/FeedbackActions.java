// Replacement for the app's backend server, which can't be had: feedback from ContactUsActivity (server-api.md section 17.4).
package replacement;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * help ("Tell us how you feel"), report_bug ("Report a bug/issue"), add_feedback ("Suggest an idea"):
 * params name, mobile, query, deviceid. Each is kept in state.feedback with the sender's user id.
 */
final class FeedbackActions {

    static final int MAX_QUERY_LENGTH = 2000;

    private final State state;

    FeedbackActions(State state) {
        this.state = state;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("help", r -> post(r, "help"));
        handlers.put("report_bug", r -> post(r, "report_bug"));
        handlers.put("add_feedback", r -> post(r, "add_feedback"));
    }

    private JsonObject post(Request r, String type) {
        String query = r.param("query");
        if (query.isEmpty()) {
            return Json.fail("Message required");
        }
        if (query.length() > MAX_QUERY_LENGTH) {
            return Json.fail("Message is too long (" + MAX_QUERY_LENGTH + " characters max.)");
        }
        JsonObject sender = sender(r.param("mobile"), r.param("name"));
        if (sender == null) {
            return Json.fail("User not found.");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("id", state.nextId());
        entry.addProperty("type", type);
        entry.addProperty("user_id", Json.integer(sender, "id"));
        entry.addProperty("name", r.param("name"));
        entry.addProperty("mobile", r.param("mobile"));
        entry.addProperty("query", query);
        String deviceId = r.param("deviceid");
        entry.addProperty("device_id", deviceId.equals("null") ? "" : deviceId);
        entry.addProperty("created", new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date()));
        state.feedback.add(entry);
        return Json.ok("Feedback has been posted!");
    }

    /** The signed-in user the app names (mobile, and name among siblings sharing it). */
    private JsonObject sender(String mobile, String name) {
        List<JsonObject> users = state.usersByMobile(mobile);
        if (users.isEmpty()) {
            return null;
        }
        for (JsonObject u : users) {
            if (name.equals(Json.str(u, "name"))) {
                return u;
            }
        }
        return users.get(0);
    }
}
