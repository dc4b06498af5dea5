package pws.nactus.database;

import java.io.Serializable;

/**
 * One push notification received on this device, stored for the user it was meant for
 * (row of the {@code notification} table of {@link AppDatabase}).
 */
public class Notification implements Serializable {

    private int id;
    private int user_id;
    private String title;
    private String message;
    private String type;
    private String created_at;

    public Notification() {
    }

    public Notification(int user_id, String title, String message, String type, String created_at) {
        this.user_id = user_id;
        this.title = title;
        this.message = message;
        this.type = type;
        this.created_at = created_at;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
