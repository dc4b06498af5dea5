package pws.nactus.dto;

import java.io.Serializable;
import java.util.ArrayList;

/** A student's request to join the tutor's classes (action tutorUnmapedStudent, list "student"). */
public class RegistrationDTO implements Serializable {

    private int id;
    private int student_id;
    private String name;
    private String mobile;
    private String org_mobile;
    private String email;
    private String image;
    private String dob;
    private String class_title;
    private ArrayList<ClassDTO> Classes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStudent_id() {
        return student_id;
    }

    public void setStudent_id(int student_id) {
        this.student_id = student_id;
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

    public String getOrg_mobile() {
        return org_mobile;
    }

    public void setOrg_mobile(String org_mobile) {
        this.org_mobile = org_mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getClass_title() {
        return class_title;
    }

    public void setClass_title(String class_title) {
        this.class_title = class_title;
    }

    public ArrayList<ClassDTO> getClasses() {
        return Classes;
    }

    public void setClasses(ArrayList<ClassDTO> classes) {
        this.Classes = classes;
    }
}
