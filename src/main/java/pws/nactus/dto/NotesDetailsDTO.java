/*
 * Carries a note together with its tutor, reviews, amount breakdown and bank-account values as
 * private fields with plain getters and setters that store and return values unchanged. It mirrors
 * NotesDTO but keeps tutor_amount, nactusAmount, act_price and totalamountpay as doubles, holds
 * amountbrk as a single nested object rather than a list, and adds vat, tax and transaction text
 * fields plus a notes list. Nested NotesDetailsDTO fields and lists let one instance carry child
 * records of the same type. No method depends on another or on call order, and Serializable lets
 * Java serialization write the whole graph.
 */
package pws.nactus.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every field is a String, a primitive, a double, an ArrayList or this type, so Java serialization
 * can write an instance and its nested children. Primitive fields default to 0, 0.0 or false, and
 * reference fields default to null until set.
 */
public class NotesDetailsDTO implements Serializable {
    /**
     * Identifiers are ints, so an unset id reads as 0; id and notes_id are separate fields, and
     * nothing here keeps them in step.
     */
    private int id;
    private int user_id;
    private int subjects_category_id;
    private int notes_topic_id;
    private int notes_class_id;
    private String topic_other;
    private String file;
    private String student_name;
    private String date;
    private String description;
    private String document_type;
    private String subject_name;
    private String image;
    private boolean is_disabled;

    private int notes_id;
    private String title;
    /**
     * Price and the count-like values below are text, while the payout amounts further down are
     * doubles; callers combining the two must parse price themselves and handle a
     * NumberFormatException.
     */
    private String price;
    private String subject;
    private String doc_type;
    private String file_size;
    private String no_of_pages;
    private String downloads;
    /**
     * active is an int and is_disabled above is a boolean; neither is derived from the other.
     */
    private int active;
    private String avg_rating;
    private String notes_review_count;
    private String message;
    /**
     * Read through isStatus(), whereas is_disabled is read through getIs_disabled().
     */
    private boolean status;
    /**
     * subjects_id and subject_id are two independent text fields; setting one does not touch the
     * other.
     */
    private String subjects_id;
    private int tutor_id;

    private String tutor_name;
    private String tutor_image;
    private String tutor_avgrating;
    private String tutor_experience;
    private String tutor_mobile;
    private String tutor_email;
    /**
     * A primitive, so it reads 0 until set.
     */
    private int cartnotes_count;
    private String subject_id;

    /**
     * These three values are text, not doubles like tutor_amount and totalamountpay, so combining
     * them with those amounts requires parsing, for example Double.parseDouble("18") before adding
     * to 100.0.
     */
    private String vat_value;
    private String tax_value;
    private String transaction_value;

    /**
     * A nested NotesDetailsDTO that can carry the amount fields for this record; nothing copies
     * its values into this object's own amount fields or back.
     */
    private NotesDetailsDTO amount_detail;
    /**
     * A single nested object here, whereas NotesDTO holds amountbrk as an ArrayList, so converting
     * between the two types needs explicit handling of this field.
     */
    private NotesDetailsDTO amountbrk;
    /**
     * A primitive double, so an unset total reads as 0.0, never null; nothing here sums
     * tutor_amount and nactusAmount into it, so with 80.0 and 20.0 stored, the total stays 0.0
     * until a caller sets 100.0.
     */
    private double totalamountpay;

    private String bank_status;
    private String bank_name;
    private String acc_number;
    private String bank_acc_name;
    private String ifsc_code;

    /**
     * Bank values can sit on this object's own bank_* fields or on this child instance, and the
     * two are not kept in step; an object set as its own bank_detail forms a cycle that Java
     * serialization restores as the same reference.
     */
    private NotesDetailsDTO bank_detail;
    private String branch_name;
    private String topic;
    private String tutor_qualification;
    /**
     * These amounts are doubles here but Strings in NotesDTO, so a copy from that type needs
     * Double.parseDouble, which throws on null or non-numeric text such as "".
     */
    private double tutor_amount;
    private double nactusAmount;
    private double act_price;
    /**
     * Kept as text, unlike the neighbouring amounts, so it is never defaulted to 0.0.
     */
    private String vattax_price;
    private String review_description;
    private String review_title;
    private String rating;
    /**
     * An int, so a review without an id reads as 0.
     */
    private int review_id;
    /**
     * Package-private, so code in pws.nactus.dto can read or replace it directly without going
     * through getNote or setNote.
     */
    NotesDetailsDTO note;
    /**
     * Each element is a further NotesDetailsDTO; the list stays null until set, and the same
     * reference passes through the getter and setter.
     */
    private ArrayList<NotesDetailsDTO>notes;
    /**
     * Each entry is itself a NotesDetailsDTO whose review_id, review_title, review_description,
     * rating, student_name and date describe one review.
     */
    private ArrayList<NotesDetailsDTO>review;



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

    public String getTutor_avgrating() {
        return tutor_avgrating;
    }

    public void setTutor_avgrating(String tutor_avgrating) {
        this.tutor_avgrating = tutor_avgrating;
    }

    public String getTutor_experience() {
        return tutor_experience;
    }

    public void setTutor_experience(String tutor_experience) {
        this.tutor_experience = tutor_experience;
    }

    public String getTutor_mobile() {
        return tutor_mobile;
    }

    public void setTutor_mobile(String tutor_mobile) {
        this.tutor_mobile = tutor_mobile;
    }

    public String getTutor_email() {
        return tutor_email;
    }

    public void setTutor_email(String tutor_email) {
        this.tutor_email = tutor_email;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it appear in this DTO.
     */
    public ArrayList<NotesDetailsDTO> getNotes() {
        return notes;
    }

    public void setNotes(ArrayList<NotesDetailsDTO> notes) {
        this.notes = notes;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDocument_type() {
        return document_type;
    }

    public void setDocument_type(String document_type) {
        this.document_type = document_type;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public NotesDetailsDTO getNote() {
        return note;
    }

    public void setNote(NotesDetailsDTO note) {
        this.note = note;
    }

    /**
     * Uses the get prefix for a boolean, so the accessor pair is getIs_disabled and
     * setIs_disabled.
     */
    public boolean getIs_disabled() {
        return is_disabled;
    }

    public void setIs_disabled(boolean is_disabled) {
        this.is_disabled = is_disabled;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }


    public int getNotes_id() {
        return notes_id;
    }

    public void setNotes_id(int notes_id) {
        this.notes_id = notes_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDoc_type() {
        return doc_type;
    }

    public void setDoc_type(String doc_type) {
        this.doc_type = doc_type;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public String getNo_of_pages() {
        return no_of_pages;
    }

    public void setNo_of_pages(String no_of_pages) {
        this.no_of_pages = no_of_pages;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getAvg_rating() {
        return avg_rating;
    }

    public void setAvg_rating(String avg_rating) {
        this.avg_rating = avg_rating;
    }

    public String getNotes_review_count() {
        return notes_review_count;
    }

    public void setNotes_review_count(String notes_review_count) {
        this.notes_review_count = notes_review_count;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getSubjects_category_id() {
        return subjects_category_id;
    }

    public void setSubjects_category_id(int subjects_category_id) {
        this.subjects_category_id = subjects_category_id;
    }


    public int getNotes_topic_id() {
        return notes_topic_id;
    }

    public void setNotes_topic_id(int notes_topic_id) {
        this.notes_topic_id = notes_topic_id;
    }

    public int getNotes_class_id() {
        return notes_class_id;
    }

    public void setNotes_class_id(int notes_class_id) {
        this.notes_class_id = notes_class_id;
    }

    public String getTopic_other() {
        return topic_other;
    }

    public void setTopic_other(String topic_other) {
        this.topic_other = topic_other;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getSubjects_id() {
        return subjects_id;
    }

    public void setSubjects_id(String subjects_id) {
        this.subjects_id = subjects_id;
    }

    public int getTutor_id() {
        return tutor_id;
    }

    public void setTutor_id(int tutor_id) {
        this.tutor_id = tutor_id;
    }

    public int getCartnotes_count() {
        return cartnotes_count;
    }

    public void setCartnotes_count(int cartnotes_count) {
        this.cartnotes_count = cartnotes_count;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getBank_status() {
        return bank_status;
    }

    public void setBank_status(String bank_status) {
        this.bank_status = bank_status;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getAcc_number() {
        return acc_number;
    }

    public void setAcc_number(String acc_number) {
        this.acc_number = acc_number;
    }

    public String getBank_acc_name() {
        return bank_acc_name;
    }

    public void setBank_acc_name(String bank_acc_name) {
        this.bank_acc_name = bank_acc_name;
    }

    public String getIfsc_code() {
        return ifsc_code;
    }

    public void setIfsc_code(String ifsc_code) {
        this.ifsc_code = ifsc_code;
    }

    public String getVat_value() {
        return vat_value;
    }

    public void setVat_value(String vat_value) {
        this.vat_value = vat_value;
    }

    public String getTax_value() {
        return tax_value;
    }

    public void setTax_value(String tax_value) {
        this.tax_value = tax_value;
    }

    public String getTransaction_value() {
        return transaction_value;
    }

    public void setTransaction_value(String transaction_value) {
        this.transaction_value = transaction_value;
    }
    public NotesDetailsDTO getAmount_detail() {
        return amount_detail;
    }

    public void setAmount_detail(NotesDetailsDTO amount_detail) {
        this.amount_detail = amount_detail;
    }

    public NotesDetailsDTO getAmountbrk() {
        return amountbrk;
    }

    public void setAmountbrk(NotesDetailsDTO amountbrk) {
        this.amountbrk = amountbrk;
    }

    public NotesDetailsDTO getBank_detail() {
        return bank_detail;
    }

    public void setBank_detail(NotesDetailsDTO bank_detail) {
        this.bank_detail = bank_detail;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public void setBranch_name(String branch_name) {
        this.branch_name = branch_name;
    }
    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTutor_qualification() {
        return tutor_qualification;
    }

    public void setTutor_qualification(String tutor_qualification) {
        this.tutor_qualification = tutor_qualification;
    }
    /**
     * Returns a primitive, so a value that was never set comes back as 0.0 rather than null.
     */
    public double getTutor_amount() {
        return tutor_amount;
    }

    public void setTutor_amount(double tutor_amount) {
        this.tutor_amount = tutor_amount;
    }
    public double getAct_price() {
        return act_price;
    }

    public void setAct_price(double act_price) {
        this.act_price = act_price;
    }
    public double getNactusAmount() {
        return nactusAmount;
    }

    public void setNactusAmount(double nactusAmount) {
        this.nactusAmount = nactusAmount;
    }
    /**
     * Returns whatever was last stored, or 0.0 if nothing was; no total is derived from the other
     * amounts.
     */
    public double getTotalamountpay() {
        return totalamountpay;
    }

    public void setTotalamountpay(double totalamountpay) {
        this.totalamountpay = totalamountpay;
    }

    public String getVattax_price() {
        return vattax_price;
    }

    public void setVattax_price(String vattax_price) {
        this.vattax_price = vattax_price;
    }

    public String getReview_description() {
        return review_description;
    }

    public void setReview_description(String review_description) {
        this.review_description = review_description;
    }

    public String getReview_title() {
        return review_title;
    }

    public void setReview_title(String review_title) {
        this.review_title = review_title;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public int getReview_id() {
        return review_id;
    }

    public void setReview_id(int review_id) {
        this.review_id = review_id;
    }


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns the shared list reference, or null until setReview is called.
     */
    public ArrayList<NotesDetailsDTO> getReview() {
        return review;
    }

    public void setReview(ArrayList<NotesDetailsDTO> review) {
        this.review = review;
    }
}
