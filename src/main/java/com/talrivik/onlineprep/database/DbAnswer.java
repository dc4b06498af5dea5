/*
 * Plain holder for one row of the answers table, with one field per column that DatabaseHandler
 * reads and writes.
 */
package com.talrivik.onlineprep.database;

public class DbAnswer
{
    /**
     * When the no-argument constructor is used, all ids start at 0 until a setter changes them.
     */
    private int purchase_id, test_id, series_id;
    /**
     * Saved in the result_json column; DatabaseHandler stores and returns it as text without
     * parsing it.
     */
    private String answerArrayString;
    private int student_id;

    public DbAnswer()
    {

    }

    /**
     * The arguments follow the column order that getAnswer reads back: purchase, test, series,
     * answers, student.
     */
    public DbAnswer(int purchase_id, int test_id, int series_id, String answerArrayString,int student_id)
    {
        this.purchase_id = purchase_id;
        this.test_id = test_id;
        this.series_id = series_id;
        this.answerArrayString = answerArrayString;
        this.student_id=student_id;
    }

    public int getPurchase_id()
    {
        return purchase_id;
    }

    public void setPurchase_id(int purchase_id)
    {
        this.purchase_id = purchase_id;
    }

    public int getTest_id()
    {
        return test_id;
    }

    public void setTest_id(int test_id)
    {
        this.test_id = test_id;
    }

    public int getSeries_id()
    {
        return series_id;
    }

    public void setSeries_id(int series_id)
    {
        this.series_id = series_id;
    }

    public int getStudent_id() {
        return student_id;
    }

    public void setStudent_id(int student_id) {
        this.student_id = student_id;
    }

    public String getAnswerArrayString() {
        return answerArrayString;
    }

    public void setAnswerArrayString(String answerArrayString) {
        this.answerArrayString = answerArrayString;
    }

}
