/*
 * Carries a tutor's profile: personal, contact, location and teaching details, almost all as
 * Strings, read back through getters. Only website_url and tutorId have setters, so every other
 * field can be filled only by code in this class or by reflection. It extends ResultDTO and can
 * also wrap a second profile in its tutor field.
 */
package pws.nactus.dto;

import java.io.Serializable;

public class TutorProfileDTO extends ResultDTO implements Serializable {

    /**
     * Holds a nested profile of the same type; getTutor returns it, or null when absent, and
     * nothing here copies its values into this object's fields.
     */
    private TutorProfileDTO tutor;

    private String tutorId;
    private String role;
    private String name;
    private String email;
    private String mobile;
    private String gender;
    private String image;
    private String dob;
    /**
     * Coordinates are kept as Strings, with lng declared further down; callers must parse them
     * before any numeric use, and null or non-numeric text is not checked here.
     */
    private String lat;

    public String getWebsite_url() {
        return website_url;
    }

    public void setWebsite_url(String website_url) {
        this.website_url = website_url;
    }

    private String experience;
    private String landmark;
    private String off_address;

    private String website_url;
    private String pincode;

    /**
     * distance_cater and distance are separate text values; neither is computed from lat and lng
     * in this class.
     */
    private String distance_cater;

    private String distance;

    private String lng;

    private String profession;

    /**
     * Stored as text; no percentage or range is enforced.
     */
    private String profile_progress;

    private String city;

    private String state;

    private String area;

    /**
     * Returns only this object's id, not the nested tutor's.
     */
    public String getTutorId() {
        return tutorId;
    }


    public String getDemo_class() {
        return demo_class;
    }


    private String demo_class;

    public String getDistance() {
        return distance;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getArea() {
        return area;
    }

    private String teaching_type;



    private String teaching_since;

    public String getQualification() {
        return qualification;
    }

    private String qualification;

    public TutorProfileDTO getTutor() {
        return tutor;
    }

    private String parking;

    /**
     * Primitive boolean, so it reads false when never set.
     */
    private boolean residential_address_same;

    public String getRole() {
        return role;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getGender() {
        return gender;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getDob() {
        return dob;
    }

    public String getMedium() {
        return medium;
    }

    public String getMax_students() {
        return max_students;
    }

    public String getTeaching_style() {
        return teaching_style;
    }

    public String getAlternate_contact() {
        return alternate_contact;
    }

    public String getSubject_teach() {
        return subject_teach;
    }

    private String medium;

    private String max_students;

    public String getPlace_tuition() {
        return place_tuition;
    }

    private String teaching_style;

    private String alternate_contact;

    private String subject_teach;

    private String place_tuition;

    public String getTeaching_type() {
        return teaching_type;
    }

    public String getTeaching_since() {
        return teaching_since;
    }

    public String getExperience() {
        return experience;
    }

    public String getLandmark() {
        return landmark;
    }

    public String getOff_address() {
        return off_address;
    }

    public String getPincode() {
        return pincode;
    }

    public String getDistance_cater() {
        return distance_cater;
    }

    public String getParking() {
        return parking;
    }

    public boolean isResidential_address_same() {
        return residential_address_same;
    }

    public String getProfession() {
        return profession;
    }

    public String getProfile_progress() {
        return profile_progress;
    }

    public String getImage() {
        return image;
    }

    /**
     * The only setter besides setWebsite_url; it changes this object alone, leaving any nested
     * tutor untouched.
     */
    public void setTutorId(String tutorId) {
        this.tutorId = tutorId;
    }
}
