/*
 * Holds a faculty id, a subject id and five text flags. All are public String fields that also
 * have getters and setters, so they can be read or written either way.
 */
package pws.nactus.dto;

public class SaveFacultyData {
    /**
     * Public, so direct assignment skips the setter; since each setter only stores the value, both
     * routes have the same effect.
     */
    public String is_elibrary;

    public String getIs_elibrary() {
        return is_elibrary;
    }

    public void setIs_elibrary(String is_elibrary) {
        this.is_elibrary = is_elibrary;
    }

    public String getIs_virtual_class() {
        return is_virtual_class;
    }

    public void setIs_virtual_class(String is_virtual_class) {
        this.is_virtual_class = is_virtual_class;
    }

    /**
     * Declared after the accessors that use it; Java resolves fields regardless of their order in
     * the class, so this placement has no effect.
     */
    public String is_virtual_class;
    public String faculty_id;
    public String subject_id;
    public String is_attendance;
    public String is_message;
    public String is_mark;

    public String getFaculty_id() {
        return faculty_id;
    }

    public void setFaculty_id(String faculty_id) {
        this.faculty_id = faculty_id;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getIs_attendance() {
        return is_attendance;
    }

    public void setIs_attendance(String is_attendance) {
        this.is_attendance = is_attendance;
    }

    public String getIs_message() {
        return is_message;
    }

    public void setIs_message(String is_message) {
        this.is_message = is_message;
    }

    public String getIs_mark() {
        return is_mark;
    }

    public void setIs_mark(String is_mark) {
        this.is_mark = is_mark;
    }
}
