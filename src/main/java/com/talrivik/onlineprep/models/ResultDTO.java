/*
 * Base holder for a status flag, a message, an id, integer flags about institute, branch and
 * faculty, and a branch total. ClassDTO extends it and inherits all of these.
 */
package com.talrivik.onlineprep.models;

public class ResultDTO {
    /**
     * message and status have getters but no setters, so outside code can only read them.
     */
    private String message;
    private boolean status;
    private int id;
    /**
     * These flags are ints, not booleans, and nothing here limits their range.
     */
    private int is_institute;
    private int have_branch;
    private int is_branch;
    private int has_faculty;
    private int total_branch;


    public int getHas_faculty() {
        return has_faculty;
    }

    public void setHas_faculty(int has_faculty) {
        this.has_faculty = has_faculty;
    }

    public int getIs_branch() {
        return is_branch;
    }

    public void setIs_branch(int is_branch) {
        this.is_branch = is_branch;
    }

    public int getHave_branch() {
        return have_branch;
    }

    public void setHave_branch(int have_branch) {
        this.have_branch = have_branch;
    }

    public int getIs_institute() {
        return is_institute;
    }

    public void setIs_institute(int is_institute) {
        this.is_institute = is_institute;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public boolean isStatus() {
        return status;
    }

    /**
     * total_branch is a plain stored count, not derived from is_branch or have_branch.
     */
    public int getTotal_branch() {
        return total_branch;
    }

    public void setTotal_branch(int total_branch) {
        this.total_branch = total_branch;
    }
}
