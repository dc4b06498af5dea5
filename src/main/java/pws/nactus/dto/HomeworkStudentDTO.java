package pws.nactus.dto;

import java.util.ArrayList;

public class HomeworkStudentDTO {

    private boolean status;
    private String message;
    private ArrayList<StudentsListBean> studentsList;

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

    public ArrayList<StudentsListBean> getStudentsList() {
        return studentsList;
    }

    public void setStudentsList(ArrayList<StudentsListBean> studentsList) {
        this.studentsList = studentsList;
    }
}
