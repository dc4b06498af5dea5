/*
 * Describes one report card by four text fields: publish date, id, name and URL, each with a
 * getter and setter.
 */
package pws.nactus.dto;

public class ReportCardsListBean {

    /**
     * The date and the id are kept as String, so no parsing or format check happens here; they
     * compare as text unless converted.
     */
    private String publish_date;
    private String report_card_id;
    private String report_card_name;
    private String report_card_url;

    public String getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    public String getReport_card_id() {
        return report_card_id;
    }

    public void setReport_card_id(String report_card_id) {
        this.report_card_id = report_card_id;
    }

    public String getReport_card_name() {
        return report_card_name;
    }

    public void setReport_card_name(String report_card_name) {
        this.report_card_name = report_card_name;
    }

    public String getReport_card_url() {
        return report_card_url;
    }

    public void setReport_card_url(String report_card_url) {
        this.report_card_url = report_card_url;
    }
}
