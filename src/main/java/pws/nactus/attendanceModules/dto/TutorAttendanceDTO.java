package pws.nactus.attendanceModules.dto;

import java.util.List;

/** Month attendance of a class or student (get_tutor_attendance, get_student_attendance). */
public class TutorAttendanceDTO {

    private int status;
    private String message;
    private AttendanceDataBean attendance_data;
    private List<StudentDTO> students;
    private List<StudentSchedulesBean> student_schedules;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public AttendanceDataBean getAttendance_data() {
        return attendance_data;
    }

    public void setAttendance_data(AttendanceDataBean attendance_data) {
        this.attendance_data = attendance_data;
    }

    public List<StudentDTO> getStudents() {
        return students;
    }

    public void setStudents(List<StudentDTO> students) {
        this.students = students;
    }

    public List<StudentSchedulesBean> getStudent_schedules() {
        return student_schedules;
    }

    public void setStudent_schedules(List<StudentSchedulesBean> student_schedules) {
        this.student_schedules = student_schedules;
    }

    /** Month totals. */
    public static class AttendanceDataBean {
        private int total_working_days;
        private int total_presence;
        private int total_absence;
        private int total_leaves;

        public int getTotal_working_days() {
            return total_working_days;
        }

        public void setTotal_working_days(int total_working_days) {
            this.total_working_days = total_working_days;
        }

        public int getTotal_presence() {
            return total_presence;
        }

        public void setTotal_presence(int total_presence) {
            this.total_presence = total_presence;
        }

        public int getTotal_absence() {
            return total_absence;
        }

        public void setTotal_absence(int total_absence) {
            this.total_absence = total_absence;
        }

        public int getTotal_leaves() {
            return total_leaves;
        }

        public void setTotal_leaves(int total_leaves) {
            this.total_leaves = total_leaves;
        }
    }

    /** One marked day: date "yyyy-MM-dd", status = colour key of CommonUtil.getColor() (0 absent, 1 present, 2 leave). */
    public static class StudentSchedulesBean {
        private String date;
        private int status;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
