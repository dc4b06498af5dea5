package pws.nactus.dto;

import java.io.Serializable;

/**
 * One message of the HTTP chat (getchat / sendchat): the message itself is nested in "chat"
 * (msg, time), "sender" is the user who wrote it.
 */
public class ChatDTO implements Serializable {

    private ChatDTO chat;
    private UserDTO sender;
    private String msg;
    private String time;

    public ChatDTO getChat() {
        return chat;
    }

    public void setChat(ChatDTO chat) {
        this.chat = chat;
    }

    public UserDTO getSender() {
        return sender;
    }

    public void setSender(UserDTO sender) {
        this.sender = sender;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
