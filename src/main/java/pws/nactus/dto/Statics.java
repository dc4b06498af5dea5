/*
 * Holds a set of daily counts: today's class attendance, present and absent percentages, online
 * and offline fee collections, three message counts and a total class count. Each sits in a
 * private field with a plain getter and setter.
 */
package pws.nactus.dto;

public class Statics {
    /**
     * All fields are primitives, so any value not set reads 0 rather than null.
     */
    private int today_cls_attendance;
    /**
     * The percentages are double while the counts are int; nothing here checks that present and
     * absent add up or stay between 0 and 100.
     */
    private double today_present_percentage;
    private double today_absent_percentage;

    /**
     * The fee collections are int, so a fractional amount has to be rounded or cut by the caller
     * before it can be set.
     */
    private int today_online_fee_collection;
    private int today_offline_fee_collection;

    /**
     * The three message counts are independent fields; no total of them is stored or computed.
     */
    private int today_gen_message;
    private int today_circular_message;
    private int today_homework_message;

    /**
     * Stored separately from today_cls_attendance and not derived from it.
     */
    private int total_classes_count;

    public int getToday_cls_attendance() {
        return today_cls_attendance;
    }

    public void setToday_cls_attendance(int today_cls_attendance) {
        this.today_cls_attendance = today_cls_attendance;
    }

    public double getToday_present_percentage() {
        return today_present_percentage;
    }

    public void setToday_present_percentage(double today_present_percentage) {
        this.today_present_percentage = today_present_percentage;
    }

    public double getToday_absent_percentage() {
        return today_absent_percentage;
    }

    public void setToday_absent_percentage(double today_absent_percentage) {
        this.today_absent_percentage = today_absent_percentage;
    }

    public int getToday_online_fee_collection() {
        return today_online_fee_collection;
    }

    public void setToday_online_fee_collection(int today_online_fee_collection) {
        this.today_online_fee_collection = today_online_fee_collection;
    }

    public int getToday_offline_fee_collection() {
        return today_offline_fee_collection;
    }

    public void setToday_offline_fee_collection(int today_offline_fee_collection) {
        this.today_offline_fee_collection = today_offline_fee_collection;
    }

    public int getToday_gen_message() {
        return today_gen_message;
    }

    public void setToday_gen_message(int today_gen_message) {
        this.today_gen_message = today_gen_message;
    }

    public int getToday_circular_message() {
        return today_circular_message;
    }

    public void setToday_circular_message(int today_circular_message) {
        this.today_circular_message = today_circular_message;
    }

    public int getToday_homework_message() {
        return today_homework_message;
    }

    public void setToday_homework_message(int today_homework_message) {
        this.today_homework_message = today_homework_message;
    }

    public int getTotal_classes_count() {
        return total_classes_count;
    }

    public void setTotal_classes_count(int total_classes_count) {
        this.total_classes_count = total_classes_count;
    }
}
