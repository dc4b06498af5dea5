package pws.nactus.dto;

import java.util.ArrayList;

/**
 * Response of virtual_classes (tutor) / st_virtual_classes (student).
 */
public class VirtualClassListDTO {

    private boolean status;
    private String message;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private ArrayList<VirtualClassCItem> completed_arr;
        private ArrayList<VirtualClassCItem> running_arr;
        private ArrayList<TodayClassScheduleItem> today_schedules;
        private LicenseInfoBeanDTO license_info;
        private String vc_license_id;
        private String vc_ilcensed_count;
        private boolean allow_vc_recording;

        public ArrayList<VirtualClassCItem> getCompleted_arr() {
            return completed_arr;
        }

        public void setCompleted_arr(ArrayList<VirtualClassCItem> completed_arr) {
            this.completed_arr = completed_arr;
        }

        public ArrayList<VirtualClassCItem> getRunning_arr() {
            return running_arr;
        }

        public void setRunning_arr(ArrayList<VirtualClassCItem> running_arr) {
            this.running_arr = running_arr;
        }

        public ArrayList<TodayClassScheduleItem> getToday_schedules() {
            return today_schedules;
        }

        public void setToday_schedules(ArrayList<TodayClassScheduleItem> today_schedules) {
            this.today_schedules = today_schedules;
        }

        public LicenseInfoBeanDTO getLicense_info() {
            return license_info;
        }

        public void setLicense_info(LicenseInfoBeanDTO license_info) {
            this.license_info = license_info;
        }

        public String getVc_license_id() {
            return vc_license_id;
        }

        public void setVc_license_id(String vc_license_id) {
            this.vc_license_id = vc_license_id;
        }

        public String getVc_ilcensed_count() {
            return vc_ilcensed_count;
        }

        public void setVc_ilcensed_count(String vc_ilcensed_count) {
            this.vc_ilcensed_count = vc_ilcensed_count;
        }

        public boolean isAllow_vc_recording() {
            return allow_vc_recording;
        }

        public void setAllow_vc_recording(boolean allow_vc_recording) {
            this.allow_vc_recording = allow_vc_recording;
        }
    }
}
