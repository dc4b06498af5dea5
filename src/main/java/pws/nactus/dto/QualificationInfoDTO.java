/*
 * Groups three lists of StateDTO entries. There are getters only, so no method in this class
 * assigns the fields, and each getter returns null until something outside these methods fills
 * them.
 */
package pws.nactus.dto;

import java.util.ArrayList;

public class QualificationInfoDTO {
    private ArrayList<StateDTO> teaching_type;
    private ArrayList<StateDTO> academic_qualification ;
    private ArrayList<StateDTO> vocational_qualification  ;

    public ArrayList<StateDTO> getTeaching_type() {
        return teaching_type;
    }

    public ArrayList<StateDTO> getAcademic_qualification() {
        return academic_qualification;
    }

    public ArrayList<StateDTO> getVocational_qualification() {
        return vocational_qualification;
    }
}
