/*
 * Serializable holder for checkout data: an order id, a tutor id and amount, student name and
 * contact details, and a notes id with its price. Values pass through plain getters and setters
 * with no checks, so unset numbers stay 0 and unset strings stay null.
 */
package com.talrivik.onlineprep.models;

import java.io.Serializable;

public class CheckoutDTO implements Serializable {

    /**
     * order_id and s_id are ints while t_id and notes_id are Strings, so the two kinds of id are
     * not interchangeable without conversion.
     */
    private int order_id;
    private String t_id;
    private double tutor_amount;
    private int s_id;
    private String s_name;
    private String s_mobile_no;
    private String s_email;
    private String notes_id;
    /**
     * Amounts are doubles stored as given; nothing here rounds them.
     */
    private double notes_price;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getT_id() {
        return t_id;
    }

    public void setT_id(String t_id) {
        this.t_id = t_id;
    }

    public double getTutor_amount() {
        return tutor_amount;
    }

    public void setTutor_amount(double tutor_amount) {
        this.tutor_amount = tutor_amount;
    }

    public int getS_id() {
        return s_id;
    }

    public void setS_id(int s_id) {
        this.s_id = s_id;
    }

    public String getS_name() {
        return s_name;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    public String getS_mobile_no() {
        return s_mobile_no;
    }

    public void setS_mobile_no(String s_mobile_no) {
        this.s_mobile_no = s_mobile_no;
    }

    public String getS_email() {
        return s_email;
    }

    public void setS_email(String s_email) {
        this.s_email = s_email;
    }

    public String getNotes_id() {
        return notes_id;
    }

    public void setNotes_id(String notes_id) {
        this.notes_id = notes_id;
    }

    public double getNotes_price() {
        return notes_price;
    }

    public void setNotes_price(double notes_price) {
        this.notes_price = notes_price;
    }
}
