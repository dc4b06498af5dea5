package pws.nactus.dto;

import java.util.List;

/** Answer of get_broadcast_notifications (broadcasts sent by the tutor, paged). */
public class TutorBroadcastListDTO {

    private boolean status;
    private String message;
    private List<TutorBroadCastItem> notification;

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

    public List<TutorBroadCastItem> getNotification() {
        return notification;
    }

    public void setNotification(List<TutorBroadCastItem> notification) {
        this.notification = notification;
    }
}
