package com.talrivik.onlineprep.models;

import java.io.Serializable;

/**
 * The signed-in user as the online-prep module reads it from the session
 * ({@code OnlinePrepSessionManager.getUserIngo()}): the JSON the app saved from its own user
 * object, of which this module needs the id, name, email and mobile.
 */
public class UserDTO implements Serializable {

    private int id;
    private String name;
    private String email;
    private String mobile;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
