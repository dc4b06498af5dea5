/*
 * Holds one user record as a flat, mutable bean. It carries identity and contact strings, profile
 * and location details, counters, flags, bank details, token strings and lists of related DTOs.
 * Each value sits in its own field, and its getter or setter returns or stores it unchanged, with
 * no validation, copying or conversion. Several fields hold further UserDTO objects (result, user,
 * bank_detail and the sibling_users list), so one instance can wrap others and form a tree of user
 * records. Because the class implements Serializable, Java serialization writes the whole
 * reachable graph of nested objects and lists; no call order is needed, and unset fields keep
 * their Java defaults of null, 0 or false.
 */
package pws.nactus.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Adds these fields on top of whatever ResultDTO declares. Accessor names follow the snake_case
 * field names exactly as written, so user_id is reached through getUser_id and setUser_id.
 */
public class UserDTO extends ResultDTO implements Serializable {

    /**
     * first_name and name are separate fields, so setting one leaves the other untouched; a caller
     * that fills only setName will still read null from getFirst_name.
     */
    private String first_name;
    private String name;
    /**
     * An int that defaults to 0 when never set, so a caller cannot tell an unset id from an
     * explicit 0 without other context.
     */
    private int user_id;
    private String username;
    /**
     * fname and mname are public, so code can write them directly or through setFname and
     * setMname; both routes reach the same storage, and a direct write is seen by the getter at
     * once.
     */
    public String fname;
    public String mname;
    private String email;
    /**
     * Stored as given; nothing here derives it from email, so calling setEmail leaves this value
     * as it was.
     */
    private String email_hash_code;
    private String mobile;
    private String role;
    private String role_user_type;
    private String org_mobile;
    /**
     * Package-private, so classes in pws.nactus.dto can also touch it directly; both getParking
     * and isParking read this one field.
     */
    String parking;
    private String image;
    private String medium;
    /**
     * Kept as a String, so numeric use needs parsing: Integer.parseInt("30") gives 30, while null
     * throws NumberFormatException, as does a value such as "thirty".
     */
    private String max_students;
    private String subject_teach;
    private String place_tuition_id;
    private String profession_id;
    private String pincode;
    private String off_address;
    /**
     * class_count, rating, review and area are plain ints that start at 0 and accept any value,
     * including negatives, since the setters do no range checks.
     */
    private int class_count;
    private String country_id;
    private int rating;
    private int review;
    private int area;
    private String landmark;
    /**
     * enroll_id and category_name are public like fname, so direct field writes and the setters
     * are interchangeable.
     */
    public String enroll_id;
    public String category_name;
    private String country_dailing_code;
    private int trial_count;
    private int demo_class;
    private String alternate_contact;
    private String bstatus;
    private int bank_status;
    /**
     * A nested instance of this same class, independent of this object's own bank_acc_name,
     * acc_number and related fields; setting one set of bank values never updates the other.
     */
    private UserDTO bank_detail;

    /**
     * Null until setSibling_users is called. The getter hands back the stored list itself, so
     * elements a caller adds or removes appear inside this DTO.
     */
    private ArrayList<UserDTO> sibling_users;

    public int getGeneral_notification_count() {
        return general_notification_count;
    }

    public void setGeneral_notification_count(int general_notification_count) {
        this.general_notification_count = general_notification_count;
    }

    /**
     * Declared after its accessors, which is fine because field order in a class body does not
     * affect method access. Being public, it can also be written directly.
     */
    public int general_notification_count;

    public int getCircular_notification_count() {
        return circular_notification_count;
    }

    public void setCircular_notification_count(int circular_notification_count) {
        this.circular_notification_count = circular_notification_count;
    }

    public int circular_notification_count;

    public int getHomework_notification_count() {
        return homework_notification_count;
    }

    public void setHomework_notification_count(int homework_notification_count) {
        this.homework_notification_count = homework_notification_count;
    }

    /**
     * The general, circular and homework notification counts are three separate public ints; none
     * is summed into notification_count or any other field here.
     */
    public int homework_notification_count;

    private int student_status;

    private int is_sibling;

    public String getEnroll_id() {
        return enroll_id;
    }

    public void setEnroll_id(String enroll_id) {
        this.enroll_id = enroll_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }


    /**
     * The wildcard type lets setCustom_field_arr accept an ArrayList of any element type. Through
     * this reference, elements can be read only as Object, and only null can be added.
     */
    public ArrayList<?> custom_field_arr;

    public ArrayList<?> getCustom_field_arr() {
        return custom_field_arr;
    }

    public void setCustom_field_arr(ArrayList<?> custom_field_arr) {
        this.custom_field_arr = custom_field_arr;
    }

    public String getOrg_mobile() {
        return org_mobile;
    }

    public void setOrg_mobile(String org_mobile) {
        this.org_mobile = org_mobile;
    }

    public ArrayList<UserDTO> getSibling_users() {
        return sibling_users;
    }

    public void setSibling_users(ArrayList<UserDTO> sibling_users) {
        this.sibling_users = sibling_users;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }


    public int getIs_sibling() {
        return is_sibling;
    }

    public void setIs_sibling(int is_sibling) {
        this.is_sibling = is_sibling;
    }

    /**
     * Another UserDTO nested inside this one. A serialized object therefore includes the nested
     * instance; if it points back to this object, Java serialization writes a back-reference
     * instead of looping.
     */
    private UserDTO result;

    public UserDTO getResult() {
        return result;
    }

    public void setResult(UserDTO result) {
        this.result = result;
    }

    /**
     * The five token-related fields are plain strings filled through their setters; no method here
     * reads, checks or refreshes them.
     */
    private String access_token;
    /**
     * Stored as a String, so time arithmetic must parse it first: "3600" becomes 3600 through
     * Integer.parseInt, and null leaves nothing to parse.
     */
    private String expires_in;
    private String token_type;
    private String scope;
    private String refresh_token;
    private String subject_value;
    private String bank_acc_name;
    /**
     * Kept as a String so leading zeros survive: "00123" stays "00123", whereas an int would hold
     * 123.
     */
    private String acc_number;
    private String ifsc_code;
    private String bank_name;
    private String branch_name;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getBank_acc_name() {
        return bank_acc_name;
    }

    public void setBank_acc_name(String bank_acc_name) {
        this.bank_acc_name = bank_acc_name;
    }

    public String getAcc_number() {
        return acc_number;
    }

    public void setAcc_number(String acc_number) {
        this.acc_number = acc_number;
    }

    public String getIfsc_code() {
        return ifsc_code;
    }

    public void setIfsc_code(String ifsc_code) {
        this.ifsc_code = ifsc_code;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public void setBranch_name(String branch_name) {
        this.branch_name = branch_name;
    }

    /**
     * bstatus (a String) and bank_status (an int) are separate fields; setting one does not change
     * or convert the other.
     */
    public String getBstatus() {
        return bstatus;
    }

    public void setBstatus(String bstatus) {
        this.bstatus = bstatus;
    }

    public int getBank_status() {
        return bank_status;
    }

    public void setBank_status(int bank_status) {
        this.bank_status = bank_status;
    }

    public UserDTO getBank_detail() {
        return bank_detail;
    }

    public void setBank_detail(UserDTO bank_detail) {
        this.bank_detail = bank_detail;
    }

    /**
     * Returns the primitive id, so it gives 0 rather than null when nothing was set.
     */
    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getReview() {
        return review;
    }

    public void setReview(int review) {
        this.review = review;
    }

    public String getParking() {
        return parking;
    }

    public void setParking(String parking) {
        this.parking = parking;
    }

    /**
     * A further nested UserDTO, separate from result and bank_detail. The three can hold different
     * objects or the same one, and the setters do not copy it.
     */
    private UserDTO user;
    private String presense;
    private String state_id;
    private int student_id;
    /**
     * A single string rather than a pair of numbers, so any minimum or maximum has to be split out
     * and parsed by the caller.
     */
    private String feesRange;

    private String city_id;
    private String state;
    private int distance_cater;
    /**
     * is_blocked and is_id_proff are ints rather than booleans, so callers compare them against
     * numbers; both default to 0.
     */
    private int is_blocked;

    public int getIs_blocked() {
        return is_blocked;
    }

    public void setIs_blocked(int is_blocked) {
        this.is_blocked = is_blocked;
    }

    public int getIs_id_proff() {
        return is_id_proff;
    }

    public void setIs_id_proff(int is_id_proff) {
        this.is_id_proff = is_id_proff;
    }

    private int is_id_proff;

    public int getNotification_count() {
        return notification_count;
    }

    public void setNotification_count(int notification_count) {
        this.notification_count = notification_count;
    }

    public ArrayList<String> getNotification() {
        return notification;
    }

    public void setNotification(ArrayList<String> notification) {
        this.notification = notification;
    }

    /**
     * notification_count is set on its own and is not derived from the notification list; a list
     * of three strings can sit next to a count still at 0.
     */
    private int notification_count;
    private ArrayList<String> notification;

    private String uuid;

    /**
     * selectedSubjectIds and selectedSubjectNames are two lists with no link enforced, so nothing
     * keeps their sizes equal or their positions aligned.
     */
    private ArrayList<Integer> selectedSubjectIds;
    private ArrayList<String> selectedSubjectNames;
    private String date;

    public int getSender_id() {
        return sender_id;
    }

    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public String getSender_mobile() {
        return sender_mobile;
    }

    public void setSender_mobile(String sender_mobile) {
        this.sender_mobile = sender_mobile;
    }

    /**
     * The three sender fields are set one by one and are not filled from user or result.
     */
    private int sender_id;
    private String sender_name;
    private String sender_mobile;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWebsite_url() {
        return website_url;
    }

    public void setWebsite_url(String website_url) {
        this.website_url = website_url;
    }

    private String website_url;

    /**
     * Two independent counters, both 0 until set.
     */
    private  int unread_msg_count;
    private  int unmap_student_count;

    public int getUnmap_student_count() {
        return unmap_student_count;
    }

    public void setUnmap_student_count(int unmap_student_count) {
        this.unmap_student_count = unmap_student_count;
    }

    public int getUnread_msg_count() {
        return unread_msg_count;
    }

    public void setUnread_msg_count(int unread_msg_count) {
        this.unread_msg_count = unread_msg_count;
    }

    public String getPresense() {
        return presense;
    }

    public void setPresense(String presense) {
        this.presense = presense;
    }

    public int getStudent_id() {
        return student_id;
    }

    public void setStudent_id(int student_id) {
        this.student_id = student_id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }


    /**
     * The capitalised field name is reached only through getClasses and setClasses; the setter
     * stores the given list reference, named mClass, unchanged.
     */
    private ArrayList<ClassDTO> Classes;


    public ArrayList<ClassDTO> getClasses() {
        return Classes;
    }
    public void setClasses(ArrayList<ClassDTO> mClass) {
        this.Classes = mClass;
    }


    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    /**
     * Reads the same review field as getReview and has no setter of its own, so after setReview(4)
     * both getters return 4.
     */
    public int getReviewCount() {
        return review;
    }

    public int getTrial_count() {
        return trial_count;
    }

    public void setTrial_count(int trial_count) {
        this.trial_count = trial_count;
    }

    public int getStudent_status() {
        return student_status;
    }

    public void setStudent_status(int student_status) {
        this.student_status = student_status;
    }

    public String getFeesRange() {
        return feesRange;
    }
    public void setFeesRange(String feesRange) {
        this.feesRange = feesRange;
    }

    public int getClass_count() {
        return class_count;
    }

    public void setClass_count(int class_count) {
        this.class_count = class_count;
    }

    public int getDemo_class() {
        return demo_class;
    }

    public void setDemo_class(int demo_class) {
        this.demo_class = demo_class;
    }

    /**
     * area_value is a String kept apart from the int area, so setArea(12) leaves getArea_value
     * returning whatever string was last set, or null.
     */
    public String getArea_value() {
        return area_value;
    }

    public void setArea_value(String area_value) {
        this.area_value = area_value;
    }

    public String getSubject_value() {
        return subject_value;
    }

    public void setSubject_value(String subject_value) {
        this.subject_value = subject_value;
    }

    public String getTeaching_since() {
        return teaching_since;
    }

    public void setTeaching_since(String teaching_since) {
        this.teaching_since = teaching_since;
    }

    /**
     * Stored without bounds; setProfile_progress(150) keeps 150, so any clamping to a percentage
     * has to happen where the value is produced or shown.
     */
    public int getProfile_progress() {
        return profile_progress;
    }

    public void setProfile_progress(int profile_progress) {
        this.profile_progress = profile_progress;
    }

    private String area_value;
    private String teaching_since;
    private int profile_progress;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getOff_address() {
        return off_address;
    }

    public void setOff_address(String off_address) {
        this.off_address = off_address;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getAlternate_contact() {
        return alternate_contact;
    }

    public void setAlternate_contact(String alternate_contact) {
        this.alternate_contact = alternate_contact;
    }

    public String getTeaching_type_id() {
        return teaching_type_id;
    }

    public void setTeaching_type_id(String teaching_type_id) {
        this.teaching_type_id = teaching_type_id;
    }

    public String getTeaching_style() {
        return teaching_style;
    }

    public void setTeaching_style(String teaching_style) {
        this.teaching_style = teaching_style;
    }

    /**
     * Null until set; the getter returns the stored list of StateDTO items without copying, and
     * the vocational list below behaves the same way.
     */
    public ArrayList<StateDTO> getAcadmic_qualification() {
        return acadmic_qualification;
    }

    public void setAcadmic_qualification(ArrayList<StateDTO> acadmic_qualification) {
        this.acadmic_qualification = acadmic_qualification;
    }

    public ArrayList<StateDTO> getVacational_qualification() {
        return vacational_qualification;
    }

    public void setVacational_qualification(ArrayList<StateDTO> vacational_qualification) {
        this.vacational_qualification = vacational_qualification;
    }

    private String gender;
    private String dob;
    private String teaching_type_id;
    private String teaching_style;
    private ArrayList<StateDTO> acadmic_qualification;
    private ArrayList<StateDTO> vacational_qualification;

    public UserDTO getUser() {
        return user;
    }

    public void setUser(UserDTO user) {
        this.user = user;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public String getMax_students() {
        return max_students;
    }

    public void setMax_students(String max_students) {
        this.max_students = max_students;
    }

    public String getSubject_teach() {
        return subject_teach;
    }

    public void setSubject_teach(String subject_teach) {
        this.subject_teach = subject_teach;
    }

    public String getPlace_tuition_id() {
        return place_tuition_id;
    }

    public void setPlace_tuition_id(String place_tuition_id) {
        this.place_tuition_id = place_tuition_id;
    }

    public String getProfession_id() {
        return profession_id;
    }

    public void setProfession_id(String profession_id) {
        this.profession_id = profession_id;
    }

    /**
     * A primitive boolean, so an object that was never set answers false rather than null.
     */
    public boolean isResidential_address_same() {
        return residential_address_same;
    }

    public void setResidential_address_same(boolean residential_address_same) {
        this.residential_address_same = residential_address_same;
    }

    public int getDistance_cater() {
        return distance_cater;
    }

    public void setDistance_cater(int distance_cater) {
        this.distance_cater = distance_cater;
    }

    private boolean residential_address_same;


    /**
     * Returns the same parking string as getParking; the two calls are interchangeable.
     */
    public String isParking() {
        return parking;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Elements are boxed Integers, so an element may be null, and unboxing it into an int throws
     * NullPointerException.
     */
    public ArrayList<Integer> getSelectedSubjectIds() {
        return selectedSubjectIds;
    }

    public void setSelectedSubjectIds(ArrayList<Integer> selectedSubjectIds) {
        this.selectedSubjectIds = selectedSubjectIds;
    }
    public ArrayList<String> getSelectedSubjectNames() {
        return selectedSubjectNames;
    }

    public void setSelectedSubjectNames(ArrayList<String> selectedSubjectNames) {
        this.selectedSubjectNames = selectedSubjectNames;
    }

    public String getClass_title() {
        return class_title;
    }

    public void setClass_title(String class_title) {
        this.class_title = class_title;
    }

    private String class_title;

    public int getTutor_verify() {
        return tutor_verify;
    }

    public void setTutor_verify(int tutor_verify) {
        this.tutor_verify = tutor_verify;
    }

    private int tutor_verify;

    public String getNews_toon_key() {
        return news_toon_key;
    }

    public void setNews_toon_key(String news_toon_key) {
        this.news_toon_key = news_toon_key;
    }

    private String news_toon_key;

    /**
     * license_status, disconnected_status and email_verified are primitive booleans that read
     * false until a setter runs.
     */
    public boolean isLicense_status() {
        return license_status;
    }

    public void setLicense_status(boolean license_status) {
        this.license_status = license_status;
    }

    private boolean license_status;

    public boolean isDisconnected_status() {
        return disconnected_status;
    }

    public void setDisconnected_status(boolean disconnected_status) {
        this.disconnected_status = disconnected_status;
    }

    private boolean disconnected_status;


    /**
     * The setter for this field sits further down beside the country accessors; both operate on
     * role_user_type.
     */
    public String getRole_user_type() {
        return role_user_type;
    }

    public boolean isEmail_verified() {
        return email_verified;
    }

    public void setEmail_verified(boolean email_verified) {
        this.email_verified = email_verified;
    }

    public String getEmail_hash_code() {
        return email_hash_code;
    }

    public void setEmail_hash_code(String email_hash_code) {
        this.email_hash_code = email_hash_code;
    }

    private boolean email_verified;

    public ArrayList<AcademicYearDTO> getAcademicYear_list() {
        return AcademicYear_list;
    }

    /**
     * Assigns without this because the parameter name differs in case from the field
     * AcademicYear_list, so the left side can only mean the field.
     */
    public void setAcademicYear_list(ArrayList<AcademicYearDTO> academicYear_list) {
        AcademicYear_list = academicYear_list;
    }

    private ArrayList<AcademicYearDTO> AcademicYear_list;

    public String getCountry_dailing_code() {
        return country_dailing_code;
    }

    public void setCountry_dailing_code(String country_dailing_code) {
        this.country_dailing_code = country_dailing_code;
    }

    public void setRole_user_type(String role_user_type) {
        this.role_user_type = role_user_type;
    }

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    /**
     * Returns the stored list of StEnableFieldDTO items itself, or null if none was set.
     */
    public ArrayList<StEnableFieldDTO> getStudent_enable_fields() {
        return student_enable_fields;
    }

    public void setStudent_enable_fields(ArrayList<StEnableFieldDTO> student_enable_fields) {
        this.student_enable_fields = student_enable_fields;
    }

    private ArrayList<StEnableFieldDTO> student_enable_fields;

    /**
     * The ten tutor_custom_field values are independent string slots; none falls back to another,
     * and each reads null until its own setter is called.
     */
    public String getTutor_custom_field1() {
        return tutor_custom_field1;
    }

    public void setTutor_custom_field1(String tutor_custom_field1) {
        this.tutor_custom_field1 = tutor_custom_field1;
    }

    public String getTutor_custom_field2() {
        return tutor_custom_field2;
    }

    public void setTutor_custom_field2(String tutor_custom_field2) {
        this.tutor_custom_field2 = tutor_custom_field2;
    }

    public String getTutor_custom_field3() {
        return tutor_custom_field3;
    }

    public void setTutor_custom_field3(String tutor_custom_field3) {
        this.tutor_custom_field3 = tutor_custom_field3;
    }

    public String getTutor_custom_field4() {
        return tutor_custom_field4;
    }

    public void setTutor_custom_field4(String tutor_custom_field4) {
        this.tutor_custom_field4 = tutor_custom_field4;
    }

    public String getTutor_custom_field5() {
        return tutor_custom_field5;
    }

    public void setTutor_custom_field5(String tutor_custom_field5) {
        this.tutor_custom_field5 = tutor_custom_field5;
    }
    public String getTutor_custom_field6() {
        return tutor_custom_field6;
    }

    public void setTutor_custom_field6(String tutor_custom_field6) {
        this.tutor_custom_field6 = tutor_custom_field6;
    }
    public String getTutor_custom_field7() {
        return tutor_custom_field7;
    }

    public void setTutor_custom_field7(String tutor_custom_field7) {
        this.tutor_custom_field7 = tutor_custom_field7;
    }
    public String getTutor_custom_field8() {
        return tutor_custom_field8;
    }

    public void setTutor_custom_field8(String tutor_custom_field8) {
        this.tutor_custom_field8 = tutor_custom_field8;
    }
    public String getTutor_custom_field9() {
        return tutor_custom_field9;
    }

    public void setTutor_custom_field9(String tutor_custom_field9) {
        this.tutor_custom_field9 = tutor_custom_field9;
    }
    public String getTutor_custom_field10() {
        return tutor_custom_field10;
    }

    public void setTutor_custom_field10(String tutor_custom_field10) {
        this.tutor_custom_field10 = tutor_custom_field10;
    }

    /**
     * Ten separate fields rather than an array, so any loop over them must call the ten accessors
     * by name.
     */
    private String tutor_custom_field1;
    private String tutor_custom_field2;
    private String tutor_custom_field3;
    private String tutor_custom_field4;
    private String tutor_custom_field5;
    private String tutor_custom_field6;
    private String tutor_custom_field7;
    private String tutor_custom_field8;
    private String tutor_custom_field9;
    private String tutor_custom_field10;

    /**
     * The getter and setter pass the permission list reference through unchanged, so one list
     * shared between several DTOs is changed for all of them.
     */
    public ArrayList<TutorPermissionDTO> getTutorMenuPermission_list() {
        return tutorMenuPermission_list;
    }

    public void setTutorMenuPermission_list(ArrayList<TutorPermissionDTO> tutorMenuPermission_list) {
        this.tutorMenuPermission_list = tutorMenuPermission_list;
    }

    private ArrayList<TutorPermissionDTO> tutorMenuPermission_list ;

}
