package pws.nactus.dto;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeDTO {

    private boolean status;
    private String message;
    private List<CountryCode> list = new ArrayList<>();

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

    public List<CountryCode> getList() {
        return list;
    }

    public void setList(List<CountryCode> list) {
        this.list = list;
    }
}
