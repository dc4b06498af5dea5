// Replacement for the app's backend server, which can't be had: the in-memory state, seeded from stubs/seed.json.
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Everything the replacement knows. Records are Gson JsonObjects, as in seed.json, so that
 * actions added later can keep new keys on them without new classes. Not thread-safe:
 * the server runs one action at a time while holding this object's lock.
 */
final class State {

    final JsonObject institute;
    final List<JsonObject> countries;
    final List<JsonObject> subjects;
    final List<JsonObject> users;
    final List<JsonObject> members;
    final List<JsonObject> classes;
    /** Class categories: id, name, subjects (comma subject ids; the subject tree of the class forms). */
    final List<JsonObject> classCategories;
    /** Students asking to join a class (applyclass, self registration), not yet mapped. */
    final List<JsonObject> joinRequests;
    /** Students asking for a trial class. */
    final List<JsonObject> trialRequests;
    /** Chat/inbox messages: id, from_id, to_id, text, messageType, time, read. */
    final List<JsonObject> messages;
    /** Notifications to one user: id, user_id, type (general|homework|circular), read, broadcast_id (a notice's). */
    final List<JsonObject> notifications;
    /** Notice categories a tutor picks (get_broadcast_cat_list): id, category_name, type (as in notifications). */
    final List<JsonObject> broadcastCategories;
    /** Notices a tutor sent to a class: id, tutor_id, class_id, category_id, msg, messageType, time. */
    final List<JsonObject> broadcasts;
    /** Address / bank detail change requests for the admin. */
    final List<JsonObject> changeRequests;
    /** OTP requests made by validate_mobile. */
    final List<JsonObject> otpRequests;
    /** help / report_bug / add_feedback entries: id, type, user_id, name, mobile, query, device_id, created. */
    final List<JsonObject> feedback;
    /**
     * Changes to single class occurrences (add_schedule / cancel_schedule): id, class_id, date (the
     * regular date, dd-MM-yyyy), todate (the date it moved to, "" if it stays), time, active_status
     * (1 rescheduled, 0 cancelled), user_member_id.
     */
    final List<JsonObject> scheduleChanges;
    /** Enquiries (admission leads): id, tutor_id, the keys of user_inquires_list, inquiry_status "0"/"1"/"2". */
    final List<JsonObject> enquiries;
    /**
     * Events (add_event): event_id, tutor_id, class_ids [..], title, type, type_other, notification,
     * user_member_id, date, end_date, day_for_class ("0".."6", Sunday 0), start_time, duration (HH:mm), is_active.
     */
    final List<JsonObject> events;
    /** Option lists of the tutor profile screens: states, cities, areas, qualifications, subject categories ... */
    final JsonObject profileOptions;
    /** Attendance marks: class_id, date (dd-MM-yyyy), student_id, selected (1 present, 0 absent, 2 leave). */
    final List<JsonObject> attendance;
    /** The institute's holidays: date (yyyy-MM-dd; none for a weekly off-day named by title), title, color. */
    final List<JsonObject> holidays;
    /** Leave reasons: id, reason_title ("Other" asks for a detail). */
    final List<JsonObject> leaveReasons;
    /**
     * Leave requests: id, student_id, class_id, reason_type, other_reason_detail, start_date, end_date
     * (dd-MM-yyyy), approved_status ("0" pending, "1" approved, "2" rejected, "5" cancelled), approved_by, created.
     */
    final List<JsonObject> leaveRequests;
    /** Homework (HomeworkActions) with its assignment to each student. */
    final List<JsonObject> homework;
    /** The access and secret key of the S3 replacement (get_s3_details). */
    final JsonObject s3;
    /** E-library items (ELibraryActions) with their assignments to students, and each tutor's tags and topics. */
    final List<JsonObject> studyMaterials;
    final List<JsonObject> studyMaterialTags;
    final List<JsonObject> studyMaterialTopics;
    /** Online test catalogue: paper_filters {board_list, class_list, subject_list: [{id, title}]}. */
    final JsonObject paperFilters;
    /**
     * Test papers: test_id, name, publisher_id, board_id, class_id, subject_id, categories, description,
     * price, is_trial (1 free), total_duration (minutes), number_attempts, published_date, questions
     * [{question_id, question, is_multiple, marks, answer_explanation, answers [{id, option, right_ans}]}].
     */
    final List<JsonObject> papers;
    /** Series of papers: series_id, the catalogue keys of a paper, papers [test_id, ..]. */
    final List<JsonObject> paperSeries;
    /** Paper and series orders: id, student_id, model (Test|SeriesDetail), paper_id, price, date, paid. */
    final List<JsonObject> paperOrders = new ArrayList<>();
    /** Purchases of paid orders: id, order_id, student_id, test_id (0 for a series), series_id, parent_id (the series purchase), purchase_date. */
    final List<JsonObject> paperPurchases = new ArrayList<>();
    /** Running attempts, autosaved over the WebSocket: purchase_id, token, json, question_classes, time_left. */
    final List<JsonObject> paperAttempts = new ArrayList<>();
    /** Submitted attempts: id, purchase_id, attempt, date, answers {question_id: [answer_id]}, marks, total_marks, right, wrong, left. */
    final List<JsonObject> paperResults = new ArrayList<>();
    /** Exams of a class: exam_id, class_id, subject_id, short_title, long_title, date (dd-MM-yyyy), max_marks. */
    final List<JsonObject> exams;
    /** Marks of an exam: exam_id, student_id, mark (a number, or "A" for absent). */
    final List<JsonObject> marks;
    /** Report cards: report_card_id, class_id, student_id, report_card_name, report_card_url, publish_date (MM-dd-yyyy). */
    final List<JsonObject> reportCards;
    /** Reviews of an institute (tutorreviewadd): tutor_id, student_id, review_title, review_description, rating. */
    final List<JsonObject> reviews;
    /**
     * Notes on sale: notes_id, tutor_id, title, description, price, subjects_category_id, notes_class_id,
     * notes_topic_id, topic_other, file_name (kept in uploadedFiles), doc_type, file_size, no_of_pages,
     * active (1 live), is_disabled (true while the tutor keeps it on sale, as TutorNotesListAdapter reads it).
     */
    final List<JsonObject> notes;
    /** The classes and topics notes are filed under (notesdata, getSubjectTopics); a topic without subject_id fits all. */
    final List<JsonObject> notesClasses;
    final List<JsonObject> notesTopics;
    /** Percentages added to a note's price: vat_perc, tax_perc, transaction_perc (of price and taxes). */
    final JsonObject notesCharges;
    /** Notes in students' carts: user_id, notes_id. */
    final List<JsonObject> notesCarts = new ArrayList<>();
    /** Notes orders (getorderid): order_id, student_id, notes_id, tutor_id, amount, paid. */
    final List<JsonObject> notesOrders = new ArrayList<>();
    /** Reviews of bought notes: review_id, notes_id, student_id, review_title, review_description, rating, date. */
    final List<JsonObject> notesReviews = new ArrayList<>();
    /** NewsToon's news items: level (1-5), title, description, category, image_url, did_you_knows, difficult_words. */
    final List<JsonObject> news;
    /** NewsToon's weekly quiz questions: level, question, choice_1..choice_3, correct (the right choice's text). */
    final List<JsonObject> newsQuizzes;
    /** The NewsToon reading level of each subscribed student (news_toon_key), by student id. */
    final JsonObject newsLevels;
    /**
     * E-courses of the store: id, title, description, price, duration (days of validity), file_url,
     * library_items [{id, title, type ("0" PDF, "1" video), file_name (S3 key), content (the file's text)}].
     */
    final List<JsonObject> ecourses;
    /** E-course orders (getorderid with ecourse_id): order_id, student_id, ecourse_id, amount, paid, paid_date (yyyy-MM-dd). */
    final List<JsonObject> ecourseOrders = new ArrayList<>();
    /** Fee templates: id, tutor_id, title, is_fee_part_payment, is_fee_breakup, installments [{date (dd-MM-yyyy), installment, heads {head: amount}}]. */
    final List<JsonObject> feeTemplates;
    /** Fee categories of students: id, tutor_id, title. */
    final List<JsonObject> feeCategories;
    /** The fee template a student pays in a class: student_id, class_id, template_id. */
    final List<JsonObject> studentFees;
    /** Fee payments: transaction_id, nactus_refrence_id, student_id, class_id, date, amount, payment_type, status, remark, cheque_no, cheque_date, cheque_bank_name. */
    final List<JsonObject> feePayments;
    /** Photo albums: album_id, tutor_id, parent_id (0 for a parent album), name, cover_photo, status (visible to students), photos [URL]. */
    final List<JsonObject> albums;
    /** Files received in multipart posts (in memory only). */
    final List<UploadedFile> uploadedFiles = new ArrayList<>();
    /** The server's own address ("http://127.0.0.1:PORT/"), for URLs of files it serves. */
    String baseUrl = "";

    private int lastId;

    private State(JsonObject seed) {
        institute = Json.object(seed, "institute");
        countries = Json.objects(Json.array(seed, "countries"));
        subjects = Json.objects(Json.array(seed, "subjects"));
        users = Json.objects(Json.array(seed, "users"));
        members = Json.objects(Json.array(seed, "members"));
        classes = Json.objects(Json.array(seed, "classes"));
        classCategories = Json.objects(Json.array(seed, "class_categories"));
        joinRequests = Json.objects(Json.array(seed, "join_requests"));
        trialRequests = Json.objects(Json.array(seed, "trial_requests"));
        messages = Json.objects(Json.array(seed, "messages"));
        notifications = Json.objects(Json.array(seed, "notifications"));
        broadcastCategories = Json.objects(Json.array(seed, "broadcast_categories"));
        broadcasts = Json.objects(Json.array(seed, "broadcasts"));
        changeRequests = new ArrayList<>();
        otpRequests = new ArrayList<>();
        feedback = Json.objects(Json.array(seed, "feedback"));
        scheduleChanges = Json.objects(Json.array(seed, "schedule_changes"));
        enquiries = Json.objects(Json.array(seed, "enquiries"));
        events = Json.objects(Json.array(seed, "events"));
        profileOptions = Json.object(seed, "profile_options");
        attendance = Json.objects(Json.array(seed, "attendance"));
        holidays = Json.objects(Json.array(seed, "holidays"));
        leaveReasons = Json.objects(Json.array(seed, "leave_reasons"));
        leaveRequests = Json.objects(Json.array(seed, "leave_requests"));
        homework = Json.objects(Json.array(seed, "homework"));
        s3 = Json.object(seed, "s3");
        studyMaterials = Json.objects(Json.array(seed, "study_materials"));
        studyMaterialTags = Json.objects(Json.array(seed, "study_material_tags"));
        studyMaterialTopics = Json.objects(Json.array(seed, "study_material_topics"));
        paperFilters = Json.object(seed, "paper_filters");
        papers = Json.objects(Json.array(seed, "papers"));
        paperSeries = Json.objects(Json.array(seed, "paper_series"));
        exams = Json.objects(Json.array(seed, "exams"));
        marks = Json.objects(Json.array(seed, "marks"));
        reportCards = Json.objects(Json.array(seed, "report_cards"));
        reviews = Json.objects(Json.array(seed, "reviews"));
        notes = Json.objects(Json.array(seed, "notes"));
        notesClasses = Json.objects(Json.array(seed, "notes_classes"));
        notesTopics = Json.objects(Json.array(seed, "notes_topics"));
        notesCharges = Json.object(seed, "notes_charges");
        news = Json.objects(Json.array(seed, "news"));
        newsQuizzes = Json.objects(Json.array(seed, "news_quizzes"));
        newsLevels = Json.object(seed, "news_levels");
        ecourses = Json.objects(Json.array(seed, "ecourses"));
        feeTemplates = Json.objects(Json.array(seed, "fee_templates"));
        feeCategories = Json.objects(Json.array(seed, "fee_categories"));
        studentFees = Json.objects(Json.array(seed, "student_fees"));
        feePayments = Json.objects(Json.array(seed, "fee_payments"));
        albums = Json.objects(Json.array(seed, "albums"));
        lastId = highestId();
    }

    static State load(Path seedFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            return new State(new JsonParser().parse(reader).getAsJsonObject());
        }
    }

    /** A fresh id, larger than every id in the seed and every id handed out before. */
    int nextId() {
        lastId++;
        return lastId;
    }

    private int highestId() {
        int max = 1000;
        for (JsonObject u : users) {
            max = Math.max(max, Json.integer(u, "id"));
        }
        for (JsonObject m : members) {
            max = Math.max(max, Json.integer(m, "member_id"));
        }
        for (JsonObject c : classes) {
            max = Math.max(max, Json.integer(c, "class_id"));
        }
        for (JsonObject f : feedback) {
            max = Math.max(max, Json.integer(f, "id"));
        }
        for (JsonObject s : scheduleChanges) {
            max = Math.max(max, Json.integer(s, "id"));
        }
        for (List<JsonObject> chatRecords : Arrays.asList(messages, notifications, broadcasts)) {
            for (JsonObject o : chatRecords) {
                max = Math.max(max, Json.integer(o, "id"));
            }
        }
        for (JsonObject e : enquiries) {
            max = Math.max(max, Json.integer(e, "id"));
        }
        for (JsonObject e : events) {
            max = Math.max(max, Json.integer(e, "event_id"));
        }
        for (JsonObject n : notes) {
            max = Math.max(max, Json.integer(n, "notes_id"));
        }
        return max;
    }

    // ---- users ----

    JsonObject user(int id) {
        for (JsonObject u : users) {
            if (Json.integer(u, "id") == id) {
                return u;
            }
        }
        return null;
    }

    /** A tutor, institute or branch account (not a student), or null. */
    JsonObject tutor(int id) {
        JsonObject u = user(id);
        return u == null || isStudent(u) ? null : u;
    }

    /** A student account, or null. */
    JsonObject student(int id) {
        JsonObject u = user(id);
        return isStudent(u) ? u : null;
    }

    /** Users whose mobile, uuid or chat username is the given login text (uuid/username case-insensitive). */
    List<JsonObject> usersByLogin(String login) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : users) {
            if (login.equals(Json.str(u, "mobile"))
                    || login.equalsIgnoreCase(Json.str(u, "uuid"))
                    || login.equalsIgnoreCase(Json.str(u, "username"))) {
                found.add(u);
            }
        }
        return found;
    }

    /** Users with that mobile; with a country id, only those of that country. */
    List<JsonObject> usersByMobile(String mobile, String countryId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : usersByMobile(mobile)) {
            if (Json.isEmpty(countryId) || countryId.equals(Json.str(u, "country_id"))) {
                found.add(u);
            }
        }
        return found;
    }

    List<JsonObject> usersByMobile(String mobile) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : users) {
            if (mobile.equals(Json.str(u, "mobile"))) {
                found.add(u);
            }
        }
        return found;
    }

    JsonObject userByUuid(String uuid) {
        for (JsonObject u : users) {
            if (uuid.equalsIgnoreCase(Json.str(u, "uuid")) || uuid.equalsIgnoreCase(Json.str(u, "username"))) {
                return u;
            }
        }
        return null;
    }

    static boolean isStudent(JsonObject user) {
        return "Student".equalsIgnoreCase(Json.str(user, "role"));
    }

    /** Other student accounts sharing this student's mobile (siblings). */
    List<JsonObject> siblingsOf(JsonObject user) {
        List<JsonObject> found = new ArrayList<>();
        if (!isStudent(user)) {
            return found;
        }
        for (JsonObject u : usersByMobile(Json.str(user, "mobile"))) {
            if (isStudent(u) && u != user) {
                found.add(u);
            }
        }
        return found;
    }

    /** Branch accounts whose parent is the given institute user. */
    List<JsonObject> branchesOf(int userId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : users) {
            if (Json.integer(u, "parent_id") == userId && userId != 0) {
                found.add(u);
            }
        }
        return found;
    }

    /** The institute's own account (owner of the academic years and the student menu). */
    JsonObject owner() {
        return user(Json.integer(institute, "owner_id"));
    }

    // ---- faculty, classes, subjects, countries ----

    List<JsonObject> membersOf(int ownerId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : members) {
            if (Json.integer(m, "owner_id") == ownerId) {
                found.add(m);
            }
        }
        return found;
    }

    JsonObject member(int memberId) {
        for (JsonObject m : members) {
            if (Json.integer(m, "member_id") == memberId) {
                return m;
            }
        }
        return null;
    }

    JsonObject classById(int classId) {
        for (JsonObject c : classes) {
            if (Json.integer(c, "class_id") == classId) {
                return c;
            }
        }
        return null;
    }

    /** Classes owned by the tutor, limited to one academic year when academicYearId is not empty. */
    List<JsonObject> classesOfTutor(int tutorId, String academicYearId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : classes) {
            if (Json.integer(c, "tutor_id") == tutorId && inYear(c, academicYearId)) {
                found.add(c);
            }
        }
        return found;
    }

    /** Classes the student is mapped to. */
    List<JsonObject> classesOfStudent(int studentId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : classes) {
            if (Json.contains(Json.array(c, "students"), studentId)) {
                found.add(c);
            }
        }
        return found;
    }

    /** The students mapped to the class. */
    List<JsonObject> studentsOf(JsonObject c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement id : Json.array(c, "students")) {
            JsonObject u = user(Json.toInt(id.getAsString(), 0));
            if (u != null) {
                found.add(u);
            }
        }
        return found;
    }

    /** Changes made to the occurrences of one class. */
    List<JsonObject> scheduleChangesOf(int classId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : scheduleChanges) {
            if (Json.integer(s, "class_id") == classId) {
                found.add(s);
            }
        }
        return found;
    }

    JsonObject scheduleChange(int id) {
        for (JsonObject s : scheduleChanges) {
            if (Json.integer(s, "id") == id) {
                return s;
            }
        }
        return null;
    }

    private static boolean inYear(JsonObject c, String academicYearId) {
        return Json.isEmpty(academicYearId) || academicYearId.equals(Json.str(c, "academic_year_id"));
    }

    String subjectName(int subjectId) {
        for (JsonObject s : subjects) {
            if (Json.integer(s, "id") == subjectId) {
                return Json.str(s, "name");
            }
        }
        return "";
    }

    /** The names of the subjects of comma ids, ", " between. */
    String subjectNames(String commaIds) {
        StringBuilder sb = new StringBuilder();
        for (String s : commaIds.split(",")) {
            String name = subjectName(Json.toInt(s, 0));
            if (!name.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(name);
            }
        }
        return sb.toString();
    }

    JsonObject classCategory(String id) {
        return Json.find(classCategories, "id", id);
    }

    JsonObject country(String countryId) {
        for (JsonObject c : countries) {
            if (Json.str(c, "id").equals(countryId)) {
                return c;
            }
        }
        return null;
    }

    JsonArray academicYearsOf(JsonObject user) {
        JsonArray years = Json.array(user, "academic_years");
        if (years.size() == 0 && owner() != null) {
            years = Json.array(owner(), "academic_years");
        }
        return years;
    }
}
