package pws.nactus.dto;

import java.util.ArrayList;

public class ELibSectionDTO {

    private String name;
    private ArrayList<StudyMaterialItem> data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<StudyMaterialItem> getData() {
        return data;
    }

    public void setData(ArrayList<StudyMaterialItem> data) {
        this.data = data;
    }
}
