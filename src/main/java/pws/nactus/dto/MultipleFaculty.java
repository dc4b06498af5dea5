/*
 * Describes one faculty entry with a member id, a name and three boolean flags for mark,
 * attendance and message. The Gson @SerializedName annotations fix each JSON key to the field's
 * current name, so renaming a Java field leaves its JSON key unchanged. The class is Serializable
 * and has both an empty constructor and one that sets all five fields.
 */
package pws.nactus.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MultipleFaculty implements Serializable {

    /**
     * Leaves the strings null and the flags false, for code that fills the fields afterwards.
     */
    public MultipleFaculty() {
    }

    /**
     * The parameter order puts user_member_id first and faculty_name second, then is_mark,
     * is_attendance and is_message, which differs from the order in which the fields are assigned
     * and declared.
     */
    public MultipleFaculty(String user_member_id, String faculty_name, boolean is_mark, boolean is_attendance, boolean is_message) {
        this.is_mark = is_mark;
        this.is_attendance = is_attendance;
        this.is_message = is_message;
        this.faculty_name = faculty_name;
        this.user_member_id = user_member_id;
    }

    @SerializedName("user_member_id")
    private String user_member_id;

    public String getUser_member_id() {
        return user_member_id;
    }

    public void setUser_member_id(String user_member_id) {
        this.user_member_id = user_member_id;
    }

    public boolean isIs_mark() {
        return is_mark;
    }

    public void setIs_mark(boolean is_mark) {
        this.is_mark = is_mark;
    }

    public boolean isIs_attendance() {
        return is_attendance;
    }

    public void setIs_attendance(boolean is_attendance) {
        this.is_attendance = is_attendance;
    }

    public boolean isIs_message() {
        return is_message;
    }

    public void setIs_message(boolean is_message) {
        this.is_message = is_message;
    }

    public String getFaculty_name() {
        return faculty_name;
    }

    public void setFaculty_name(String faculty_name) {
        this.faculty_name = faculty_name;
    }

    @SerializedName("is_mark")
    private boolean is_mark;

    @SerializedName("is_attendance")
    private boolean is_attendance;

    @SerializedName("is_message")
    private boolean is_message;

    @SerializedName("faculty_name")
    private String faculty_name;


}
