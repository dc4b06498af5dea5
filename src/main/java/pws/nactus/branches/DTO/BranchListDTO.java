package pws.nactus.branches.DTO;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Branches of an institute (head office). The answer of the branch list holds
 * {@code status}, {@code message} and {@code data}: one entry per branch, of the same type,
 * with the branch user id, its name, mobile, address and whether it is active (1) or disabled.
 */
public class BranchListDTO implements Serializable {

    private boolean status;
    private String message;
    private ArrayList<BranchListDTO> data;

    private int branch_id;
    private String branch_name;
    private String branch_mobile;
    private String branch_email;
    private String branch_address;
    private int active;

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

    public ArrayList<BranchListDTO> getData() {
        return data;
    }

    public void setData(ArrayList<BranchListDTO> data) {
        this.data = data;
    }

    public int getBranch_id() {
        return branch_id;
    }

    public void setBranch_id(int branch_id) {
        this.branch_id = branch_id;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public void setBranch_name(String branch_name) {
        this.branch_name = branch_name;
    }

    public String getBranch_mobile() {
        return branch_mobile;
    }

    public void setBranch_mobile(String branch_mobile) {
        this.branch_mobile = branch_mobile;
    }

    public String getBranch_email() {
        return branch_email;
    }

    public void setBranch_email(String branch_email) {
        this.branch_email = branch_email;
    }

    public String getBranch_address() {
        return branch_address;
    }

    public void setBranch_address(String branch_address) {
        this.branch_address = branch_address;
    }

    public int isActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
