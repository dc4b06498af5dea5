package pws.nactus.dto;

import java.io.Serializable;

/** One fee payment of a student (action student_transactions). */
public class StudentTransaction implements Serializable {

    private String transaction_id;
    private String nactus_refrence_id;
    private String date;
    private String amount;
    private String payment_type;
    private String status;
    private String remark;
    private String class_name;
    private String tutor_name;
    private String cheque_no;
    private String cheque_date;
    private String cheque_bank_name;
    private String invoice_pdf_url;

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getNactus_refrence_id() {
        return nactus_refrence_id;
    }

    public void setNactus_refrence_id(String nactus_refrence_id) {
        this.nactus_refrence_id = nactus_refrence_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getTutor_name() {
        return tutor_name;
    }

    public void setTutor_name(String tutor_name) {
        this.tutor_name = tutor_name;
    }

    public String getCheque_no() {
        return cheque_no;
    }

    public void setCheque_no(String cheque_no) {
        this.cheque_no = cheque_no;
    }

    public String getCheque_date() {
        return cheque_date;
    }

    public void setCheque_date(String cheque_date) {
        this.cheque_date = cheque_date;
    }

    public String getCheque_bank_name() {
        return cheque_bank_name;
    }

    public void setCheque_bank_name(String cheque_bank_name) {
        this.cheque_bank_name = cheque_bank_name;
    }

    public String getInvoice_pdf_url() {
        return invoice_pdf_url;
    }

    public void setInvoice_pdf_url(String invoice_pdf_url) {
        this.invoice_pdf_url = invoice_pdf_url;
    }
}
