// Replacement for the app's backend server, which can't be had: the notes marketplace (server-api.md section 8).
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tutors sell notes: mynoteslist, addnotes (create or edit; the file part "file" is kept and served
 * under uploads/), notesdisabled. Students find the notes on sale (notesdata, getSubjectTopics,
 * notessearch, notesdetail), keep them in a cart (addtocart, removefromcart) and order them
 * (getorderid). An order is paid only by markPaid, what the payment gateway would confirm (the
 * Paynimo stand-in never pays); notesorder confirms a paid order and refuses an unpaid one. Only
 * bought notes are listed, with their file, by studentnoteslist, and only they can be reviewed
 * (notesreviewadd).
 */
final class NotesActions {

    private static final Pattern PDF_PAGE = Pattern.compile("/Type\\s*/Page(?!s)");

    private final State state;
    private final StoreActions store;

    NotesActions(State state, StoreActions store) {
        this.state = state;
        this.store = store;
        // the seeded notes' files, as the e-course files are kept
        for (JsonObject n : state.notes) {
            state.uploadedFiles.add(new UploadedFile("file", Json.str(n, "file_name"), "application/pdf",
                    Json.str(n, "content").getBytes(StandardCharsets.UTF_8)));
        }
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("mynoteslist", this::tutorNotes);
        handlers.put("addnotes", this::saveNote);
        handlers.put("notesdisabled", this::setDisabled);
        handlers.put("notesdata", this::classes);
        handlers.put("getSubjectTopics", this::topics);
        handlers.put("notessearch", this::search);
        handlers.put("notesdetail", this::detail);
        handlers.put("addtocart", this::addToCart);
        handlers.put("removefromcart", this::removeFromCart);
        handlers.put("getorderid", this::order);
        handlers.put("notesorder", this::confirmOrder);
        handlers.put("studentnoteslist", this::boughtNotes);
        handlers.put("notesreviewadd", this::addReview);
    }

    /** The order is paid: the notes leave the student's cart and are theirs. False for an unknown order. */
    boolean markPaid(int orderId) {
        JsonObject order = Json.find(state.notesOrders, "order_id", orderId);
        if (order == null) {
            return false;
        }
        order.addProperty("paid", true);
        inCart(Json.integer(order, "student_id"), Json.integer(order, "notes_id"), true);
        return true;
    }

    // ---- tutor ----

    private JsonObject tutorNotes(Request r) {
        JsonObject tutor = state.tutor(r.intParam("user_id"));
        if (tutor == null) {
            return Json.fail("User not found.");
        }
        JsonArray list = new JsonArray();
        for (JsonObject n : state.notes) {
            if (Json.integer(n, "tutor_id") == Json.integer(tutor, "id")) {
                list.add(row(n));
            }
        }
        JsonObject answer = Json.ok("");
        answer.addProperty("bank_status", String.valueOf(Views.bankStatus(tutor)));
        if (list.size() > 0) {
            answer.add("notes", list);
        }
        return answer;
    }

    private JsonObject saveNote(Request r) {
        JsonObject tutor = state.tutor(r.intParam("user_id"));
        if (tutor == null) {
            return Json.fail("User not found.");
        }
        if (Views.bankStatus(tutor) != Views.BANK_APPROVED) {
            return Json.fail("Please add your bank account details to create your first notes.");
        }
        JsonObject note = r.has("notes_id") ? Json.find(state.notes, "notes_id", r.intParam("notes_id")) : null;
        if (r.has("notes_id") && (note == null || Json.integer(note, "tutor_id") != Json.integer(tutor, "id"))) {
            return Json.fail("Notes not found.");
        }
        UploadedFile file = null;
        for (UploadedFile part : r.files()) {
            file = part.field.equals("file") && part.size() > 0 ? part : file;
        }
        JsonObject topic = Json.find(state.notesTopics, "id", r.intParam("notes_topic_id"));
        if (r.param("title").isEmpty()) {
            return Json.fail("Please enter title");
        } else if (r.param("description").isEmpty()) {
            return Json.fail("Please enter description");
        } else if (amount(r.param("price")) <= 0) {
            return Json.fail("Please enter price");
        } else if (state.subjectName(r.intParam("subjects_category_id")).isEmpty()) {
            return Json.fail("Please Select Subject");
        } else if (topic == null || !fits(topic, r.intParam("subjects_category_id"), r.intParam("notes_class_id"))) {
            return Json.fail("Please Select Topic");
        } else if (Json.str(topic, "subject_id").isEmpty() && r.param("topic_other").isEmpty()) {
            return Json.fail("Please enter topic");
        } else if (note == null && file == null) {
            return Json.fail("Please choose the notes file");
        }
        if (note == null) {
            note = new JsonObject();
            note.addProperty("notes_id", state.nextId());
            note.addProperty("tutor_id", Json.integer(tutor, "id"));
            note.addProperty("active", 1);
            note.addProperty("is_disabled", true);
            state.notes.add(note);
        }
        for (String key : new String[]{"title", "description", "price", "subjects_category_id", "notes_class_id",
                "notes_topic_id", "topic_other"}) {
            note.addProperty(key, r.param(key));
        }
        if (file != null) {
            keepFile(note, file);
        }
        return Json.ok(r.has("notes_id") ? "Notes updated successfully." : "Notes created successfully.");
    }

    /** The note's file, served under uploads/ by a name of its own; its type, size and (for a PDF) pages. */
    private void keepFile(JsonObject note, UploadedFile file) {
        String name = "notes" + Json.integer(note, "notes_id") + "_" + file.fileName;
        state.uploadedFiles.add(new UploadedFile("file", name, file.contentType, file.data));
        int dot = file.fileName.lastIndexOf('.');
        String type = dot < 0 ? "" : file.fileName.substring(dot + 1).toUpperCase(Locale.ROOT);
        int pages = 0;
        if (type.equals("PDF")) {
            Matcher page = PDF_PAGE.matcher(new String(file.data, StandardCharsets.ISO_8859_1));
            while (page.find()) {
                pages++;
            }
        }
        note.addProperty("file_name", name);
        note.addProperty("doc_type", type);
        note.addProperty("file_size", (file.size() + 1023) / 1024 + " KB");
        note.addProperty("no_of_pages", pages == 0 ? "" : String.valueOf(pages));
    }

    /** disabled_status "1" puts the note back on sale, "0" takes it off (is_disabled as the tutor's list reads it). */
    private JsonObject setDisabled(Request r) {
        JsonObject note = Json.find(state.notes, "notes_id", r.intParam("notes_id"));
        if (note == null) {
            return Json.fail("Notes not found.");
        }
        boolean onSale = r.param("disabled_status").equals("1");
        note.addProperty("is_disabled", onSale);
        return Json.ok(onSale ? "Notes activated successfully." : "Notes deactivated successfully.");
    }

    // ---- finding notes ----

    private JsonObject classes(Request r) {
        JsonObject answer = Json.ok("");
        answer.add("notes_classes", idNames(state.notesClasses));
        return answer;
    }

    private JsonObject topics(Request r) {
        List<JsonObject> topics = new ArrayList<>();
        for (JsonObject t : state.notesTopics) {
            if (fits(t, r.intParam("subject_id"), r.intParam("notes_class_id"))) {
                topics.add(t);
            }
        }
        JsonObject answer = Json.ok("");
        answer.add("notes_topics", idNames(topics));
        return answer;
    }

    private JsonObject search(Request r) {
        JsonArray found = new JsonArray();
        for (JsonObject n : state.notes) {
            if (onSale(n) && Json.integer(n, "subjects_category_id") == r.intParam("subjects_category_id")
                    && Json.integer(n, "notes_class_id") == r.intParam("notes_class_id")
                    && Json.integer(n, "notes_topic_id") == r.intParam("notes_topic_id")) {
                found.add(row(n));
            }
        }
        JsonObject answer = Json.ok(found.size() == 0 ? "Notes not found" : "");
        answer.add("notes", found);
        return answer;
    }

    /** The note with its description, price details, tutor and reviews; others than its tutor see it only while on sale. */
    private JsonObject detail(Request r) {
        JsonObject n = Json.find(state.notes, "notes_id", r.intParam("notes_id"));
        if (n == null || (!onSale(n) && Json.integer(n, "tutor_id") != r.intParam("user_id"))) {
            return Json.fail("Notes not available.");
        }
        JsonObject tutor = state.user(Json.integer(n, "tutor_id"));
        double[] charges = charges(n);
        JsonObject note = row(n);
        note.addProperty("description", Json.str(n, "description"));
        note.addProperty("subject_name", state.subjectName(Json.integer(n, "subjects_category_id")));
        for (String key : new String[]{"subjects_category_id", "notes_class_id", "notes_topic_id"}) {
            note.addProperty(key, Json.integer(n, key));
        }
        note.addProperty("topic_other", Json.str(n, "topic_other"));
        note.addProperty("document_type", Json.str(n, "doc_type"));
        note.addProperty("vat_value", String.valueOf(charges[1]));
        note.addProperty("tax_value", String.valueOf(charges[2]));
        note.addProperty("transaction_value", String.valueOf(charges[3]));
        note.addProperty("vattax_price", String.valueOf(round(charges[0] + charges[1] + charges[2])));
        note.addProperty("tutor_name", Json.str(tutor, "name"));
        note.addProperty("tutor_mobile", Json.str(tutor, "mobile"));
        note.addProperty("tutor_email", Json.str(tutor, "email"));
        if (!Json.str(tutor, "image").isEmpty()) {
            note.addProperty("tutor_image", Json.str(tutor, "image"));
        }
        if (!Json.str(tutor, "teaching_since").isEmpty()) {
            note.addProperty("tutor_experience", String.valueOf(LocalDate.now().getYear() - Json.integer(tutor, "teaching_since")));
        }
        note.addProperty("tutor_qualification", Views.qualificationNames(tutor));

        JsonObject share = new JsonObject();
        share.addProperty("tutor_id", Json.integer(n, "tutor_id"));
        share.addProperty("tutor_name", Json.str(tutor, "name"));
        share.addProperty("tutor_amount", charges[0]);
        share.addProperty("nactusAmount", round(charges[4] - charges[0]));
        JsonObject amount = new JsonObject();
        amount.addProperty("totalamountpay", charges[4]);
        amount.add("amountbrk", share);

        JsonArray reviews = new JsonArray();
        for (JsonObject review : reviewsOf(Json.integer(n, "notes_id"))) {
            JsonObject o = review.deepCopy();
            o.addProperty("student_name", Json.str(state.user(Json.integer(review, "student_id")), "name"));
            reviews.add(o);
        }
        JsonObject answer = Json.ok("");
        answer.add("note", note);
        answer.add("amount_detail", amount);
        answer.add("review", reviews);
        answer.addProperty("cartnotes_count", cartOf(r.intParam("user_id")).size());
        return answer;
    }

    // ---- cart, orders, bought notes ----

    private JsonObject addToCart(Request r) {
        int studentId = r.intParam("user_id");
        JsonObject n = Json.find(state.notes, "notes_id", r.intParam("notes_id"));
        String refusal = buyable(studentId, n);
        if (refusal != null) {
            return Json.fail(refusal);
        }
        if (inCart(studentId, r.intParam("notes_id"), false)) {
            return Json.fail("These notes are already in your cart.");
        }
        JsonObject item = new JsonObject();
        item.addProperty("user_id", studentId);
        item.addProperty("notes_id", r.intParam("notes_id"));
        state.notesCarts.add(item);
        JsonObject answer = Json.ok("Notes added to your cart.");
        answer.addProperty("cartnotes_count", cartOf(studentId).size());
        return answer;
    }

    /** Answers what the notes left in the cart cost in all (total_price) and in transaction charges. */
    private JsonObject removeFromCart(Request r) {
        int studentId = r.intParam("user_id");
        if (!inCart(studentId, r.intParam("notes_id"), true)) {
            return Json.fail("These notes are not in your cart.");
        }
        double total = 0;
        double transaction = 0;
        for (JsonObject item : cartOf(studentId)) {
            double[] charges = charges(Json.find(state.notes, "notes_id", Json.integer(item, "notes_id")));
            total += charges[4];
            transaction += charges[3];
        }
        JsonObject answer = Json.ok("Notes removed from your cart.");
        answer.addProperty("total_price", String.valueOf(round(total)));
        answer.addProperty("transaction_amount", String.valueOf(round(transaction)));
        return answer;
    }

    /** ord_data {s_id, s_email, s_no, n_id, t_id, n_price}: a new unpaid order of the student for the note (ecourse_id: a course, StoreActions). */
    private JsonObject order(Request r) {
        if (r.has("ecourse_id")) {
            return store.order(r);  // the e-course store orders a course by the same action
        }
        JsonObject data;
        try {
            data = new JsonParser().parse(r.param("ord_data")).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException ex) {
            return Json.fail("Invalid order.");
        }
        int studentId = r.intParam("user_id");
        JsonObject n = Json.find(state.notes, "notes_id", Json.integer(data, "n_id"));
        if (Json.integer(data, "s_id") != studentId) {
            return Json.fail("Invalid order.");
        }
        String refusal = buyable(studentId, n);
        if (refusal != null) {
            return Json.fail(refusal);
        }
        JsonObject order = new JsonObject();
        order.addProperty("order_id", state.nextId());
        order.addProperty("student_id", studentId);
        order.addProperty("notes_id", Json.integer(n, "notes_id"));
        order.addProperty("tutor_id", Json.integer(n, "tutor_id"));
        order.addProperty("amount", charges(n)[4]);
        order.addProperty("paid", false);
        state.notesOrders.add(order);
        JsonObject answer = Json.ok("");
        answer.addProperty("order_id", Json.integer(order, "order_id"));
        return answer;
    }

    /** What the app sends once the payment went through: confirmed only when the order really is paid. */
    private JsonObject confirmOrder(Request r) {
        JsonObject order = Json.find(state.notesOrders, "order_id", r.intParam("order_id"));
        if (order == null) {
            return Json.fail("Order not found.");
        }
        if (!Json.bool(order, "paid")) {
            return Json.fail("No payment has been received for this order.");
        }
        return Json.ok("Notes purchased successfully.");
    }

    private JsonObject boughtNotes(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject n : state.notes) {
            if (bought(r.intParam("user_id"), Json.integer(n, "notes_id"))) {
                JsonObject o = row(n);
                o.addProperty("downloadurl", state.baseUrl + ReplacementServer.UPLOADS + Json.str(n, "file_name"));
                list.add(o);
            }
        }
        JsonObject answer = Json.ok("");
        if (list.size() > 0) {
            answer.add("notes", list);
        }
        return answer;
    }

    private JsonObject addReview(Request r) {
        int studentId = r.intParam("student_id");
        double rating = amount(r.param("rating"));
        if (!bought(studentId, r.intParam("notes_id"))) {
            return Json.fail("Only notes you bought can be reviewed.");
        } else if (rating < 1 || rating > 5) {
            return Json.fail("Please give a rating.");
        } else if (r.param("review_title").isEmpty() || r.param("review_description").isEmpty()) {
            return Json.fail("Please write your review.");
        }
        JsonObject review = new JsonObject();
        review.addProperty("review_id", state.nextId());
        review.addProperty("notes_id", r.intParam("notes_id"));
        review.addProperty("student_id", studentId);
        review.addProperty("review_title", r.param("review_title"));
        review.addProperty("review_description", r.param("review_description"));
        review.addProperty("rating", String.valueOf(rating));
        review.addProperty("date", LocalDate.now().format(ScheduleActions.DAY));
        state.notesReviews.add(review);
        return Json.ok("Review posted successfully.");
    }

    // ---- helpers ----

    /** Why the student can't buy the note, or null. */
    private String buyable(int studentId, JsonObject n) {
        if (state.student(studentId) == null) {
            return "User not found.";
        } else if (n == null || !onSale(n)) {
            return "Notes not available.";
        } else if (bought(studentId, Json.integer(n, "notes_id"))) {
            return "You have already bought these notes.";
        }
        return null;
    }

    private boolean bought(int studentId, int notesId) {
        for (JsonObject o : state.notesOrders) {
            if (Json.integer(o, "student_id") == studentId && Json.integer(o, "notes_id") == notesId && Json.bool(o, "paid")) {
                return true;
            }
        }
        return false;
    }

    /** Whether the note is in the student's cart; with remove, it is taken out. */
    private boolean inCart(int studentId, int notesId, boolean remove) {
        for (Iterator<JsonObject> it = state.notesCarts.iterator(); it.hasNext(); ) {
            JsonObject item = it.next();
            if (Json.integer(item, "user_id") == studentId && Json.integer(item, "notes_id") == notesId) {
                if (remove) {
                    it.remove();
                }
                return true;
            }
        }
        return false;
    }

    private List<JsonObject> cartOf(int studentId) {
        List<JsonObject> cart = new ArrayList<>();
        for (JsonObject item : state.notesCarts) {
            if (Json.integer(item, "user_id") == studentId) {
                cart.add(item);
            }
        }
        return cart;
    }

    private static boolean onSale(JsonObject n) {
        return Json.integer(n, "active") == 1 && Json.bool(n, "is_disabled");
    }

    /** A topic of the subject and class, or one without a subject (such as "Other"), which fits every class. */
    private static boolean fits(JsonObject topic, int subjectId, int classId) {
        return Json.str(topic, "subject_id").isEmpty()
                || (Json.integer(topic, "subject_id") == subjectId && Json.integer(topic, "notes_class_id") == classId);
    }

    /** A row of the notes lists (NotesList / NotesDetailsDTO keys); downloads and reviews computed now. */
    private JsonObject row(JsonObject n) {
        int id = Json.integer(n, "notes_id");
        JsonObject o = new JsonObject();
        o.addProperty("notes_id", id);
        o.addProperty("tutor_id", Json.integer(n, "tutor_id"));
        for (String key : new String[]{"title", "price", "doc_type", "file_size", "no_of_pages"}) {
            o.addProperty(key, Json.str(n, key));
        }
        o.addProperty("subject", state.subjectName(Json.integer(n, "subjects_category_id")));
        o.addProperty("subjects_id", Json.str(n, "subjects_category_id"));
        o.addProperty("active", Json.integer(n, "active"));
        o.addProperty("is_disabled", Json.bool(n, "is_disabled"));
        int downloads = 0;
        for (JsonObject order : state.notesOrders) {
            downloads += Json.integer(order, "notes_id") == id && Json.bool(order, "paid") ? 1 : 0;
        }
        o.addProperty("downloads", String.valueOf(downloads));
        List<JsonObject> reviews = reviewsOf(id);
        double sum = 0;
        for (JsonObject review : reviews) {
            sum += amount(Json.str(review, "rating"));
        }
        o.addProperty("avg_rating", String.valueOf(reviews.isEmpty() ? 0 : round(sum / reviews.size())));
        o.addProperty("notes_review_count", String.valueOf(reviews.size()));
        return o;
    }

    private List<JsonObject> reviewsOf(int notesId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject review : state.notesReviews) {
            if (Json.integer(review, "notes_id") == notesId) {
                found.add(review);
            }
        }
        return found;
    }

    /** price, vat, tax, transaction charge (on the price with vat and tax), total to pay. */
    private double[] charges(JsonObject n) {
        double price = amount(Json.str(n, "price"));
        double vat = round(price * amount(Json.str(state.notesCharges, "vat_perc")) / 100);
        double tax = round(price * amount(Json.str(state.notesCharges, "tax_perc")) / 100);
        double transaction = round((price + vat + tax) * amount(Json.str(state.notesCharges, "transaction_perc")) / 100);
        return new double[]{price, vat, tax, transaction, round(price + vat + tax + transaction)};
    }

    private static JsonArray idNames(List<JsonObject> records) {
        JsonArray list = new JsonArray();
        for (JsonObject record : records) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Json.integer(record, "id"));
            o.addProperty("name", Json.str(record, "name"));
            list.add(o);
        }
        return list;
    }

    /** The number, or -1 when the text is none. */
    private static double amount(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
