package pws.nactus.dto;

import java.io.Serializable;

/** One enquiry (admission lead) of user_inquires_list; inquiry_status "0" open, "1" in progress, "2" closed. */
public class EnquiryListItem implements Serializable {

    private String id;
    private String first_name;
    private String last_name;
    private String mobile;
    private String gender;
    private String date_of_birth;
    private String address;
    private String pincode;
    private String state_id;
    private String city_id;
    private String land_mark;
    private String class_category_id;
    private String class_category_name;
    private String rating;
    private String remarks;
    private String last_class_attended;
    private String last_class_attended_institute;
    private String last_institute_address;
    private String inquiry_status;
    private String status_reason;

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

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDate_of_birth() {
        return date_of_birth;
    }

    public void setDate_of_birth(String date_of_birth) {
        this.date_of_birth = date_of_birth;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getLand_mark() {
        return land_mark;
    }

    public void setLand_mark(String land_mark) {
        this.land_mark = land_mark;
    }

    public String getClass_category_id() {
        return class_category_id;
    }

    public void setClass_category_id(String class_category_id) {
        this.class_category_id = class_category_id;
    }

    public String getClass_category_name() {
        return class_category_name;
    }

    public void setClass_category_name(String class_category_name) {
        this.class_category_name = class_category_name;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getLast_class_attended() {
        return last_class_attended;
    }

    public void setLast_class_attended(String last_class_attended) {
        this.last_class_attended = last_class_attended;
    }

    public String getLast_class_attended_institute() {
        return last_class_attended_institute;
    }

    public void setLast_class_attended_institute(String last_class_attended_institute) {
        this.last_class_attended_institute = last_class_attended_institute;
    }

    public String getLast_institute_address() {
        return last_institute_address;
    }

    public void setLast_institute_address(String last_institute_address) {
        this.last_institute_address = last_institute_address;
    }

    public String getInquiry_status() {
        return inquiry_status;
    }

    public void setInquiry_status(String inquiry_status) {
        this.inquiry_status = inquiry_status;
    }

    public String getStatus_reason() {
        return status_reason;
    }

    public void setStatus_reason(String status_reason) {
        this.status_reason = status_reason;
    }
}
