package pws.nactus.dto;

import java.io.Serializable;

/** A class of the tutor as listed in tutor_classes (class filters of the student and due fee lists). */
public class TutorClasses implements Serializable {

    private int id;
    private String name;
    private String title;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
