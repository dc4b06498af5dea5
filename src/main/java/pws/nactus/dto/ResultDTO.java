/*
 * Holds a result with status, message and id, int flags and counts about branches, institute and
 * faculty, and two boolean flags, each mostly with a getter and setter.
 */
package pws.nactus.dto;

public class ResultDTO {
    private boolean status;
    /**
     * erp_status is read and written through isErp_license_status and setErp_license_status; no
     * accessor carries the field's own name.
     */
    private boolean erp_status;
    private int id;

    private boolean ecourse_status;

    /**
     * message and status have getters but no setters, so only code that writes fields directly,
     * such as reflection, can fill them.
     */
    private String message;
    /**
     * is_branch, have_branch, is_institute and has_faculty are int rather than boolean, so any int
     * value is accepted, not just 0 or 1.
     */
    private int is_branch;

    private int have_branch;

    private int total_branch;

    private int is_institute;

    private int has_faculty;


    public boolean isErp_license_status() {
        return erp_status;
    }

    public void setErp_license_status(boolean erp_status) {
        this.erp_status = erp_status;
    }

    public boolean isEcourse_status() {
        return ecourse_status;
    }

    public void setEcourse_status(boolean ecourse_status) {
        this.ecourse_status = ecourse_status;
    }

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

    public String getMessage() {
        return message;
    }

    public boolean isStatus() {
        return status;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTotal_branch() {
        return total_branch;
    }

    public void setTotal_branch(int total_branch) {
        this.total_branch = total_branch;
    }
}
