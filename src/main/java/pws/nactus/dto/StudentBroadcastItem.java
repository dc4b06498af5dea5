/*
 * Holds one student name in a public field that also has a getter and setter.
 */
package pws.nactus.dto;

public class StudentBroadcastItem {

    public String student_name;

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }
}
