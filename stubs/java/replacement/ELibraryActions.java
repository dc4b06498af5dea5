// Replacement for the app's backend server, which can't be had: the e-library, study material a tutor publishes and assigns to students, who study it (server-api.md section 7).
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.poi.extractor.ExtractorFactory;
import org.apache.poi.extractor.POITextExtractor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * state.studyMaterials records: id, tutor_id, created_by, title, description, class_category_id,
 * subject_id, type ("0" file, "1" video, "2" link), file_url, file_name, file_extension (a file lies in
 * the S3 replacement's study-material bucket under its file_name), status ("1" published, "0"
 * unpublished, "3" a video not uploaded yet), is_download, topic_ids and tag_ids (comma ids of the
 * tutor's topics and tags), created, job_id, and assigned: one entry a student (student_id, class_id,
 * publish_start_date, publish_end_date). A student sees the published items assigned to them; they
 * open only within the window, and only with a licence seat (license_status).
 */
final class ELibraryActions {

    /** The bucket the app's e-library screens read (StudyMaterialDetailFragment and its viewers). */
    static final String BUCKET = "example-study-bucket";
    private static final String BUCKET_URL = "https://" + BUCKET + ".s3-ap-southeast-1.amazonaws.com/";
    /** The validity window as AssignELibFragment sends it. */
    private static final DateTimeFormatter PICKED = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");
    /** Characters a line and lines a page of a converted document (Helvetica 11 on A4). */
    private static final int LINE = 90;
    private static final int PAGE_LINES = 52;

    private final State state;
    private final Views views;
    private final S3Replacement s3;

    ELibraryActions(State state, Views views, S3Replacement s3) {
        this.state = state;
        this.views = views;
        this.s3 = s3;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("get_study_material_list", this::tutorList);
        handlers.put("st_study_material_listNew", this::studentList);
        handlers.put("StudyMaterialSaveNew", this::save);
        handlers.put("StudyMaterialSaveForVideo", this::save);
        // pws.nactus.util.FileUploader's action: the video of a saved item
        handlers.put("upload_study_material_video", this::uploadVideo);
        handlers.put("convertwordtopdf", this::convertWordToPdf);
        handlers.put("get_studymaterial_tags_list", r -> Json.with(Json.ok(""), "tag_list", ofTutor(state.studyMaterialTags, r)));
        handlers.put("get_studymaterial_topics_list", r -> Json.with(Json.ok(""), "topic_list", ofTutor(state.studyMaterialTopics, r)));
        handlers.put("get_students_list", this::students);
        handlers.put("AssignStudentsForStudyMaterial", this::assign);
        handlers.put("studymaterial_change_status", this::changeStatus);
    }

    // ---- lists ----

    /** The tutor's items, filtered by class categories, subjects and a search text; newest first, paged. */
    private JsonObject tutorList(Request r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : state.studyMaterials) {
            if (Json.integer(m, "tutor_id") == r.intParam("tutor_id") && matches(m, r.param("search"))
                    && (!r.has("category_ids") || commaList(r.param("category_ids")).contains(Json.str(m, "class_category_id")))
                    && (!r.has("subject_ids") || commaList(r.param("subject_ids")).contains(Json.str(m, "subject_id")))) {
                found.add(m);
            }
        }
        return page(found, null, r);
    }

    /** The published items assigned to the student. */
    private JsonObject studentList(Request r) {
        JsonObject student = state.user(r.intParam("student_id"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : state.studyMaterials) {
            if (student != null && HomeworkActions.assignment(m, r.intParam("student_id")) != null
                    && Json.str(m, "status").equals("1") && matches(m, r.param("search"))) {
                found.add(m);
            }
        }
        return page(found, student, r);
    }

    private JsonObject page(List<JsonObject> found, JsonObject student, Request r) {
        found.sort(Comparator.comparing((JsonObject m) -> Json.str(m, "created")).thenComparing(m -> Json.integer(m, "id")).reversed());
        int limit = Math.max(r.intParam("limit"), 1);
        int from = (Math.max(r.intParam("page"), 1) - 1) * limit;
        JsonArray list = new JsonArray();
        for (JsonObject m : found.subList(Math.min(from, found.size()), Math.min(from + limit, found.size()))) {
            list.add(item(m, student));
        }
        return Json.with(list.size() == 0 ? Json.fail("No e-library content found.") : Json.ok(""), "data", list);
    }

    /** A record as StudyMaterialItem reads it; for a student, with their class, window and licence seat. */
    private JsonObject item(JsonObject m, JsonObject student) {
        JsonObject o = m.deepCopy();
        o.remove("assigned");
        o.addProperty("subjects_category_id", Json.str(m, "subject_id"));
        o.addProperty("subject_name", state.subjectName(Json.integer(m, "subject_id")));
        o.addProperty("class_category_name", Json.str(state.classCategory(Json.str(m, "class_category_id")), "name"));
        o.addProperty("topics_name", titles(state.studyMaterialTopics, Json.str(m, "topic_ids"), "topic_title"));
        o.addProperty("tags_name", titles(state.studyMaterialTags, Json.str(m, "tag_ids"), "tag_title"));
        o.addProperty("tutor_name", Json.str(state.user(Json.integer(m, "tutor_id")), "name"));
        o.addProperty("created_by_id", Json.str(m, "created_by"));
        o.addProperty("created_by", Json.str(state.user(Json.integer(m, "created_by")), "name"));
        Set<String> classIds = new LinkedHashSet<>();
        Set<String> classNames = new LinkedHashSet<>();
        for (JsonObject a : Json.objects(Json.array(m, "assigned"))) {
            classIds.add(Json.str(a, "class_id"));
            classNames.add(Json.str(state.classById(Json.integer(a, "class_id")), "title"));
        }
        o.addProperty("class_ids", String.join(",", classIds));
        o.addProperty("classes_name", String.join(",", classNames));
        o.addProperty("assign_students", String.valueOf(Json.array(m, "assigned").size()));
        JsonObject a = student == null ? null : HomeworkActions.assignment(m, Json.integer(student, "id"));
        o.addProperty("class_name", a == null ? "" : Json.str(state.classById(Json.integer(a, "class_id")), "title"));
        o.addProperty("publish_end_date", a == null ? "" : Json.str(a, "publish_end_date"));
        LocalDateTime now = LocalDateTime.now();
        o.addProperty("is_valid_date", a == null || (!now.isBefore(parse(Json.str(a, "publish_start_date"), ScheduleActions.DATE_TIME))
                && now.isBefore(parse(Json.str(a, "publish_end_date"), ScheduleActions.DATE_TIME))));
        o.addProperty("license_status", student == null || views.erpLicence() || Json.bool(student, "license_status"));
        return o;
    }

    // ---- save, files ----

    /** StudyMaterialSaveNew / StudyMaterialSaveForVideo: a new item, or an edit with study_material_id. */
    private JsonObject save(Request r) {
        int tutorId = r.intParam("tutor_id");
        JsonObject m = material(r.intParam("study_material_id"), tutorId);
        String type = r.param("type");
        if (state.user(tutorId) == null || (r.has("study_material_id") && m == null)) {
            return Json.fail("Study material not found.");
        }
        if (!r.has("title")) {
            return Json.fail("Please enter title!");
        }
        if (Json.str(state.classCategory(r.param("class_category_id")), "name").isEmpty()) {
            return Json.fail("Please select class category!");
        }
        if (state.subjectName(r.intParam("subject_id")).isEmpty()) {
            return Json.fail("Please select subject!");
        }
        if (!Arrays.asList("0", "1", "2").contains(type)) {
            return Json.fail("Please choose file type!");
        }
        if (!type.equals("1") && !r.has("file_url")) {
            return Json.fail(type.equals("2") ? "Please enter url!" : "Please browse and choose file!");
        }
        boolean created = m == null;
        if (created) {
            m = new JsonObject();
            m.addProperty("id", state.nextId());
            m.addProperty("tutor_id", tutorId);
            m.addProperty("created_by", r.intParam("created_by"));
            m.addProperty("created", ScheduleActions.DATE_TIME.format(LocalDateTime.now()));
            m.addProperty("job_id", "");
            m.add("assigned", new JsonArray());
            state.studyMaterials.add(m);
        }
        List<String> keys = new ArrayList<>(Arrays.asList("title", "description", "class_category_id", "subject_id", "type", "status"));
        if (!type.equals("1")) {
            // a video's file comes with its upload
            keys.addAll(Arrays.asList("file_url", "file_name", "file_extension"));
        }
        for (String key : keys) {
            m.addProperty(key, r.param(key));
        }
        m.addProperty("is_download", r.intParam("is_download") == 1);
        m.addProperty("topic_ids", idsOf(r.param("topic_ids"), state.studyMaterialTopics, "topic_title", tutorId));
        m.addProperty("tag_ids", idsOf(r.param("tag_ids"), state.studyMaterialTags, "tag_title", tutorId));
        JsonObject answer = Json.ok(created ? "Study material added successfully." : "Study material updated successfully.");
        answer.addProperty("study_material_id", Json.str(m, "id"));
        return answer;
    }

    /** The video of a saved video item (multipart "file"); ready at once, published when is_publish is 1. */
    private JsonObject uploadVideo(Request r) {
        JsonObject m = material(r.intParam("study_material_id"), r.intParam("user_id"));
        if (m == null || !Json.str(m, "type").equals("1")) {
            return Json.fail("Study material not found.");
        }
        if (r.files().isEmpty()) {
            return Json.fail("Please choose a video.");
        }
        UploadedFile video = r.files().get(0);
        String key = store(Json.integer(m, "tutor_id"), video.fileName, video.data, video.contentType);
        m.addProperty("file_name", key);
        m.addProperty("file_url", BUCKET_URL + key);
        m.addProperty("file_extension", video.fileName.substring(video.fileName.lastIndexOf('.') + 1));
        m.addProperty("status", r.intParam("is_publish") == 1 ? "1" : "0");
        // FileUploader's callback reads status "0" as success
        JsonObject answer = Json.ok("Video uploaded successfully.");
        answer.addProperty("status", "0");
        answer.addProperty("study_material_id", Json.str(m, "id"));
        return answer;
    }

    /** A Word file (multipart "file") converted to a PDF in the study-material bucket; data.file_url is its link. */
    private JsonObject convertWordToPdf(Request r) {
        if (state.user(r.intParam("tutor_id")) == null || r.files().isEmpty()) {
            return Json.fail("Please choose a file.");
        }
        UploadedFile word = r.files().get(0);
        byte[] pdf = pdfOf(word.data);
        if (pdf == null) {
            return Json.fail("Unable to convert " + word.fileName + " to PDF.");
        }
        String name = word.fileName.contains(".") ? word.fileName.substring(0, word.fileName.lastIndexOf('.')) : word.fileName;
        JsonObject data = new JsonObject();
        data.addProperty("file_url", BUCKET_URL + store(r.intParam("tutor_id"), name + ".pdf", pdf, "application/pdf"));
        JsonObject answer = Json.ok("");
        answer.add("data", data);
        return answer;
    }

    /** The text of a Word file (.doc or .docx, read by POI) set in plain pages by PDFBox; null when it can't be read. */
    static byte[] pdfOf(byte[] word) {
        try (POITextExtractor extractor = ExtractorFactory.createExtractor(new ByteArrayInputStream(word));
             PDDocument pdf = new PDDocument()) {
            List<String> lines = new ArrayList<>();
            for (String paragraph : extractor.getText().split("\r?\n")) {
                // Helvetica's WinAnsi encoding holds Latin-1 only
                String rest = paragraph.replace('\t', ' ').replaceAll("[^\\x20-\\x7E\\xA0-\\xFF]", "?").trim();
                while (rest.length() > LINE) {
                    int cut = rest.lastIndexOf(' ', LINE);
                    cut = cut > 0 ? cut : LINE;
                    lines.add(rest.substring(0, cut));
                    rest = rest.substring(cut).trim();
                }
                lines.add(rest);
            }
            PDPageContentStream text = null;
            for (int i = 0; i < lines.size(); i++) {
                if (i % PAGE_LINES == 0) {
                    if (text != null) {
                        text.endText();
                        text.close();
                    }
                    PDPage page = new PDPage(PDRectangle.A4);
                    pdf.addPage(page);
                    text = new PDPageContentStream(pdf, page);
                    text.beginText();
                    text.setFont(PDType1Font.HELVETICA, 11);
                    text.setLeading(14);
                    text.newLineAtOffset(50, 790);
                }
                text.showText(lines.get(i));
                text.newLine();
            }
            text.endText();
            text.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            pdf.save(out);
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Puts a private file in the study-material bucket under a new key, which it returns. */
    private String store(int tutorId, String fileName, byte[] data, String contentType) {
        String key = tutorId + "_" + System.currentTimeMillis() + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        s3.keep(BUCKET + "/" + key, data, contentType);
        return key;
    }

    // ---- assignment, status ----

    /** get_students_list: the class's students, those the item is assigned to apart (checked, fixed). */
    private JsonObject students(Request r) {
        JsonObject c = state.classById(r.intParam("class_id"));
        JsonObject m = material(r.intParam("study_material_id"), r.intParam("tutor_id"));
        if (c == null || m == null || Json.integer(c, "tutor_id") != r.intParam("tutor_id")) {
            return Json.fail("Class not found.");
        }
        JsonArray assigned = new JsonArray();
        JsonArray notAssigned = new JsonArray();
        for (JsonObject student : state.studentsOf(c)) {
            boolean has = HomeworkActions.assignment(m, Json.integer(student, "id")) != null;
            JsonObject o = new JsonObject();
            o.addProperty("id", Json.str(student, "id"));
            o.addProperty("name", Json.str(student, "name"));
            o.addProperty("assigned", has);
            o.addProperty("disabled", has);
            (has ? assigned : notAssigned).add(o);
        }
        JsonObject data = new JsonObject();
        data.add("Assigned", assigned);
        data.add("NotAssigned", notAssigned);
        JsonObject answer = Json.ok("");
        answer.add("data", data);
        return answer;
    }

    /** AssignStudentsForStudyMaterial: the chosen students of the class get the item for the window. */
    private JsonObject assign(Request r) {
        JsonObject m = material(r.intParam("study_material_id"), r.intParam("tutor_id"));
        JsonObject c = state.classById(r.intParam("class_id"));
        if (m == null || c == null || Json.integer(c, "tutor_id") != r.intParam("tutor_id")) {
            return Json.fail("Study material not found.");
        }
        LocalDateTime from = parse(r.param("publish_start_date"), PICKED);
        LocalDateTime till = parse(r.param("publish_end_date"), PICKED);
        if (from == null || till == null) {
            return Json.fail("Please enter valid from and valid till date!");
        }
        if (!till.isAfter(from)) {
            return Json.fail("Valid till date can not less than from date");
        }
        int count = 0;
        for (String s : r.param("student_ids").split(",")) {
            int studentId = Json.toInt(s, 0);
            if (!Json.contains(Json.array(c, "students"), studentId)) {
                continue;
            }
            JsonObject a = HomeworkActions.assignment(m, studentId);
            if (a == null) {
                a = new JsonObject();
                a.addProperty("student_id", studentId);
                m.getAsJsonArray("assigned").add(a);
            }
            a.addProperty("class_id", Json.integer(c, "class_id"));
            a.addProperty("publish_start_date", ScheduleActions.DATE_TIME.format(from));
            a.addProperty("publish_end_date", ScheduleActions.DATE_TIME.format(till));
            count++;
        }
        return count == 0 ? Json.fail("Please choose students to assign!") : Json.ok("Study material assigned successfully.");
    }

    /** studymaterial_change_status: delete (is_delete 1), or publish / unpublish (active_status 1 / 0). */
    private JsonObject changeStatus(Request r) {
        JsonObject m = material(r.intParam("study_material_id"), 0);
        if (m == null) {
            return Json.fail("Study material not found.");
        }
        if (r.intParam("is_delete") == 1) {
            state.studyMaterials.remove(m);
            return Json.ok("Study material deleted successfully.");
        }
        String status = r.param("active_status");
        if (Json.str(m, "status").equals("3") || !Arrays.asList("0", "1").contains(status)) {
            return Json.fail("This study material can not be published yet.");
        }
        m.addProperty("status", status);
        return Json.ok(status.equals("1") ? "Study material published successfully." : "Study material unpublished successfully.");
    }

    // ---- records ----

    /** The item of that id (of that tutor, unless tutorId is 0), or null. */
    private JsonObject material(int id, int tutorId) {
        for (JsonObject m : state.studyMaterials) {
            if (Json.integer(m, "id") == id && (tutorId == 0 || Json.integer(m, "tutor_id") == tutorId)) {
                return m;
            }
        }
        return null;
    }

    private static boolean matches(JsonObject m, String search) {
        String s = search.toLowerCase();
        return Json.str(m, "title").toLowerCase().contains(s) || Json.str(m, "description").toLowerCase().contains(s);
    }

    private static JsonArray ofTutor(List<JsonObject> records, Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject o : records) {
            if (Json.integer(o, "tutor_id") == r.intParam("tutor_id")) {
                list.add(o);
            }
        }
        return list;
    }

    /** Tag or topic fields (comma ids, or names of new ones) as the comma ids of the tutor's records, new names added. */
    private String idsOf(String param, List<JsonObject> records, String titleKey, int tutorId) {
        List<String> ids = new ArrayList<>();
        for (String part : param.split(",")) {
            String name = part.trim();
            JsonObject found = null;
            for (JsonObject o : records) {
                if (Json.integer(o, "tutor_id") == tutorId && (Json.str(o, "id").equals(name) || Json.str(o, titleKey).equalsIgnoreCase(name))) {
                    found = o;
                }
            }
            if (found == null && !name.isEmpty()) {
                found = new JsonObject();
                found.addProperty("id", state.nextId());
                found.addProperty("tutor_id", tutorId);
                found.addProperty(titleKey, name);
                records.add(found);
            }
            if (found != null && !ids.contains(Json.str(found, "id"))) {
                ids.add(Json.str(found, "id"));
            }
        }
        return String.join(",", ids);
    }

    private static String titles(List<JsonObject> records, String commaIds, String titleKey) {
        List<String> titles = new ArrayList<>();
        for (JsonObject o : records) {
            if (commaList(commaIds).contains(Json.str(o, "id"))) {
                titles.add(Json.str(o, titleKey));
            }
        }
        return String.join(",", titles);
    }

    private static List<String> commaList(String text) {
        List<String> list = new ArrayList<>();
        for (String s : text.split(",")) {
            list.add(s.trim());
        }
        return list;
    }

    private static LocalDateTime parse(String text, DateTimeFormatter format) {
        try {
            return LocalDateTime.parse(text, format);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
