package pws.nactus.dto;

import java.io.Serializable;

/** An existing student account sharing the mobile number (element of SiblingDTO.data). */
public class SiblingItem implements Serializable {

    private String id;
    private String first_name;
    private String father_name;
    private String mother_name;
    private String email;
    private String dob;
    private String enroll_id;
    private String gender;
    private String category_id;
    private String tutor_custom_field1_value;
    private String tutor_custom_field2_value;
    private String tutor_custom_field3_value;
    private String tutor_custom_field4_value;
    private String tutor_custom_field5_value;
    private String tutor_custom_field6_value;
    private String tutor_custom_field7_value;
    private String tutor_custom_field8_value;
    private String tutor_custom_field9_value;
    private String tutor_custom_field10_value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getFather_name() {
        return father_name;
    }

    public void setFather_name(String father_name) {
        this.father_name = father_name;
    }

    public String getMother_name() {
        return mother_name;
    }

    public void setMother_name(String mother_name) {
        this.mother_name = mother_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getEnroll_id() {
        return enroll_id;
    }

    public void setEnroll_id(String enroll_id) {
        this.enroll_id = enroll_id;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getTutor_custom_field1_value() {
        return tutor_custom_field1_value;
    }

    public void setTutor_custom_field1_value(String tutor_custom_field1_value) {
        this.tutor_custom_field1_value = tutor_custom_field1_value;
    }

    public String getTutor_custom_field2_value() {
        return tutor_custom_field2_value;
    }

    public void setTutor_custom_field2_value(String tutor_custom_field2_value) {
        this.tutor_custom_field2_value = tutor_custom_field2_value;
    }

    public String getTutor_custom_field3_value() {
        return tutor_custom_field3_value;
    }

    public void setTutor_custom_field3_value(String tutor_custom_field3_value) {
        this.tutor_custom_field3_value = tutor_custom_field3_value;
    }

    public String getTutor_custom_field4_value() {
        return tutor_custom_field4_value;
    }

    public void setTutor_custom_field4_value(String tutor_custom_field4_value) {
        this.tutor_custom_field4_value = tutor_custom_field4_value;
    }

    public String getTutor_custom_field5_value() {
        return tutor_custom_field5_value;
    }

    public void setTutor_custom_field5_value(String tutor_custom_field5_value) {
        this.tutor_custom_field5_value = tutor_custom_field5_value;
    }

    public String getTutor_custom_field6_value() {
        return tutor_custom_field6_value;
    }

    public void setTutor_custom_field6_value(String tutor_custom_field6_value) {
        this.tutor_custom_field6_value = tutor_custom_field6_value;
    }

    public String getTutor_custom_field7_value() {
        return tutor_custom_field7_value;
    }

    public void setTutor_custom_field7_value(String tutor_custom_field7_value) {
        this.tutor_custom_field7_value = tutor_custom_field7_value;
    }

    public String getTutor_custom_field8_value() {
        return tutor_custom_field8_value;
    }

    public void setTutor_custom_field8_value(String tutor_custom_field8_value) {
        this.tutor_custom_field8_value = tutor_custom_field8_value;
    }

    public String getTutor_custom_field9_value() {
        return tutor_custom_field9_value;
    }

    public void setTutor_custom_field9_value(String tutor_custom_field9_value) {
        this.tutor_custom_field9_value = tutor_custom_field9_value;
    }

    public String getTutor_custom_field10_value() {
        return tutor_custom_field10_value;
    }

    public void setTutor_custom_field10_value(String tutor_custom_field10_value) {
        this.tutor_custom_field10_value = tutor_custom_field10_value;
    }
}
