package pws.nactus.dto;

import java.util.ArrayList;

public class HomeworkDateListDTO {

    private boolean status;
    private String message;
    private ArrayList<HomeworkDateBean> datesList;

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

    public ArrayList<HomeworkDateBean> getDatesList() {
        return datesList;
    }

    public void setDatesList(ArrayList<HomeworkDateBean> datesList) {
        this.datesList = datesList;
    }
}
