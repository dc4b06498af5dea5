package pws.nactus.dto;

import java.io.Serializable;

/** A student registration field the institute has enabled (UserDTO.student_enable_fields), by name: fname, mname, enroll_id, dob, roll_no, gender, ... */
public class StEnableFieldDTO implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
