/*
 * Holds one test paper or test series: titles, timing, marks and question counts, publisher and
 * assignment details, attempt state, purchase details and a price breakdown. The same class also
 * works as a wrapper, carrying message, status and total_count, a nested result of its own type
 * and a data list of further TestPapers. Every field has a plain getter and setter that store and
 * return the value unchanged. Nothing is derived or validated, so related fields stay consistent
 * only if whoever fills them keeps them in step.
 */
package com.talrivik.onlineprep.models;

import java.io.Serializable;
import java.util.ArrayList;

public class TestPapers implements Serializable {

    /**
     * id, test_id and series_id are three separate ints; nothing here links one to another.
     */
    private int id;
    private String name;
    /**
     * message and status let one object carry a text and a status flag; status is false and
     * message is null until set.
     */
    private String message;
    private boolean status;
    /**
     * is_complete and is_paper are booleans whose getters keep the field names, while their
     * setters use the setIs_ form.
     */
    private boolean is_complete;
    private int test_id;
    private int series_id;
    private String description;
    private String board_title;
    private String class_title;
    private String subject_title;
    /**
     * question_classes and categories are single Strings, not lists; any splitting is left to the
     * reader.
     */
    private String question_classes;
    private String image;
    private String categories;


    /**
     * total_duration and time_left are longs with no unit stated here, and nothing keeps time_left
     * within total_duration.
     */
    private long total_duration;
    private boolean is_paper;
    private double price;
    /**
     * max_marks is a double but total_marks_of_all_question is an int; nothing here keeps them
     * equal.
     */
    private double max_marks;
    /**
     * number_attempts and attempted are separate ints; nothing here caps attempted at
     * number_attempts.
     */
    private int number_attempts;

    /**
     * published and published_date are set independently, so a paper can hold a date while
     * published is false.
     */
    private boolean published;
    private String published_date;
    /**
     * total_no_question and tests_question_count are two independent counts.
     */
    private int total_no_question;
    private int total_marks_of_all_question;
    private String assigned_by_user_name;
    private String assigned_by_user_logo;
    /**
     * is_already and is_trial are int flags, not booleans, so callers read them as numbers.
     */
    private int is_already;
    /**
     * json and token are kept as raw text; this class never parses or checks them.
     */
    private String json;
    private String token;
    private long time_left;
    private int publisher_id;
    private String publisher;

    private String invoice_url;
    /**
     * total_count is a plain int and is not derived from the size of data.
     */
    private int total_count;
    /**
     * result is package-private and of this same type, so a wrapper can hold a single paper; it
     * stays null until set.
     */
    TestPapers result;


    private int downloads;
    private String series_description;
    /**
     * data is package-private too. Java serialization writes it and result along with their nested
     * papers, so every object reachable through them must serialize as well.
     */
    ArrayList<TestPapers> data;
    private int tests_question_count;
    private int is_trial;
    private String purchase_date;

    private int attempted;

    /**
     * The price breakdown is two totals, three percentages with matching values, tutor_amount and
     * nactusAmount, all doubles stored as given. Nothing here computes a value from its percentage
     * or checks that the parts add up to total_price. For example, setting total_price to 100 and
     * tax_perc to 5 leaves tax_value at 0 until it is set separately.
     */
    private double total_actual_price;
    private double total_price;
    private double transaction_perc;
    private double vat_perc;
    private double tax_perc;
    private double transaction_value;
    private double tax_value;
    private double vat_value;
    private double tutor_amount;
    private double nactusAmount;

    public String getPurchase_date() {
        return purchase_date;
    }

    public void setPurchase_date(String purchase_date) {
        this.purchase_date = purchase_date;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public String getInvoice_url() {
        return invoice_url;
    }

    public void setInvoice_url(String invoice_url) {
        this.invoice_url = invoice_url;
    }

    public int getAttempted() {
        return attempted;
    }

    public void setAttempted(int attempted) {
        this.attempted = attempted;
    }

    public int getPublisher_id() {
        return publisher_id;
    }

    public void setPublisher_id(int publisher_id) {
        this.publisher_id = publisher_id;
    }

    public double getNactusAmount() {
        return nactusAmount;
    }

    public void setNactusAmount(double nactusAmount) {
        this.nactusAmount = nactusAmount;
    }

    public double getTutor_amount() {
        return tutor_amount;
    }

    public void setTutor_amount(double tutor_amount) {
        this.tutor_amount = tutor_amount;
    }

    public double getVat_value() {
        return vat_value;
    }

    public void setVat_value(double vat_value) {
        this.vat_value = vat_value;
    }

    public double getTax_value() {
        return tax_value;
    }

    public void setTax_value(double tax_value) {
        this.tax_value = tax_value;
    }

    public double getTransaction_value() {
        return transaction_value;
    }

    public void setTransaction_value(double transaction_value) {
        this.transaction_value = transaction_value;
    }

    public double getTotal_actual_price() {
        return total_actual_price;
    }

    public void setTotal_actual_price(double total_actual_price) {
        this.total_actual_price = total_actual_price;
    }

    public double getTotal_price() {
        return total_price;
    }

    public void setTotal_price(double total_price) {
        this.total_price = total_price;
    }

    public double getVat_perc() {
        return vat_perc;
    }

    public void setVat_perc(double vat_perc) {
        this.vat_perc = vat_perc;
    }

    public double getTax_perc() {
        return tax_perc;
    }

    public void setTax_perc(double tax_perc) {
        this.tax_perc = tax_perc;
    }

    public double getTransaction_perc() {
        return transaction_perc;
    }

    public void setTransaction_perc(double transaction_perc) {
        this.transaction_perc = transaction_perc;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this object; it
     * may be null.
     */
    public ArrayList<TestPapers> getData() {
        return data;
    }

    public void setData(ArrayList<TestPapers> data) {
        this.data = data;
    }

    public int getDownloads() {
        return downloads;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean is_complete() {
        return is_complete;
    }

    public void setIs_complete(boolean is_complete) {
        this.is_complete = is_complete;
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

    public int getTest_id() {
        return test_id;
    }

    public void setTest_id(int test_id) {
        this.test_id = test_id;
    }

    public int getSeries_id() {
        return series_id;
    }

    public void setSeries_id(int series_id) {
        this.series_id = series_id;
    }

    public boolean is_paper() {
        return is_paper;
    }

    public void setIs_paper(boolean is_paper) {
        this.is_paper = is_paper;
    }

    public long getTotal_duration() {
        return total_duration;
    }

    public void setTotal_duration(long total_duration) {
        this.total_duration = total_duration;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getMax_marks() {
        return max_marks;
    }

    public void setMax_marks(double max_marks) {
        this.max_marks = max_marks;
    }

    public int getNumber_attempts() {
        return number_attempts;
    }

    public void setNumber_attempts(int number_attempts) {
        this.number_attempts = number_attempts;
    }

    public int getTotal_no_question() {
        return total_no_question;
    }

    public void setTotal_no_question(int total_no_question) {
        this.total_no_question = total_no_question;
    }

    public String getPublished_date() {
        return published_date;
    }

    public void setPublished_date(String published_date) {
        this.published_date = published_date;
    }

    public boolean isPublished() {
        return published;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public int getTests_question_count() {
        return tests_question_count;
    }

    public void setTests_question_count(int tests_question_count) {
        this.tests_question_count = tests_question_count;
    }

    public int getIs_trial() {
        return is_trial;
    }

    public void setIs_trial(int is_trial) {
        this.is_trial = is_trial;
    }

    public int getTotal_marks_of_all_question() {
        return total_marks_of_all_question;
    }

    public void setTotal_marks_of_all_question(int total_marks_of_all_question) {
        this.total_marks_of_all_question = total_marks_of_all_question;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBoard_title() {
        return board_title;
    }

    public void setBoard_title(String board_title) {
        this.board_title = board_title;
    }

    public String getClass_title() {
        return class_title;
    }

    public void setClass_title(String class_title) {
        this.class_title = class_title;
    }

    public String getSubject_title() {
        return subject_title;
    }

    public void setSubject_title(String subject_title) {
        this.subject_title = subject_title;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getSeries_description() {
        return series_description;
    }

    public void setSeries_description(String series_description) {
        this.series_description = series_description;
    }

    public String getAssigned_by_user_name() {
        return assigned_by_user_name;
    }

    public void setAssigned_by_user_name(String assigned_by_user_name) {
        this.assigned_by_user_name = assigned_by_user_name;
    }

    public String getAssigned_by_user_logo() {
        return assigned_by_user_logo;
    }

    public void setAssigned_by_user_logo(String assigned_by_user_logo) {
        this.assigned_by_user_logo = assigned_by_user_logo;
    }

    /**
     * Returns time_left unchanged and does not count down, so remaining time changes only when it
     * is set again.
     */
    public long getTime_left() {
        return time_left;
    }

    public void setTime_left(long time_left) {
        this.time_left = time_left;
    }

    public int getIs_already() {
        return is_already;
    }

    public void setIs_already(int is_already) {
        this.is_already = is_already;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getQuestion_classes() {
        return question_classes;
    }

    public void setQuestion_classes(String question_classes) {
        this.question_classes = question_classes;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns the nested result, which is null until set, so reading fields through it needs a
     * null check.
     */
    public TestPapers getResult() {
        return result;
    }

    public void setResult(TestPapers result) {
        this.result = result;
    }
}
