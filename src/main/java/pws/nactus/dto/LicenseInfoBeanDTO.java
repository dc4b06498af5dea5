/*
 * Holds license figures as Strings: total minutes, total students, remaining minutes and a license
 * id.
 */
package pws.nactus.dto;

public class LicenseInfoBeanDTO {
    /**
     * Four public fields on one line that also have getters and setters, so they can be read or
     * changed either way; the numbers are text and must be parsed before any arithmetic.
     */
    public String total_minutes,total_students,remaining_minutes, vc_license_id;

    public String getVc_license_id() {
        return vc_license_id;
    }

    public void setVc_license_id(String vc_license_id) {
        this.vc_license_id = vc_license_id;
    }

    public String getTotal_minutes() {
        return total_minutes;
    }

    public void setTotal_minutes(String total_minutes) {
        this.total_minutes = total_minutes;
    }

    public String getTotal_students() {
        return total_students;
    }

    public void setTotal_students(String total_students) {
        this.total_students = total_students;
    }

    public String getRemaining_minutes() {
        return remaining_minutes;
    }

    public void setRemaining_minutes(String remaining_minutes) {
        this.remaining_minutes = remaining_minutes;
    }
}
