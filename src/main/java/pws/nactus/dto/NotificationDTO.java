package pws.nactus.dto;

import java.util.List;

/** Answer of chat_notifications (student) / tutor_chat_notifications (tutor), paged. */
public class NotificationDTO {

    private boolean status;
    private String message;
    private List<NotificationItem> notification;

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

    public List<NotificationItem> getNotification() {
        return notification;
    }

    public void setNotification(List<NotificationItem> notification) {
        this.notification = notification;
    }
}
