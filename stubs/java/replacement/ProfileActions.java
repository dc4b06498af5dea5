// Replacement for the app's backend server, which can't be had: dashboard data of the signed-in user (server-api.md section 2).
package replacement;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * tutordetail, studentdetail: the full user object with counters computed from the state;
 * add_bank_detail: the tutor's bank account, shown back in that user object.
 */
final class ProfileActions {

    private final State state;
    private final Views views;

    ProfileActions(State state, Views views) {
        this.state = state;
        this.views = views;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("tutordetail", this::tutorDetail);
        handlers.put("studentdetail", this::studentDetail);
        handlers.put("add_bank_detail", this::addBankDetail);
    }

    /** Tutor, institute or branch dashboard; academic_year_id limits class_count to that year. */
    private JsonObject tutorDetail(Request r) {
        JsonObject user = state.tutor(r.intParam("user_id"));
        if (user == null) {
            return Json.fail("User not found.");
        }
        JsonObject answer = Json.ok("");
        answer.add("tutor", views.user(user, r.param("academic_year_id")));
        return answer;
    }

    private JsonObject studentDetail(Request r) {
        JsonObject user = state.student(r.intParam("user_id"));
        if (user == null) {
            return Json.fail("Student not found.");
        }
        boolean packageOk = !r.has("package_name")
                || r.param("package_name").equals(Json.str(state.institute, "package_name"));
        if (!packageOk) {
            return Json.fail("Unknown package_name: " + r.param("package_name"));
        }
        JsonObject answer = Json.ok("");
        answer.add("user", views.user(user, ""));
        return answer;
    }

    /**
     * AddBankAccountDetailsMenuActivity: stores the account as "under review" (bank_status 1); the
     * admin approves it (2), after which only a change request (change_address_request) can alter it.
     */
    private JsonObject addBankDetail(Request r) {
        JsonObject user = state.tutor(r.intParam("user_id"));
        if (user == null) {
            return Json.fail("User not found.");
        }
        if (Views.bankStatus(user) == Views.BANK_APPROVED) {
            return Json.fail("Your bank account detail is approved. Please send a change request to change it.");
        }
        String accName = r.param("bank_acc_name");
        String accNumber = r.param("acc_number");
        String ifsc = r.param("ifsc_code").toUpperCase();
        String bankName = r.param("bank_name");
        String branchName = r.param("branch_name");
        if (accName.isEmpty()) {
            return Json.fail("Please enter account holder name");
        }
        if (!accNumber.matches("[0-9]{6,20}")) {
            return Json.fail("Please enter valid account number");
        }
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) {
            return Json.fail("Please enter valid IFSC code");
        }
        if (bankName.isEmpty()) {
            return Json.fail("Please enter bank name");
        }
        if (branchName.isEmpty()) {
            return Json.fail("Please enter branch name");
        }
        JsonObject bank = new JsonObject();
        bank.addProperty("bank_acc_name", accName);
        bank.addProperty("acc_number", accNumber);
        bank.addProperty("ifsc_code", ifsc);
        bank.addProperty("bank_name", bankName);
        bank.addProperty("branch_name", branchName);
        bank.addProperty("status", Views.BANK_UNDER_REVIEW);
        user.add("bank", bank);
        return Json.ok("Bank account details saved. They are under review.");
    }
}
