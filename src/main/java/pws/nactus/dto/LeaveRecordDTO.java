package pws.nactus.dto;

import java.util.List;

/** Leave requests of a class (action request_leave_list). */
public class LeaveRecordDTO {

    private boolean status;
    private String message;
    private List<LeaveRecordBean> data;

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

    public List<LeaveRecordBean> getData() {
        return data;
    }

    public void setData(List<LeaveRecordBean> data) {
        this.data = data;
    }
}
