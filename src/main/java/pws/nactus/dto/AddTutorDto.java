package pws.nactus.dto;

import java.util.ArrayList;

/**
 * Answer of memberlist / classdata ({status, message, user_tutors[]}) and at the same time
 * one faculty member of user_tutors ({member_id, name, mobile, username, status}).
 */
public class AddTutorDto {

    private boolean status;
    private String message;
    private ArrayList<AddTutorDto> user_tutors;

    private int member_id;
    private String name;
    private String mobile;
    private String username;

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

    public ArrayList<AddTutorDto> getUser_tutors() {
        return user_tutors;
    }

    public void setUser_tutors(ArrayList<AddTutorDto> user_tutors) {
        this.user_tutors = user_tutors;
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
