/*
 * Holds one notes entry, or a container of many, as a flat set of fields with a getter and setter
 * each and no logic of its own. The type nests in itself: a list of entries under notes, a second
 * list under amountbrk and a single amount_detail object, so items and their detail can all travel
 * as NotesList instances. Amounts, taxes and shares are held as double, while price, act_price,
 * ratings and most counts are text, so a caller needing a number from those must parse it. It
 * implements Serializable, and every field type is serializable, so a whole nested tree can be
 * passed as one object.
 */
package pws.nactus.dto;

import java.io.Serializable;
import java.util.ArrayList;

public class NotesList implements Serializable {

    /**
     * Child entries, each itself a NotesList, so the same getters serve both the container and its
     * items. No initializer creates the list, so getNotes returns null until it is assigned.
     */
    private ArrayList<NotesList> notes;
    private String tutor_name;

    /**
     * A second self-typed list, kept apart from notes; it also starts out null.
     */
    private ArrayList<NotesList>  amountbrk;
    /**
     * A single nested NotesList rather than a list; an object may even point back to itself here,
     * since Java serialization handles such back references.
     */
    private  NotesList amount_detail;

    private int tutor_id;
    private int notes_id;
    private String title;
    /**
     * Price as text, separate from the double actual_price and the text act_price; nothing here
     * keeps the three in step, so each must be set with a matching value.
     */
    private String price;
    private String subject;
    private String doc_type;
    private String file_size;
    private String no_of_pages;
    private String downloads;
    /**
     * active and is_disabled are both text flags; neither is derived from the other.
     */
    private String active;
    private String is_disabled;
    private String avg_rating;
    private String notes_review_count;
    private String image;

    /**
     * A primitive boolean, so it reads false until set, whereas the String fields read null.
     */
    private boolean status;

    private int cartnotes_count;

    private int total_notes;

    /**
     * vat and tax sit beside vat_perc/vat_value and tax_perc/tax_value; each is stored on its own,
     * and no setter recomputes another.
     */
    private double vat;
    private double tax;

    private double actual_price;
    private double total_actual_price;
    private double total_price;

    private double vat_perc;

    private double tax_perc;

    private double vat_value;

    private double tax_value;

    private String message;
    private String act_price;

    private String downloadurl;

    /**
     * nactusAmount, the transaction fields, tutor_amount and totalamountpay are plain stored
     * amounts; no method here splits a total into them or sums them.
     */
    private double nactusAmount;


    private double transaction_perc;

    private double transaction_value;

    private double tutor_amount;
    private double totalamountpay;



    public double getTotalamountpay() {
        return totalamountpay;
    }

    public void setTotalamountpay(double totalamountpay) {
        this.totalamountpay = totalamountpay;
    }



    public double getTransaction_value() {
        return transaction_value;
    }

    public void setTransaction_value(double transaction_value) {
        this.transaction_value = transaction_value;
    }

    public double getTransaction_perc() {
        return transaction_perc;
    }

    public void setTransaction_perc(double transaction_perc) {
        this.transaction_perc = transaction_perc;
    }


    public double getTutor_amount() {
        return tutor_amount;
    }

    public void setTutor_amount(double tutor_amount) {
        this.tutor_amount = tutor_amount;
    }

    public NotesList getAmount_detail() {
        return amount_detail;
    }

    public void setAmount_detail(NotesList amount_detail) {
        this.amount_detail = amount_detail;
    }


    public ArrayList<NotesList> getAmountbrk() {
        return amountbrk;
    }

    public void setAmountbrk(ArrayList<NotesList> amountbrk) {
        this.amountbrk = amountbrk;
    }




    public String getAct_price() {
        return act_price;
    }

    public void setAct_price(String act_price) {
        this.act_price = act_price;
    }

    public double getNactusAmount() {
        return nactusAmount;
    }

    public void setNactusAmount(double nactusAmount) {
        this.nactusAmount = nactusAmount;
    }

    public int getTutor_id() {
        return tutor_id;
    }

    public void setTutor_id(int tutor_id) {
        this.tutor_id = tutor_id;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public double getActual_price() {
        return actual_price;
    }

    public void setActual_price(double actual_price) {
        this.actual_price = actual_price;
    }

    public double getVat() {
        return vat;
    }

    public void setVat(double vat) {
        this.vat = vat;
    }

    public double getTax() {
        return tax;
    }

    /**
     * The parameter is a float while the field and getter are double; the value is widened on
     * assignment, so a caller holding a double must narrow it to call this setter.
     */
    public void setTax(float tax) {
        this.tax = tax;
    }

    public int getTotal_notes() {
        return total_notes;
    }

    public void setTotal_notes(int total_notes) {
        this.total_notes = total_notes;
    }

    public double getTotal_actual_price() {
        return total_actual_price;
    }

    public void setTotal_actual_price(double total_actual_price) {
        this.total_actual_price = total_actual_price;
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

    public double getTotal_price() {
        return total_price;
    }

    public void setTotal_price(double total_price) {
        this.total_price = total_price;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCartnotes_count() {
        return cartnotes_count;
    }

    public void setCartnotes_count(int cartnotes_count) {
        this.cartnotes_count = cartnotes_count;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this object.
     */
    public ArrayList<NotesList> getNotes() {
        return notes;
    }

    /**
     * Keeps the reference passed in; later changes to that list show here, and null is stored as
     * given.
     */
    public void setNotes(ArrayList<NotesList> notes) {
        this.notes = notes;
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

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getIs_disabled() {
        return is_disabled;
    }

    public void setIs_disabled(String is_disabled) {
        this.is_disabled = is_disabled;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTutor_name() {
        return tutor_name;
    }

    public void setTutor_name(String tutor_name) {
        this.tutor_name = tutor_name;
    }
}
