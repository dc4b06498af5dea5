package pws.nactus.dto;

import java.io.Serializable;

/** One option of an advance-search filter (subject, medium, profession, ...), {id, name} from tutorfilterdata. */
public class FilterOptionDTO implements Serializable {

    private String id;
    private String name;
    private boolean checked;

    public FilterOptionDTO() {
    }

    public FilterOptionDTO(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
