package pws.nactus.dto;

import java.util.List;

/** Answer of user_inquires_list. */
public class EnquiryListDTO {

    private boolean status;
    private String message;
    private List<EnquiryListItem> list;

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

    public List<EnquiryListItem> getList() {
        return list;
    }

    public void setList(List<EnquiryListItem> list) {
        this.list = list;
    }
}
