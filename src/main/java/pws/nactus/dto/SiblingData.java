package pws.nactus.dto;

import java.io.Serializable;

/** One student account sharing the verified mobile number (OtpVerifyNewDTO.sibling_users). */
public class SiblingData implements Serializable {

    private String id;
    private String first_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }
}
