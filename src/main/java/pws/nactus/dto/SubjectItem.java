package pws.nactus.dto;

import java.io.Serializable;

/**
 * A subject of the tutor / of a class (subjects_list, st_subjects_list,
 * getSubjectListStudyMaterial).
 */
public class SubjectItem implements Serializable {

    private String id;
    private String name;
    private String subject_assignments;
    private String last_assignment;
    private boolean selected;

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

    public String getSubject_assignments() {
        return subject_assignments;
    }

    public void setSubject_assignments(String subject_assignments) {
        this.subject_assignments = subject_assignments;
    }

    public String getLast_assignment() {
        return last_assignment;
    }

    public void setLast_assignment(String last_assignment) {
        this.last_assignment = last_assignment;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Shown as the row text by the ArrayAdapters of the subject spinners.
     */
    @Override
    public String toString() {
        return name;
    }
}
