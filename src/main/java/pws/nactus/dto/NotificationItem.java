package pws.nactus.dto;

/** One received broadcast (general message, circular/notice or homework notice). */
public class NotificationItem extends BroadcastItem {

    private String sender_name;

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }
}
