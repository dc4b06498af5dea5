package pws.nactus.dto;

import java.util.List;

/** Answer of chat_usermsglist (paged inbox of a tutor or branch). */
public class TutorMessageListDTO {

    private boolean status;
    private String message;
    private int count;
    private List<ChatUser> messages;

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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ChatUser> getMessages() {
        return messages;
    }

    public void setMessages(List<ChatUser> messages) {
        this.messages = messages;
    }
}
