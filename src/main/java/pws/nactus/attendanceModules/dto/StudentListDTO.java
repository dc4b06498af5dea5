package pws.nactus.attendanceModules.dto;

import java.util.ArrayList;

/** Class roster for one date (action update_attendance_new). */
public class StudentListDTO {

    private int status;
    private String message;
    private ArrayList<StudentDTO> students;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<StudentDTO> getStudents() {
        return students;
    }

    public void setStudents(ArrayList<StudentDTO> students) {
        this.students = students;
    }
}
