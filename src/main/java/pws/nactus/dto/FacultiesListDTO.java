package pws.nactus.dto;

import java.util.List;

/**
 * Response of the facultylist action.
 */
public class FacultiesListDTO {

    private boolean status;
    private String message;
    private List<FacultyListItem> facultiesList;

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

    public List<FacultyListItem> getFacultiesList() {
        return facultiesList;
    }

    public void setFacultiesList(List<FacultyListItem> facultiesList) {
        this.facultiesList = facultiesList;
    }
}
