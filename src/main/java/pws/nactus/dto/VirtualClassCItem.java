package pws.nactus.dto;

import java.io.Serializable;

/**
 * A running or completed virtual class session (virtual_classes /
 * st_virtual_classes: data.running_arr / data.completed_arr).
 */
public class VirtualClassCItem implements Serializable {

    private String tutor_name;
    private String faculty_name;
    private String subject_name;
    private String actual_duration;
    private String vclass_actual_start_datetime;
    private String join_url;
    private String vc_server_id;
    private String vclass_meeting_id;

    public String getTutor_name() {
        return tutor_name;
    }

    public void setTutor_name(String tutor_name) {
        this.tutor_name = tutor_name;
    }

    public String getFaculty_name() {
        return faculty_name;
    }

    public void setFaculty_name(String faculty_name) {
        this.faculty_name = faculty_name;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getActual_duration() {
        return actual_duration;
    }

    public void setActual_duration(String actual_duration) {
        this.actual_duration = actual_duration;
    }

    public String getVclass_actual_start_datetime() {
        return vclass_actual_start_datetime;
    }

    public void setVclass_actual_start_datetime(String vclass_actual_start_datetime) {
        this.vclass_actual_start_datetime = vclass_actual_start_datetime;
    }

    public String getJoin_url() {
        return join_url;
    }

    public void setJoin_url(String join_url) {
        this.join_url = join_url;
    }

    public String getVc_server_id() {
        return vc_server_id;
    }

    public void setVc_server_id(String vc_server_id) {
        this.vc_server_id = vc_server_id;
    }

    public String getVclass_meeting_id() {
        return vclass_meeting_id;
    }

    public void setVclass_meeting_id(String vclass_meeting_id) {
        this.vclass_meeting_id = vclass_meeting_id;
    }
}
