package pws.nactus.dto;

/**
 * What every broadcast row has, whoever lists it: its id, category, message (messageType 2 is a
 * file) and time. {@link NotificationItem} (received) adds the sender, {@link TutorBroadCastItem}
 * (sent by the tutor) the class title.
 */
public abstract class BroadcastItem {

    private String id;
    private String category_name;
    private String msg;
    private int messageType;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
