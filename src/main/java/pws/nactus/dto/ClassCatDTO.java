package pws.nactus.dto;

import java.util.List;

/**
 * Response of class_category_list: the class categories (id, name).
 */
public class ClassCatDTO {

    private boolean status;
    private String message;
    private List<TeacherProfile> clsCatLists;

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

    public List<TeacherProfile> getClsCatLists() {
        return clsCatLists;
    }

    public void setClsCatLists(List<TeacherProfile> clsCatLists) {
        this.clsCatLists = clsCatLists;
    }
}
