// Replacement for the app's backend server, which can't be had: due fees, fee templates and categories, fee transactions (server-api.md section 11).
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A student pays a class's fee by a fee template (state.studentFees, else the template_id the student
 * was registered with): its instalments fall due on their dates. The student's successful payments
 * in that class (state.feePayments) pay the instalments off in order; get_due_fee lists, per student
 * and class, what is still owed, instalment by instalment. student_transactions lists the payments.
 * No payment is made here: nothing in the app pays a fee online.
 */
final class FeeActions {

    private final State state;

    FeeActions(State state) {
        this.state = state;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("get_due_fee", this::dueFees);
        handlers.put("fee_template_list", r -> listOfTutor(state.feeTemplates, r, "No fee template found."));
        handlers.put("fee_category_list", r -> listOfTutor(state.feeCategories, r, "No category found."));
        handlers.put("student_transactions", this::transactions);
    }

    /** Tutor (tutor_id, academic_year_id): every student of the tutor's classes who owes; student (student_id): the own dues. */
    private JsonObject dueFees(Request r) {
        List<JsonObject> classes;
        JsonObject student = null;
        JsonArray tutorClasses = new JsonArray();
        if (r.has("student_id")) {
            student = state.student(r.intParam("student_id"));
            if (student == null) {
                return Json.fail("Student not found.");
            }
            classes = state.classesOfStudent(Json.integer(student, "id"));
        } else {
            JsonObject tutor = state.tutor(r.intParam("tutor_id"));
            if (tutor == null) {
                return Json.fail("User not found.");
            }
            classes = state.classesOfTutor(Json.integer(tutor, "id"), r.param("academic_year_id"));
            for (JsonObject c : classes) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Json.integer(c, "class_id"));
                o.addProperty("title", Json.str(c, "title"));
                tutorClasses.add(o);
            }
        }
        JsonArray records = new JsonArray();
        for (JsonObject c : classes) {
            for (JsonObject s : student != null ? Collections.singletonList(student) : state.studentsOf(c)) {
                JsonObject record = feeRecord(s, c);
                if (record != null) {
                    records.add(record);
                }
            }
        }
        JsonObject answer = Json.ok("");
        answer.add("fee_records", records);
        answer.add("tutor_classes", tutorClasses);
        return answer;
    }

    /** What the student still owes in the class (DueFeeDTO), or null when nothing is owed. */
    private JsonObject feeRecord(JsonObject student, JsonObject c) {
        int studentId = Json.integer(student, "id");
        int classId = Json.integer(c, "class_id");
        JsonObject template = templateOf(studentId, classId, Json.integer(student, "template_id"));
        if (template == null) {
            return null;
        }
        int paid = 0;
        for (JsonObject p : state.feePayments) {
            if (Json.integer(p, "student_id") == studentId && Json.integer(p, "class_id") == classId
                    && "Success".equals(Json.str(p, "status"))) {
                paid += Json.integer(p, "amount");
            }
        }
        JsonArray installments = new JsonArray();
        int due = 0;
        for (JsonObject i : Json.objects(Json.array(template, "installments"))) {
            int amount = Json.integer(i, "installment");
            int paidOff = Math.min(amount, paid);
            paid -= paidOff;
            due += amount - paidOff;
            JsonObject o = new JsonObject();
            o.addProperty("date", Json.str(i, "date"));
            o.addProperty("installment", String.valueOf(amount));
            o.addProperty("fee", String.valueOf(amount - paidOff));
            // 0 once the due date has passed (an unpaid one shows in red)
            o.addProperty("is_active", isPast(Json.str(i, "date")) ? 0 : 1);
            if (i.has("heads")) {
                o.add("heads_data", Json.object(i, "heads"));
            }
            installments.add(o);
        }
        if (due == 0) {
            return null;
        }
        JsonObject tutor = state.user(Json.integer(c, "tutor_id"));
        JsonObject o = new JsonObject();
        o.addProperty("class_id", classId);
        o.addProperty("class_title", Json.str(c, "title"));
        o.addProperty("student_id", studentId);
        o.addProperty("student_name", Json.str(student, "name"));
        if (!Json.str(student, "image").isEmpty()) {
            o.addProperty("student_image", Json.str(student, "image"));
        }
        o.addProperty("tutor_id", Json.str(tutor, "id"));
        o.addProperty("tutor_name", Json.str(tutor, "name"));
        o.addProperty("due_fee", String.valueOf(due));
        o.add("due_fee_array", installments);
        o.addProperty("is_fee_part_payment", Json.bool(template, "is_fee_part_payment"));
        o.addProperty("is_fee_breakup", Json.bool(template, "is_fee_breakup"));
        o.addProperty("license_status", Json.bool(student, "license_status"));
        return o;
    }

    private JsonObject templateOf(int studentId, int classId, int registeredWith) {
        int templateId = registeredWith;
        for (JsonObject f : state.studentFees) {
            if (Json.integer(f, "student_id") == studentId && Json.integer(f, "class_id") == classId) {
                templateId = Json.integer(f, "template_id");
            }
        }
        for (JsonObject t : state.feeTemplates) {
            if (Json.integer(t, "id") == templateId) {
                return t;
            }
        }
        return null;
    }

    private static boolean isPast(String date) {
        LocalDate d = ScheduleActions.parse(date, ScheduleActions.DAY);
        return d != null && d.isBefore(LocalDate.now());
    }

    /** fee_template_list / fee_category_list (FeeTemplateDTO): the tutor's templates or categories as id and title. */
    private JsonObject listOfTutor(List<JsonObject> records, Request r, String none) {
        JsonArray list = new JsonArray();
        for (JsonObject o : records) {
            if (Json.integer(o, "tutor_id") == r.intParam("tutor_id")) {
                JsonObject item = new JsonObject();
                item.addProperty("id", Json.integer(o, "id"));
                item.addProperty("title", Json.str(o, "title"));
                list.add(item);
            }
        }
        if (list.size() == 0) {
            return Json.fail(none);
        }
        JsonObject answer = Json.ok("");
        answer.add("list", list);
        return answer;
    }

    /** The student's fee payments (StudentTransaction), with the class and institute they were paid to. */
    private JsonObject transactions(Request r) {
        JsonObject student = state.student(r.intParam("student_id"));
        if (student == null) {
            return Json.fail("Student not found.");
        }
        JsonArray data = new JsonArray();
        for (JsonObject p : state.feePayments) {
            if (Json.integer(p, "student_id") == Json.integer(student, "id")) {
                JsonObject c = state.classById(Json.integer(p, "class_id"));
                JsonObject o = p.deepCopy();
                o.addProperty("class_name", Json.str(c, "title"));
                o.addProperty("tutor_name", Json.str(state.user(Json.integer(c, "tutor_id")), "name"));
                data.add(o);
            }
        }
        if (data.size() == 0) {
            return Json.fail("No transactions found.");
        }
        JsonObject answer = Json.ok("");
        answer.add("data", data);
        return answer;
    }
}
