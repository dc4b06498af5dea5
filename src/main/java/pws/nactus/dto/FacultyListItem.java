package pws.nactus.dto;

import java.io.Serializable;

/**
 * A faculty member offered for a subject (facultylist).
 */
public class FacultyListItem implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Shown as the row text by the ArrayAdapters of the faculty spinners.
     */
    @Override
    public String toString() {
        return name;
    }
}
