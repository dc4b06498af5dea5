/*
 * Holds one study-material record as a plain bean: every value lives in its own field and is read
 * or replaced only through the matching getter and setter, with no checks, parsing or derived
 * values. Most fields are Strings, including ids, dates and status, and a few are booleans that
 * default to false. Two category fields start with fixed defaults rather than null. Implementing
 * Serializable lets whole instances be written with Java serialization, which works because every
 * field is a String or boolean.
 */
package pws.nactus.dto;

import java.io.Serializable;

public class StudyMaterialItem implements Serializable {

    /**
     * Package-private, like several fields here, so other classes in pws.nactus.dto can read or
     * write it directly, bypassing the setter. Nothing in this class links it to publish_end_date,
     * and it stays false until set.
     */
    boolean is_valid_date;
    public boolean isIs_valid_date() {
        return is_valid_date;
    }

    public void setIs_valid_date(boolean is_valid_date) {
        this.is_valid_date = is_valid_date;
    }

    String job_id;

    public String getJob_id() {
        return job_id;
    }

    public void setJob_id(String job_id) {
        this.job_id = job_id;
    }

    /**
     * Starts as "1st Std" instead of null, so a new item reports that value until a setter
     * replaces it; setting null is allowed and the getter then returns null.
     */
    String class_category_name="1st Std";
    public String getClass_category_name() {
        return class_category_name;
    }

    public void setClass_category_name(String class_category_name) {
        this.class_category_name = class_category_name;
    }

    String assign_students;
    String class_name;
    public String getAssign_students() {
        return assign_students;
    }

    public void setAssign_students(String assign_students) {
        this.assign_students = assign_students;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    private String tutor_name;

    public String getTutor_name() {
        return tutor_name;
    }

    public void setTutor_name(String tutor_name) {
        this.tutor_name = tutor_name;
    }


    private String file_name;

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    private String classes_name;
    private String topics_name;
    private String subject_name;
    String tags_name;
    /**
     * Defaults to "2" as a String; it is set separately from class_category_name, so changing one
     * does not update the other.
     */
    private String class_category_id="2";


    public String getClasses_name() {
        return classes_name;
    }

    public void setClasses_name(String classes_name) {
        this.classes_name = classes_name;
    }

    public String getTopics_name() {
        return topics_name;
    }

    public void setTopics_name(String topics_name) {
        this.topics_name = topics_name;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getTags_name() {
        return tags_name;
    }

    public void setTags_name(String tags_name) {
        this.tags_name = tags_name;
    }

    public String getClass_category_id() {
        return class_category_id;
    }

    public void setClass_category_id(String class_category_id) {
        this.class_category_id = class_category_id;
    }

    /**
     * Defaults to false; its getter uses the get prefix, not is, unlike the other boolean getters
     * here.
     */
    private boolean is_download;

    public boolean getIs_download() {
        return is_download;
    }

    public void setIs_download(boolean is_download) {
        this.is_download = is_download;
    }



    /**
     * Stored as given; nothing here derives it from file_name or file_url.
     */
    private String file_extension;

    public String getFile_extension() {
        return file_extension;
    }

    public void setFile_extension(String file_extension) {
        this.file_extension = file_extension;
    }




    /**
     * All these ids and dates are plain Strings; fields with plural names such as topic_ids,
     * class_ids and tag_ids still hold one String each, and this class never splits, parses or
     * validates them.
     */
    String id;
    String tutor_id;
    String created_by_id;
    String created_by;
    String topic_ids;
    String title;
    String description;
    String class_ids;
    String type;
    String subjects_category_id;
    String file_url;
    String tag_ids;
    String status;
    /**
     * Kept as text; no date parsing or comparison happens here.
     */
    String publish_end_date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTutor_id() {
        return tutor_id;
    }

    public void setTutor_id(String tutor_id) {
        this.tutor_id = tutor_id;
    }

    public String getCreated_by_id() {
        return created_by_id;
    }

    public void setCreated_by_id(String created_by_id) {
        this.created_by_id = created_by_id;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getTopic_ids() {
        return topic_ids;
    }

    public void setTopic_ids(String topic_ids) {
        this.topic_ids = topic_ids;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getClass_ids() {
        return class_ids;
    }

    public void setClass_ids(String class_ids) {
        this.class_ids = class_ids;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubjects_category_id() {
        return subjects_category_id;
    }

    public void setSubjects_category_id(String subjects_category_id) {
        this.subjects_category_id = subjects_category_id;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getTag_ids() {
        return tag_ids;
    }

    public void setTag_ids(String tag_ids) {
        this.tag_ids = tag_ids;
    }

    public String getPublish_end_date() {
        return publish_end_date;
    }

    public void setPublish_end_date(String publish_end_date) {
        this.publish_end_date = publish_end_date;
    }

    /**
     * Returns the String status field despite the is prefix, so callers get text, possibly null,
     * not a boolean.
     */
    public String isStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public boolean isLicense_status() {
        return license_status;
    }

    public void setLicense_status(boolean license_status) {
        this.license_status = license_status;
    }

    /**
     * Declared after their accessors, which Java allows; created defaults to null and
     * license_status to false.
     */
    String created;
    boolean license_status;

}
