/*
 * Holds the values of a token response for an e-course order: vendor and app ids, commission,
 * course, order and publisher ids, the cftoken and the amount, with a status flag and a message.
 * Each has a plain getter and setter.
 */
package pws.nactus.dto;

public class StoreTokenData {

    private String cashfree_vendor_id;
    private String cashfree_app_id;
    /**
     * Commission and amount are String, so arithmetic on them needs parsing first, and an empty or
     * non-numeric value fails at that point, not when set here.
     */
    private String e_course_commission;
    private String ecourse_id;
    private String order_id;
    private String cftoken;
    private String publisher_id;
    private String amount;
    /**
     * A primitive boolean, so it reads false until set, while every other field here reads null.
     */
    private boolean status;
    private String message;

    public String getCashfree_app_id() {
        return cashfree_app_id;
    }

    public void setCashfree_app_id(String cashfree_app_id) {
        this.cashfree_app_id = cashfree_app_id;
    }

    public String getEcourse_id() {
        return ecourse_id;
    }

    public void setEcourse_id(String ecourse_id) {
        this.ecourse_id = ecourse_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getCftoken() {
        return cftoken;
    }

    public void setCftoken(String cftoken) {
        this.cftoken = cftoken;
    }

    public String getPublisher_id() {
        return publisher_id;
    }

    public void setPublisher_id(String publisher_id) {
        this.publisher_id = publisher_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCashfree_vendor_id() {
        return cashfree_vendor_id;
    }

    public void setCashfree_vendor_id(String cashfree_vendor_id) {
        this.cashfree_vendor_id = cashfree_vendor_id;
    }

    public String getE_course_commission() {
        return e_course_commission;
    }

    public void setE_course_commission(String e_course_commission) {
        this.e_course_commission = e_course_commission;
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
}
