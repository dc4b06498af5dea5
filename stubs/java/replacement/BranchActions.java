// Replacement for the app's backend server, which can't be had: a head office's branches (server-api.md section 13).
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;

/**
 * A branch is a tutor account whose parent_id is the head office's id (State.branchesOf);
 * `active` 0 marks one the admin disabled. branch_list lists them as BranchListDTO rows;
 * add_branch (AddBranch) creates one. The branch's own screens use the tutor actions.
 */
final class BranchActions {

    private final State state;

    BranchActions(State state) {
        this.state = state;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("branch_list", this::branchList);
        handlers.put("add_branch", this::addBranch);
    }

    private JsonObject branchList(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject b : state.branchesOf(r.intParam("user_id"))) {
            JsonObject o = new JsonObject();
            o.addProperty("branch_id", Json.integer(b, "id"));
            o.addProperty("branch_name", Json.str(b, "name"));
            o.addProperty("branch_mobile", Json.str(b, "mobile"));
            o.addProperty("branch_email", Json.str(b, "email"));
            o.addProperty("branch_address", Json.str(b, "off_address") + ", " + Json.str(b, "area_value")
                    + ", " + Json.str(b, "landmark") + " - " + Json.str(b, "pincode"));
            o.addProperty("active", Json.integer(b, "active"));
            list.add(o);
        }
        JsonObject answer = list.size() > 0 ? Json.ok("") : Json.fail("No branch found");
        answer.add("data", list);
        return answer;
    }

    /** The head office (an institute, not itself a branch) adds a branch; its email must be new. */
    private JsonObject addBranch(Request r) {
        JsonObject parent = state.user(r.intParam("parent_institute"));
        if (parent == null || !Views.isInstitute(parent) || Json.integer(parent, "parent_id") != 0) {
            return Json.fail("Only an institute can add branches.");
        }
        String email = r.param("email").trim();
        if (Json.isEmpty(r.param("first_name")) || Json.isEmpty(email)) {
            return Json.fail("Please enter branch name and email");
        }
        for (JsonObject u : state.users) {
            if (email.equalsIgnoreCase(Json.str(u, "email"))) {
                return Json.fail("This email is already registered.");
            }
        }
        JsonObject branch = new JsonObject();
        int id = state.nextId();
        branch.addProperty("id", id);
        branch.addProperty("parent_id", Json.integer(parent, "id"));
        branch.addProperty("role", "Tutor");
        branch.addProperty("role_user_type", Json.str(parent, "role_user_type"));
        branch.addProperty("name", r.param("first_name").trim());
        branch.addProperty("first_name", r.param("first_name").trim());
        branch.addProperty("email", email);
        branch.addProperty("mobile", r.param("branch_mobile"));
        branch.addProperty("country_id", Json.str(parent, "country_id"));
        branch.addProperty("username", "tutor" + id + "_" + Json.str(state.institute, "package_name"));
        for (String key : new String[]{"off_address", "pincode", "landmark", "state_id", "city_id", "document_type"}) {
            branch.addProperty(key, r.param(key));
        }
        branch.addProperty("area_value", r.param("area"));
        branch.addProperty("is_id_proff", Json.integer(parent, "is_id_proff") == 1 || !r.files().isEmpty() ? 1 : 0);
        branch.addProperty("created", LocalDate.now().format(ScheduleActions.DAY));
        branch.addProperty("active", 1);
        state.users.add(branch);
        return Json.ok("Branch added successfully.");
    }
}
