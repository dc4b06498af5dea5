/*
 * Wraps one list of ELibSectionDTO entries, which is returned and replaced by reference.
 */
package pws.nactus.dto;

import java.util.ArrayList;

public class ELibParentDTO {
    private ArrayList<ELibSectionDTO> list;

    public ArrayList<ELibSectionDTO> getList() {
        return list;
    }

    public void setList(ArrayList<ELibSectionDTO> list) {
        this.list = list;
    }
}
