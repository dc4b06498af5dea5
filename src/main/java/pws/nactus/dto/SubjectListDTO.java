package pws.nactus.dto;

import java.util.ArrayList;

/**
 * Response of subjects_list / st_subjects_list / getSubjectListStudyMaterial.
 */
public class SubjectListDTO {

    private boolean status;
    private String message;
    private ArrayList<SubjectItem> subectsList;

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

    public ArrayList<SubjectItem> getSubectsList() {
        return subectsList;
    }

    public void setSubectsList(ArrayList<SubjectItem> subectsList) {
        this.subectsList = subectsList;
    }
}
