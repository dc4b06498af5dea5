package pws.nactus.dto;

import java.util.ArrayList;

/**
 * An id-proof document type of tutorprofiledata4, and at the same time the holder of that list.
 */
public class DocTypeDTO {

    private int id;
    private String name;
    private ArrayList<DocTypeDTO> document_type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<DocTypeDTO> getDocument_type() {
        return document_type;
    }

    public void setDocument_type(ArrayList<DocTypeDTO> document_type) {
        this.document_type = document_type;
    }
}
