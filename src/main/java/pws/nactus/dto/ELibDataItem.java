/*
 * Splits AssignedItem entries into two lists, Assigned and NotAssigned, each stored by reference
 * and null until its setter runs.
 */
package pws.nactus.dto;

import java.util.ArrayList;

public class ELibDataItem {
    /**
     * Both field names start with a capital letter, unlike the usual Java field style.
     */
    private ArrayList<AssignedItem> Assigned;
    private ArrayList<AssignedItem> NotAssigned;

    public ArrayList<AssignedItem> getAssigned() {
        return Assigned;
    }

    public void setAssigned(ArrayList<AssignedItem> assigned) {
        Assigned = assigned;
    }

    public ArrayList<AssignedItem> getNotAssigned() {
        return NotAssigned;
    }

    public void setNotAssigned(ArrayList<AssignedItem> notAssigned) {
        NotAssigned = notAssigned;
    }
}
