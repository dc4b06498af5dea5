package pws.nactus.dto;

import java.util.ArrayList;

public class HomeworkDateStudentListDTO {

    private boolean status;
    private String message;
    private ArrayList<DatesListBean> datesList;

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

    public ArrayList<DatesListBean> getDatesList() {
        return datesList;
    }

    public void setDatesList(ArrayList<DatesListBean> datesList) {
        this.datesList = datesList;
    }
}
