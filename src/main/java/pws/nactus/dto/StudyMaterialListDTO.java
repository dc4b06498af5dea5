package pws.nactus.dto;

import java.util.List;

public class StudyMaterialListDTO {

    private boolean status;
    private List<StudyMaterialItem> data;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<StudyMaterialItem> getData() {
        return data;
    }

    public void setData(List<StudyMaterialItem> data) {
        this.data = data;
    }
}
