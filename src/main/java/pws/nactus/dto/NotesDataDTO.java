package pws.nactus.dto;

import java.io.Serializable;
import java.util.ArrayList;

/** Answer of notesdata (notes_classes) and getSubjectTopics (notes_topics). */
public class NotesDataDTO implements Serializable {

    private boolean status;
    private String message;
    private ArrayList<NotesDataDTO> notes_classes;
    private ArrayList<NotesDataDTO> notes_topics;
    private int id;
    private String name;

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

    public ArrayList<NotesDataDTO> getNotes_classes() {
        return notes_classes;
    }

    public void setNotes_classes(ArrayList<NotesDataDTO> notes_classes) {
        this.notes_classes = notes_classes;
    }

    public ArrayList<NotesDataDTO> getNotes_topics() {
        return notes_topics;
    }

    public void setNotes_topics(ArrayList<NotesDataDTO> notes_topics) {
        this.notes_topics = notes_topics;
    }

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
}
