// Replacement for the app's backend server, which can't be had: online test papers and series (server-api.md section 15).
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The online test shop of a student (com.talrivik.onlineprep). scb_list: the catalogue's boards,
 * classes and subjects; get_papers: the catalogue by page (papers, then series: the app always
 * sends is_test 1 and shows both kinds), filtered by board, class, subject, free/paid and name;
 * get_paper_single: one paper (is_test 1) or a series with its papers. get_paper_order_id buys a
 * free paper or series at once and gives a paid one an unpaid order; update_paper_order buys an
 * order only once its payment is confirmed ({@link #markPaid}, which only a test calls and which
 * completes the purchase: no payment is ever made here). list_purchases: the student's papers and
 * series with the attempts used; get_series_papers: the papers of a bought series, each its own purchase.
 * attempt_paper_temp starts an attempt (with a token) or resumes the one the WebSocket autosaved
 * ({@link #autosave}); get_question_list: the questions without their right answers; results
 * scores the submitted answers against the right ones, ends the attempt and lists the purchase's
 * results, as result_list does; result_detail: an attempt's questions with the student's and the
 * right answers and the solutions.
 */
final class TestPaperActions {

    static final int PAGE_SIZE = 10;

    private final State state;

    TestPaperActions(State state) {
        this.state = state;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("scb_list", r -> Json.with(Json.ok(""), "data", state.paperFilters.deepCopy()));
        handlers.put("get_papers", this::catalogue);
        handlers.put("get_paper_single", this::single);
        handlers.put("get_series_papers", this::seriesPapers);
        handlers.put("get_paper_order_id", this::order);
        handlers.put("update_paper_order", this::updateOrder);
        handlers.put("list_purchases", this::purchases);
        handlers.put("attempt_paper_temp", this::attempt);
        handlers.put("get_question_list", r -> questionPaper(paper(r.intParam("test_id")), null));
        handlers.put("results", this::submit);
        handlers.put("result_list", r -> results(purchaseOf(r), "No results yet."));
        handlers.put("result_detail", this::resultDetail);
    }

    // ---- catalogue ----

    private JsonObject catalogue(Request r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : state.papers) {
            if (matches(r, p)) {
                items.add(item(p));
            }
        }
        for (JsonObject s : state.paperSeries) {
            if (matches(r, s)) {
                items.add(item(s));
            }
        }
        return page(r, items, "No paper found.");
    }

    private JsonObject single(Request r) {
        boolean isPaper = "1".equals(r.param("is_test"));
        JsonObject record = isPaper ? paper(r.intParam("id")) : series(r.intParam("id"));
        if (record == null) {
            return Json.fail(isPaper ? "Paper not found." : "Series not found.");
        }
        JsonObject result = item(record);
        if (!isPaper) {
            JsonArray data = new JsonArray();
            for (JsonObject p : papersOf(record)) {
                data.add(item(p));
            }
            result.add("data", data);
        }
        JsonObject answer = Json.ok("");
        answer.add("result", result);
        return answer;
    }

    private JsonObject seriesPapers(Request r) {
        JsonObject series = series(r.intParam("series_id"));
        if (series == null) {
            return Json.fail("Series not found.");
        }
        JsonArray data = new JsonArray();
        if (r.has("purchase_id")) {
            JsonObject purchase = purchaseOf(r);
            if (purchase == null || Json.integer(purchase, "series_id") != Json.integer(series, "series_id")) {
                return Json.fail("You have not bought this series.");
            }
            for (JsonObject p : state.paperPurchases) {
                if (Json.integer(p, "parent_id") == Json.integer(purchase, "id")) {
                    data.add(purchaseItem(p));
                }
            }
        } else {
            for (JsonObject p : papersOf(series)) {
                data.add(item(p));
            }
        }
        return Json.with(Json.ok(""), "data", data);
    }

    /** Board, class and subject ids, free (is_trial 1) or paid (0), and a word of the name, as the filters ask. */
    private static boolean matches(Request r, JsonObject record) {
        for (String[] filter : new String[][]{{"board_manager_id", "board_id"}, {"class_manager_id", "class_id"},
                {"subject_manager_id", "subject_id"}, {"is_trial", "is_trial"}}) {
            if (r.has(filter[0]) && r.intParam(filter[0]) != Json.integer(record, filter[1])) {
                return false;
            }
        }
        return !r.has("tag") || Json.str(record, "name").toLowerCase().contains(r.param("tag").toLowerCase());
    }

    private static JsonObject page(Request r, List<JsonObject> items, String empty) {
        if (items.isEmpty()) {
            return Json.with(Json.fail(empty), "data", new JsonArray());
        }
        int page = Math.max(1, r.intParam("page"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) {
            data.add(items.get(i));
        }
        JsonObject answer = Json.with(Json.ok(""), "data", data);
        answer.addProperty("total_count", items.size());
        answer.addProperty("is_complete", page * PAGE_SIZE >= items.size());
        return answer;
    }

    /** A paper or series as the lists and details show it (TestPapers). */
    private JsonObject item(JsonObject record) {
        boolean isSeries = record.has("series_id");
        JsonObject o = new JsonObject();
        o.addProperty("test_id", Json.integer(record, "test_id"));
        o.addProperty("series_id", Json.integer(record, "series_id"));
        o.addProperty("is_paper", !isSeries);
        for (String key : new String[]{"name", "categories", "description", "published_date"}) {
            o.addProperty(key, Json.str(record, key));
        }
        double price = record.has("price") ? record.get("price").getAsDouble() : 0;
        for (String key : new String[]{"price", "total_actual_price", "total_price", "tutor_amount"}) {
            o.addProperty(key, price);
        }
        o.addProperty("is_trial", Json.integer(record, "is_trial"));
        o.addProperty("published", true);
        o.addProperty("publisher_id", Json.integer(record, "publisher_id"));
        o.addProperty("publisher", Json.str(state.user(Json.integer(record, "publisher_id")), "name"));
        o.addProperty("assigned_by_user_name", Json.str(o, "publisher"));
        o.addProperty("board_title", title("board_list", Json.integer(record, "board_id")));
        o.addProperty("class_title", title("class_list", Json.integer(record, "class_id")));
        o.addProperty("subject_title", title("subject_list", Json.integer(record, "subject_id")));
        int downloads = 0;
        for (JsonObject p : state.paperPurchases) {
            downloads += Json.integer(p, "parent_id") == 0 && Json.integer(p, "test_id") == Json.integer(record, "test_id")
                    && Json.integer(p, "series_id") == Json.integer(record, "series_id") ? 1 : 0;
        }
        o.addProperty("downloads", downloads);
        int questions = 0;
        int marks = 0;
        int duration = 0;
        int attempts = 0;
        for (JsonObject p : isSeries ? papersOf(record) : Collections.singletonList(record)) {
            for (JsonObject q : Json.objects(Json.array(p, "questions"))) {
                questions++;
                marks += Json.integer(q, "marks");
            }
            duration += Json.integer(p, "total_duration");
            attempts += Json.integer(p, "number_attempts");
        }
        o.addProperty("total_no_question", questions);
        o.addProperty("tests_question_count", questions);
        o.addProperty("max_marks", marks);
        o.addProperty("total_marks_of_all_question", marks);
        o.addProperty("total_duration", duration);
        o.addProperty("number_attempts", attempts);
        return o;
    }

    private String title(String list, int id) {
        for (JsonObject o : Json.objects(Json.array(state.paperFilters, list))) {
            if (Json.integer(o, "id") == id) {
                return Json.str(o, "title");
            }
        }
        return "";
    }

    // ---- orders and purchases ----

    private JsonObject order(Request r) {
        JsonObject ord = parseObject(r.param("ord_data"));
        JsonObject student = state.student(Json.integer(ord, "student_id"));
        if (student == null) {
            return Json.fail("Student not found.");
        }
        boolean isSeries = "SeriesDetail".equals(Json.str(ord, "model"));
        int paperId = Json.integer(ord, "paper_id");
        JsonObject record = isSeries ? series(paperId) : paper(paperId);
        if (record == null) {
            return Json.fail(isSeries ? "Series not found." : "Paper not found.");
        }
        int studentId = Json.integer(student, "id");
        for (JsonObject p : state.paperPurchases) {
            if (Json.integer(p, "student_id") == studentId && Json.integer(p, "parent_id") == 0
                    && Json.integer(p, isSeries ? "series_id" : "test_id") == paperId) {
                return Json.fail(isSeries ? "You have already bought this series." : "You have already bought this paper.");
            }
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", state.nextId());
        order.addProperty("student_id", studentId);
        order.addProperty("model", isSeries ? "SeriesDetail" : "Test");
        order.addProperty("paper_id", paperId);
        order.add("price", record.get("price"));
        order.addProperty("date", Json.str(ord, "date"));
        order.addProperty("paid", false);
        state.paperOrders.add(order);
        if (Json.integer(record, "is_trial") == 1) {
            order.addProperty("paid", true);
            buy(order);
            return Json.ok(Json.str(record, "name") + " is free and has been added to My Papers.");
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", Json.integer(order, "id"));
        return Json.with(Json.ok("Order placed; pay to unlock the paper."), "data", data);
    }

    private JsonObject updateOrder(Request r) {
        JsonObject order = Json.find(state.paperOrders, "id", r.intParam("order_id"));
        if (order == null || Json.integer(parseObject(r.param("ord_data")), "s_id") != Json.integer(order, "student_id")) {
            return Json.fail("Order not found.");
        }
        if (!Json.bool(order, "paid")) {
            return Json.fail("The payment of this order has not been received; the paper stays locked.");
        }
        if (Json.find(state.paperPurchases, "order_id", Json.integer(order, "id")) == null) {
            buy(order);
        }
        return Json.ok("Payment received; the paper is in My Papers.");
    }

    /** The payment gateway's confirmation of an order, which completes its purchase; only a test gives it (no payment is made here). */
    boolean markPaid(int orderId) {
        JsonObject order = Json.find(state.paperOrders, "id", orderId);
        if (order != null) {
            order.addProperty("paid", true);
            if (Json.find(state.paperPurchases, "order_id", orderId) == null) {
                buy(order);
            }
        }
        return order != null;
    }

    /** The purchase of a paid order; a series' papers are each bought with it, as its children. */
    private void buy(JsonObject order) {
        boolean isSeries = "SeriesDetail".equals(Json.str(order, "model"));
        int paperId = Json.integer(order, "paper_id");
        int parentId = addPurchase(order, isSeries ? 0 : paperId, isSeries ? paperId : 0, 0);
        if (isSeries) {
            for (JsonObject p : papersOf(series(paperId))) {
                addPurchase(order, Json.integer(p, "test_id"), paperId, parentId);
            }
        }
    }

    private int addPurchase(JsonObject order, int testId, int seriesId, int parentId) {
        JsonObject p = new JsonObject();
        p.addProperty("id", state.nextId());
        p.addProperty("order_id", Json.integer(order, "id"));
        p.addProperty("student_id", Json.integer(order, "student_id"));
        p.addProperty("test_id", testId);
        p.addProperty("series_id", seriesId);
        p.addProperty("parent_id", parentId);
        p.addProperty("purchase_date", LocalDate.now().format(ScheduleActions.DAY));
        state.paperPurchases.add(p);
        return Json.integer(p, "id");
    }

    private JsonObject purchases(Request r) {
        List<JsonObject> items = new ArrayList<>();
        for (int i = state.paperPurchases.size() - 1; i >= 0; i--) {
            JsonObject p = state.paperPurchases.get(i);
            if (Json.integer(p, "student_id") == r.intParam("student_id") && Json.integer(p, "parent_id") == 0
                    && matches(r, record(p))) {
                items.add(purchaseItem(p));
            }
        }
        return page(r, items, "No papers yet: buy one from Buy Papers.");
    }

    /** A bought paper or series: its catalogue item with the purchase id and the attempts used. */
    private JsonObject purchaseItem(JsonObject purchase) {
        JsonObject o = item(record(purchase));
        o.addProperty("id", Json.integer(purchase, "id"));
        o.addProperty("series_id", Json.integer(purchase, "series_id"));
        o.addProperty("attempted", resultsOf(Json.integer(purchase, "id")).size());
        o.addProperty("purchase_date", Json.str(purchase, "purchase_date"));
        return o;
    }

    // ---- attempts and results ----

    private JsonObject attempt(Request r) {
        JsonObject purchase = Json.find(state.paperPurchases, "id", r.intParam("purchase_id"));
        JsonObject paper = purchase == null ? null : paper(Json.integer(purchase, "test_id"));
        if (paper == null) {
            return refusal("Paper not found.");
        }
        JsonObject attempt = Json.find(state.paperAttempts, "purchase_id", Json.integer(purchase, "id"));
        JsonObject data = new JsonObject();
        data.addProperty("status", false);
        data.addProperty("is_already", attempt == null ? 0 : 1);
        if (attempt == null) {
            if (resultsOf(Json.integer(purchase, "id")).size() >= Json.integer(paper, "number_attempts")) {
                return refusal("No attempts left for this paper.");
            }
            attempt = new JsonObject();
            attempt.addProperty("purchase_id", Json.integer(purchase, "id"));
            attempt.addProperty("token", UUID.randomUUID().toString());
            attempt.addProperty("json", "{}");
            attempt.addProperty("question_classes", "{}");
            attempt.addProperty("time_left", Json.integer(paper, "total_duration") * 60);
            state.paperAttempts.add(attempt);
        }
        for (String key : new String[]{"token", "json", "question_classes", "time_left"}) {
            data.add(key, attempt.get(key));
        }
        return Json.with(Json.ok(""), "data", data);
    }

    /** An attempt the app may not start: it shows the message and closes. */
    private static JsonObject refusal(String message) {
        JsonObject data = new JsonObject();
        data.addProperty("status", true);
        return Json.with(Json.ok(message), "data", data);
    }

    /**
     * A frame of the attempt screen's WebSocket: keeps the chosen answers, the question states
     * and the seconds left of the running attempt it names (purchaseId and its token).
     */
    void autosave(String text) {
        JsonObject frame = parseObject(text);
        JsonObject attempt = Json.find(state.paperAttempts, "purchase_id", Json.integer(frame, "purchaseId"));
        if (attempt != null && Json.str(attempt, "token").equals(Json.str(frame, "token"))) {
            attempt.addProperty("json", Json.object(frame, "selectedQuestionsJson").toString());
            attempt.addProperty("question_classes", Json.object(frame, "questionClassesJson").toString());
            attempt.addProperty("time_left", Json.integer(frame, "timeLeft"));
        }
    }

    private JsonObject submit(Request r) {
        JsonObject purchase = purchaseOf(r);
        JsonObject paper = purchase == null ? null : paper(Json.integer(purchase, "test_id"));
        if (paper == null || Json.integer(paper, "test_id") != r.intParam("test_id")) {
            return Json.fail("Paper not found.");
        }
        int purchaseId = Json.integer(purchase, "id");
        int attempt = resultsOf(purchaseId).size() + 1;
        if (attempt > Json.integer(paper, "number_attempts")) {
            return Json.fail("No attempts left for this paper.");
        }
        JsonArray submitted;
        try {
            submitted = new JsonParser().parse(r.param("result_json")).getAsJsonArray();
        } catch (RuntimeException ex) {
            return Json.fail("Invalid answers.");
        }
        JsonObject answers = new JsonObject();
        for (JsonObject q : Json.objects(submitted)) {
            JsonArray checked = new JsonArray();
            for (JsonObject a : Json.objects(Json.array(q, "answers"))) {
                if (Json.bool(a, "checked")) {
                    checked.add(Json.integer(a, "answer_id"));
                }
            }
            answers.add(Json.str(q, "question_id"), checked);
        }
        JsonObject result = new JsonObject();
        result.addProperty("id", state.nextId());
        result.addProperty("purchase_id", purchaseId);
        result.addProperty("attempt", attempt);
        result.addProperty("date", LocalDate.now().format(ScheduleActions.DAY));
        result.add("answers", answers);
        score(paper, result);
        state.paperResults.add(result);
        state.paperAttempts.remove(Json.find(state.paperAttempts, "purchase_id", purchaseId));
        JsonObject answer = results(purchase, "");
        answer.addProperty("message", "Your paper has been submitted.");
        return answer;
    }

    /** A question is right when the checked answers are exactly its right ones, left when none is checked. */
    private static void score(JsonObject paper, JsonObject result) {
        int marks = 0;
        int total = 0;
        int[] counts = new int[3];
        for (JsonObject q : Json.objects(Json.array(paper, "questions"))) {
            Set<Integer> right = new HashSet<>();
            Set<Integer> checked = new HashSet<>();
            JsonArray chosen = Json.array(Json.object(result, "answers"), Json.str(q, "question_id"));
            for (JsonObject a : Json.objects(Json.array(q, "answers"))) {
                if (Json.bool(a, "right_ans")) {
                    right.add(Json.integer(a, "id"));
                }
                if (Json.contains(chosen, Json.integer(a, "id"))) {
                    checked.add(Json.integer(a, "id"));
                }
            }
            total += Json.integer(q, "marks");
            int kind = checked.isEmpty() ? 2 : checked.equals(right) ? 0 : 1;
            counts[kind]++;
            marks += kind == 0 ? Json.integer(q, "marks") : 0;
        }
        result.addProperty("marks", marks);
        result.addProperty("total_marks", total);
        String[] names = {"right", "wrong", "left"};
        int questions = counts[0] + counts[1] + counts[2];
        for (int i = 0; i < 3; i++) {
            result.addProperty("total_" + names[i] + "_questions", counts[i]);
            result.addProperty("total_" + names[i] + "_questions_percent",
                    questions == 0 ? 0 : Math.round(counts[i] * 100f / questions));
        }
    }

    /** The purchase's results (TestResult), first attempt first. */
    private JsonObject results(JsonObject purchase, String empty) {
        if (purchase == null) {
            return Json.fail("Paper not found.");
        }
        JsonArray data = new JsonArray();
        for (JsonObject result : resultsOf(Json.integer(purchase, "id"))) {
            JsonObject o = result.deepCopy();
            o.remove("answers");
            data.add(o);
        }
        return Json.with(data.size() == 0 ? Json.fail(empty) : Json.ok(""), "data", data);
    }

    private JsonObject resultDetail(Request r) {
        JsonObject result = Json.find(state.paperResults, "id", r.intParam("result_id"));
        JsonObject purchase = result == null ? null : Json.find(state.paperPurchases, "id", Json.integer(result, "purchase_id"));
        if (purchase == null) {
            return Json.fail("Result not found.");
        }
        return questionPaper(paper(Json.integer(purchase, "test_id")), result);
    }

    /**
     * The paper's questions (QuestionPaper). With a result, each answer also says whether it is
     * right and whether the student checked it, with the solution; without one, none of that.
     */
    private JsonObject questionPaper(JsonObject paper, JsonObject result) {
        if (paper == null) {
            return Json.fail("Paper not found.");
        }
        JsonArray data = new JsonArray();
        for (JsonObject q : Json.objects(Json.array(paper, "questions"))) {
            JsonObject o = new JsonObject();
            for (String key : new String[]{"question_id", "question", "is_multiple", "marks"}) {
                o.add(key, q.get(key));
            }
            JsonArray chosen = Json.array(Json.object(result, "answers"), Json.str(q, "question_id"));
            JsonArray answers = new JsonArray();
            for (JsonObject a : Json.objects(Json.array(q, "answers"))) {
                JsonObject answer = new JsonObject();
                answer.addProperty("id", Json.integer(a, "id"));
                answer.addProperty("option", Json.str(a, "option"));
                if (result != null) {
                    answer.addProperty("right_ans", Json.bool(a, "right_ans"));
                    answer.addProperty("checked", Json.contains(chosen, Json.integer(a, "id")));
                }
                answers.add(answer);
            }
            o.add("answers", answers);
            if (result != null) {
                o.addProperty("answer_explanation", Json.str(q, "answer_explanation"));
            }
            data.add(o);
        }
        JsonObject answer = Json.with(Json.ok(""), "data", data);
        answer.addProperty("test_title", Json.str(paper, "name"));
        answer.addProperty("assigned_by_user_name", Json.str(state.user(Json.integer(paper, "publisher_id")), "name"));
        return answer;
    }

    // ---- lookups ----

    private JsonObject paper(int testId) {
        return Json.find(state.papers, "test_id", testId);
    }

    private JsonObject series(int seriesId) {
        return Json.find(state.paperSeries, "series_id", seriesId);
    }

    private List<JsonObject> papersOf(JsonObject series) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement id : Json.array(series, "papers")) {
            JsonObject p = paper(id.getAsInt());
            if (p != null) {
                found.add(p);
            }
        }
        return found;
    }

    /** The paper or series a purchase is of. */
    private JsonObject record(JsonObject purchase) {
        int testId = Json.integer(purchase, "test_id");
        return testId != 0 ? paper(testId) : series(Json.integer(purchase, "series_id"));
    }

    /** The request's purchase_id when it is a purchase of its student_id, else null. */
    private JsonObject purchaseOf(Request r) {
        JsonObject p = Json.find(state.paperPurchases, "id", r.intParam("purchase_id"));
        return p != null && Json.integer(p, "student_id") == r.intParam("student_id") ? p : null;
    }

    private List<JsonObject> resultsOf(int purchaseId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject result : state.paperResults) {
            if (Json.integer(result, "purchase_id") == purchaseId) {
                found.add(result);
            }
        }
        return found;
    }

    private static JsonObject parseObject(String text) {
        try {
            return new JsonParser().parse(text).getAsJsonObject();
        } catch (RuntimeException ex) {
            return new JsonObject();
        }
    }
}
