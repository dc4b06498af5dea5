// Replacement for the app's backend server, which can't be had: the tutor profile wizard and its option lists (server-api.md section 2).
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.Base64;
import java.util.Map;

/**
 * tutorprofile (step 1 personal info, 2 qualifications, 3 tutoring details; answers the user object
 * with the profile_progress computed from what is saved), its option lists tutorprofiledata2/3/4 and
 * area (seed key profile_options), updateUserImage (the photo is kept and served under uploads/),
 * resend_email_verification.
 */
final class TutorProfileActions {

    private final State state;
    private final Views views;

    TutorProfileActions(State state, Views views) {
        this.state = state;
        this.views = views;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("tutorprofile", this::saveStep);
        handlers.put("tutorprofiledata2", this::qualificationOptions);
        handlers.put("tutorprofiledata3", this::tutoringOptions);
        handlers.put("tutorprofiledata4", this::addressOptions);
        handlers.put("area", this::areas);
        handlers.put("updateUserImage", this::updateUserImage);
        handlers.put("resend_email_verification", this::resendEmailVerification);
    }

    private JsonArray options(String key) {
        return Json.array(state.profileOptions, key);
    }

    private JsonObject option(String key, int id) {
        for (JsonObject o : Json.objects(options(key))) {
            if (Json.integer(o, "id") == id) {
                return o;
            }
        }
        return null;
    }

    private JsonObject saveStep(Request r) {
        JsonObject user = state.tutor(r.intParam("user_id"));
        if (user == null) {
            return Json.fail("User not found.");
        }
        String refusal;
        switch (r.param("step")) {
            case "1":
                refusal = savePersonalInfo(user, r);
                break;
            case "2":
                refusal = saveQualification(user, r);
                break;
            case "3":
                refusal = saveTutoringDetails(user, r);
                break;
            default:
                refusal = "Unknown step.";
        }
        if (refusal != null) {
            return Json.fail(refusal);
        }
        JsonObject answer = Json.ok("Profile updated successfully.");
        answer.add("data", views.user(user, ""));
        return answer;
    }

    /** Step 1; an individual tutor without an id proof on file must send one (part id_proff). */
    private String savePersonalInfo(JsonObject user, Request r) {
        JsonObject st = option("states", r.intParam("state_id"));
        JsonObject city = option("cities", r.intParam("city_id"));
        String email = r.param("email");
        String type = Json.str(user, "role_user_type");
        boolean proofNeeded = (type.equals("4") || type.isEmpty()) && Json.integer(user, "is_id_proff") == 0;
        boolean proofSent = false;
        for (UploadedFile file : r.files()) {
            proofSent |= file.field.equals("id_proff") && file.size() > 0;
        }
        if (r.param("dob").isEmpty()) {
            return "Date of birth required.";
        }
        if (st == null || city == null || Json.integer(city, "state_id") != Json.integer(st, "id")) {
            return "Please select state and city.";
        }
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return "Please enter valid email.";
        }
        if (proofNeeded && (!proofSent || option("document_types", r.intParam("document_type")) == null)) {
            return "Please select your id proof.";
        }
        for (String key : new String[]{"dob", "gender", "website_url", "alternate_contact", "off_address", "pincode",
                "landmark", "state_id", "city_id"}) {
            user.addProperty(key, r.param(key));
        }
        user.addProperty("state", Json.str(st, "name"));
        user.addProperty("area_value", r.param("area"));
        user.addProperty("area", 0);
        for (JsonObject area : Json.objects(options("areas"))) {
            if (Json.integer(area, "city_id") == Json.integer(city, "id") && Json.str(area, "name").equalsIgnoreCase(r.param("area"))) {
                user.addProperty("area", Json.integer(area, "id"));
            }
        }
        if (!email.isEmpty() && !email.equalsIgnoreCase(Json.str(user, "email"))) {
            user.addProperty("email", email);
            user.addProperty("email_verified", false);
        }
        if (proofSent) {
            user.addProperty("is_id_proff", 1);
            user.addProperty("document_type", r.param("document_type"));
        }
        return null;
    }

    /** Step 2: teaching type (not for institutes), qualifications [{id, other}] of the option lists, teaching since. */
    private String saveQualification(JsonObject user, Request r) {
        JsonArray academic = qualifications(r.param("acadmic_qualification"), "academic_qualifications");
        JsonArray vocational = qualifications(r.param("vacational_qualification"), "vocational_qualifications");
        if (!Views.isInstitute(user) && option("teaching_types", r.intParam("teaching_type_id")) == null) {
            return "Please select teaching type.";
        }
        if (academic == null || vocational == null) {
            return "Please select qualification.";
        }
        if (!r.param("teaching_since").matches("[0-9]{4}")) {
            return "Please select teaching since.";
        }
        user.addProperty("teaching_type_id", r.param("teaching_type_id"));
        user.add("academic_qualification", academic);
        user.add("vocational_qualification", vocational);
        user.addProperty("teaching_since", r.param("teaching_since"));
        return null;
    }

    /** The posted [{id, other}] with the names of the list, or null when it names an unknown one. */
    private JsonArray qualifications(String posted, String listKey) {
        JsonArray list = new JsonArray();
        try {
            JsonElement parsed = new JsonParser().parse(posted.isEmpty() ? "[]" : posted);
            for (JsonObject q : Json.objects(parsed.getAsJsonArray())) {
                JsonObject known = option(listKey, Json.integer(q, "id"));
                if (known == null) {
                    return null;
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", Json.integer(known, "id"));
                o.addProperty("name", Json.str(known, "name"));
                o.addProperty("other", Json.str(q, "other"));
                list.add(o);
            }
        } catch (JsonSyntaxException | IllegalStateException ex) {
            return null;
        }
        return list;
    }

    /** Step 3: comma id lists of the option lists; every subject taught must be a known subject. */
    private String saveTutoringDetails(JsonObject user, Request r) {
        for (String id : r.param("subject_teach").split(",")) {
            if (state.subjectName(Json.toInt(id, 0)).isEmpty()) {
                return "Please choose subject to teach.";
            }
        }
        for (String key : new String[]{"medium", "place_tuition_id", "teaching_style", "profession_id", "max_students",
                "subject_teach"}) {
            user.addProperty(key, r.param(key));
        }
        user.addProperty("residential_address_same", r.param("residential_address_same").equals("1"));
        return null;
    }

    private JsonObject qualificationOptions(Request r) {
        JsonObject user = state.tutor(r.intParam("user_id"));
        if (user == null) {
            return Json.fail("User not found.");
        }
        JsonObject answer = Json.ok("");
        answer.addProperty("is_institute", Views.isInstitute(user) ? 1 : 0);
        answer.add("teaching_type", options("teaching_types"));
        answer.add("academic_qualification", options("academic_qualifications"));
        answer.add("vocational_qualification", options("vocational_qualifications"));
        return answer;
    }

    private JsonObject tutoringOptions(Request r) {
        JsonObject answer = Json.ok("");
        answer.add("teaching_style", options("teaching_styles"));
        answer.add("student_strengths", options("student_strengths"));
        answer.add("profession", options("professions"));
        answer.add("tuition_place", options("tuition_places"));
        answer.add("medium", options("mediums"));
        JsonArray subjects = new JsonArray();
        for (JsonObject s : state.subjects) {
            subjects.add(s);
        }
        answer.add("subject", subjects);
        answer.add("Category", categories(options("categories")));
        return answer;
    }

    /** The category tree as TutorCategoryDTO reads it: id, name, Category (children), Subject [{id, name}]. */
    private JsonArray categories(JsonArray tree) {
        JsonArray list = new JsonArray();
        for (JsonObject c : Json.objects(tree)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Json.integer(c, "id"));
            o.addProperty("name", Json.str(c, "name"));
            o.add("Category", categories(Json.array(c, "Category")));
            JsonArray subjects = new JsonArray();
            for (JsonElement id : Json.array(c, "subjects")) {
                JsonObject s = new JsonObject();
                s.addProperty("id", id.getAsInt());
                s.addProperty("name", state.subjectName(id.getAsInt()));
                subjects.add(s);
            }
            o.add("Subject", subjects);
            list.add(o);
        }
        return list;
    }

    private JsonObject addressOptions(Request r) {
        JsonObject answer = Json.ok("");
        answer.add("state", options("states"));
        answer.add("city", options("cities"));
        answer.add("document_type", options("document_types"));
        return answer;
    }

    private JsonObject areas(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject area : Json.objects(options("areas"))) {
            if (Json.integer(area, "city_id") == r.intParam("city_id")) {
                list.add(area);
            }
        }
        JsonObject answer = Json.ok("");
        answer.add("area", list);
        return answer;
    }

    /** The Base64 JPEG is kept as an upload and served at the user's new image URL. */
    private JsonObject updateUserImage(Request r) {
        JsonObject user = state.tutor(r.intParam("user_id"));
        if (user == null) {
            return Json.fail("User not found.");
        }
        byte[] image;
        try {
            image = Base64.getDecoder().decode(r.param("user_image"));
        } catch (IllegalArgumentException ex) {
            image = new byte[0];
        }
        if (image.length == 0) {
            return Json.fail("Please select an image.");
        }
        String name = "user" + Json.integer(user, "id") + "_" + state.nextId() + ".jpg";
        state.uploadedFiles.add(new UploadedFile("user_image", name, "image/jpeg", image));
        user.addProperty("image", state.baseUrl + ReplacementServer.UPLOADS + name);
        return Json.ok("Profile photo updated successfully.");
    }

    private JsonObject resendEmailVerification(Request r) {
        for (JsonObject u : state.users) {
            if (!r.param("email").isEmpty() && r.param("email").equalsIgnoreCase(Json.str(u, "email"))) {
                return Json.bool(u, "email_verified") ? Json.fail("Email is already verified.")
                        : Json.ok("Verification email sent to " + Json.str(u, "email") + ".");
            }
        }
        return Json.fail("Email not found.");
    }
}
