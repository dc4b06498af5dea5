package pws.nactus.dto;

import java.io.Serializable;

/**
 * One chat partner / conversation row (chat_users, chat_userstutor, chat_usermsglist) and the
 * user object handed to the chat screens through the "user_object" Intent extra.
 */
public class ChatUser implements Serializable {

    private int id;
    private int user_id;
    private int to_c;
    private String first_name;
    private String name;
    private String username;
    private String mobile;
    private String phoneNo;
    private String image;
    private String msg;
    private String time;
    private int messageType;
    private int is_blocked;
    private Boolean license_status;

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

    public int getTo_c() {
        return to_c;
    }

    public void setTo_c(int to_c) {
        this.to_c = to_c;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getIs_blocked() {
        return is_blocked;
    }

    public void setIs_blocked(int is_blocked) {
        this.is_blocked = is_blocked;
    }

    public Boolean getLicense_status() {
        return license_status;
    }

    public void setLicense_status(Boolean license_status) {
        this.license_status = license_status;
    }
}
