package pws.nactus.dto;

/** One broadcast sent by the tutor to a class (row of get_broadcast_notifications). */
public class TutorBroadCastItem extends BroadcastItem {

    private String class_title;

    public String getClass_title() {
        return class_title;
    }

    public void setClass_title(String class_title) {
        this.class_title = class_title;
    }
}
