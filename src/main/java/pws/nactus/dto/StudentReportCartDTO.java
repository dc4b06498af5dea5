package pws.nactus.dto;

import java.util.ArrayList;
import java.util.List;

/** Report cards of a student in a class (action st_report_card_list). */
public class StudentReportCartDTO {

    private boolean status;
    private String message;
    private ArrayList<ReportCardsListBean> report_cards_list;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<ReportCardsListBean> getReport_cards_list() {
        return report_cards_list;
    }

    public void setReport_cards_list(ArrayList<ReportCardsListBean> report_cards_list) {
        this.report_cards_list = report_cards_list;
    }
}
