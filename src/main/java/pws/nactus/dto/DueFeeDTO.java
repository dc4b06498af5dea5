/*
 * Carries one student's fee record for a class: ids, names, images, date, fee, installment and due
 * amount, plus flags for part payment, fee breakup, license, category discount and late fee. Each
 * value sits in a plain field behind a getter and setter that do no checks and derive nothing, so
 * whatever a caller stores comes back unchanged. The type nests itself through due_fee_array, so
 * one object can also act as a container for further fee rows of the same shape. Because it is
 * Serializable, the whole tree, nested rows and the heads map included, can be written out as one
 * object graph.
 */
package pws.nactus.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class DueFeeDTO implements Serializable {
    /**
     * The class and student ids are ints that default to 0 until set, while tutor_id below is a
     * String, so the two kinds of id cannot be swapped without conversion.
     */
    private int class_id;
    private int student_id;
    private String student_name;
    private String class_title;
    /**
     * Three String fields declared on one line; amounts and dates are kept as text, so any
     * arithmetic or date handling needs the caller to parse them first.
     */
    private String date,fee,installment;
    /**
     * Child rows of this same type; the field stays null until setDue_fee_array runs, so a caller
     * cannot count on an empty list.
     */
    private ArrayList<DueFeeDTO> due_fee_array;
    private boolean is_fee_part_payment;
    private boolean is_fee_breakup;
    /**
     * Map of String keys to String values, stored and returned as the same reference, so changes
     * made through the getter change this object.
     */
    private HashMap<String, String> heads_data;
    private boolean license_status;
    private boolean category_discount_allow;
    /**
     * The category percentile is text kept beside the category_discount_allow flag; nothing in
     * this class applies it to the fee.
     */
    private String st_category_percentile;
    private String tutor_id;
    private String tutor_name;
    private String tutor_image;
    private String student_image;
    /**
     * Amount due, held apart from fee; nothing here ties the two together or keeps them
     * consistent.
     */
    private String due_fee;
    private String late_fee_amount;
    /**
     * This flag is separate from late_fee_amount, and setting one never changes the other.
     */
    private boolean late_fee_charge;
    /**
     * Active state is stored as an int rather than a boolean, and it reads 0 until set.
     */
    private int is_active;
    /**
     * Approval state is kept as a String, not a boolean.
     */
    private String bank_detail_isapproved;

    public int getIs_active() {
        return is_active;
    }

    public void setIs_active(int is_active) {
        this.is_active = is_active;
    }

    public String getTutor_id() {
        return tutor_id;
    }

    public void setTutor_id(String tutor_id) {
        this.tutor_id = tutor_id;
    }

    public String getTutor_name() {
        return tutor_name;
    }

    public void setTutor_name(String tutor_name) {
        this.tutor_name = tutor_name;
    }

    public String getTutor_image() {
        return tutor_image;
    }

    public void setTutor_image(String tutor_image) {
        this.tutor_image = tutor_image;
    }

    public String getStudent_image() {
        return student_image;
    }

    public void setStudent_image(String student_image) {
        this.student_image = student_image;
    }

    public String getDue_fee() {
        return due_fee;
    }

    public void setDue_fee(String due_fee) {
        this.due_fee = due_fee;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public int getStudent_id() {
        return student_id;
    }

    public void setStudent_id(int student_id) {
        this.student_id = student_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getClass_title() {
        return class_title;
    }

    public void setClass_title(String class_title) {
        this.class_title = class_title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getInstallment() {
        return installment;
    }

    public void setInstallment(String installment) {
        this.installment = installment;
    }

    /**
     * Returns the live list, not a copy, so edits made through it change this object's child rows.
     */
    public ArrayList<DueFeeDTO> getDue_fee_array() {
        return due_fee_array;
    }

    public void setDue_fee_array(ArrayList<DueFeeDTO> due_fee_array) {
        this.due_fee_array = due_fee_array;
    }

    /**
     * The boolean getters keep the is_ prefix from the field names, which gives names such as
     * isIs_fee_part_payment.
     */
    public boolean isIs_fee_part_payment() {
        return is_fee_part_payment;
    }

    public void setIs_fee_part_payment(boolean is_fee_part_payment) {
        this.is_fee_part_payment = is_fee_part_payment;
    }

    public boolean isIs_fee_breakup() {
        return is_fee_breakup;
    }

    public void setIs_fee_breakup(boolean is_fee_breakup) {
        this.is_fee_breakup = is_fee_breakup;
    }

    public HashMap<String, String> getHeads_data() {
        return heads_data;
    }

    public void setHeads_data(HashMap<String, String> heads_data) {
        this.heads_data = heads_data;
    }

    public boolean isLicense_status() {
        return license_status;
    }

    public void setLicense_status(boolean license_status) {
        this.license_status = license_status;
    }

    public boolean isCategory_discount_allow() {
        return category_discount_allow;
    }

    public void setCategory_discount_allow(boolean category_discount_allow) {
        this.category_discount_allow = category_discount_allow;
    }

    public String getSt_category_percentile() {
        return st_category_percentile;
    }

    public void setSt_category_percentile(String st_category_percentile) {
        this.st_category_percentile = st_category_percentile;
    }

    /**
     * Reads late_fee_amount, although the accessor name drops the _amount part; anything that maps
     * properties by method name sees this property as lateFee.
     */
    public String getLateFee() {
        return late_fee_amount;
    }

    public void setLateFee(String late_fee_amount) {
        this.late_fee_amount = late_fee_amount;
    }



    public boolean isLate_fee_charge() {
        return late_fee_charge;
    }

    public void setLate_fee_charge(boolean late_fee_charge) {
        this.late_fee_charge = late_fee_charge;
    }

    public String getBank_detail_isapproved() {
        return bank_detail_isapproved;
    }

    public void setBank_detail_isapproved(String bank_detail_isapproved) {
        this.bank_detail_isapproved = bank_detail_isapproved;
    }
}
