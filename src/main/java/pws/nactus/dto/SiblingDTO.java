package pws.nactus.dto;

import java.util.List;

/** Existing students sharing a mobile number (action get_sibling_details). */
public class SiblingDTO {

    private boolean status;
    private String message;
    private List<SiblingItem> data;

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

    public List<SiblingItem> getData() {
        return data;
    }

    public void setData(List<SiblingItem> data) {
        this.data = data;
    }
}
