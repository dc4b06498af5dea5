/*
 * Carries the outcome of an OTP check: a flag, a status and message, a sign-up flag, the user, a
 * sibling indicator, a license flag and a list of sibling entries, each with a plain getter and
 * setter.
 */
package pws.nactus.dto;

import java.io.Serializable;
import java.util.List;

public class OtpVerifyNewDTO implements Serializable {
    private boolean otp_falg;
    private String message;
    private boolean status;
    /**
     * The bean prefix is added to a name that already begins with is, giving the accessors
     * isIsSignUp and setIsSignUp.
     */
    private boolean isSignUp;
    private UserDTO user;
    /**
     * is_sibling is an int, not a boolean, and nothing here ties it to whether sibling_users is
     * empty.
     */
    private int is_sibling;
    private boolean erp_license_status;

    /**
     * Null until set; the getter returns the stored list itself.
     */
    private List<SiblingData> sibling_users;

    public List<SiblingData> getSibling_users() {
        return sibling_users;
    }

    public void setSibling_users(List<SiblingData> sibling_users) {
        this.sibling_users = sibling_users;
    }

    public boolean isIsSignUp() {
        return isSignUp;
    }

    public void setIsSignUp(boolean isSignUp) {
        this.isSignUp = isSignUp;
    }

    public boolean isErp_license_status() {
        return erp_license_status;
    }

    public void setErp_license_status(boolean erp_license_status) {
        this.erp_license_status = erp_license_status;
    }

    public int getIs_sibling() {
        return is_sibling;
    }

    public void setIs_sibling(int is_sibling) {
        this.is_sibling = is_sibling;
    }

    public UserDTO getUser() {
        return user;
    }

    public void setUser(UserDTO user) {
        this.user = user;
    }

    public boolean isOtp_falg() {
        return otp_falg;
    }

    public void setOtp_falg(boolean otp_falg) {
        this.otp_falg = otp_falg;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
