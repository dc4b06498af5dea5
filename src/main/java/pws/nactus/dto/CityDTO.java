package pws.nactus.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * A city of tutorprofiledata4, and at the same time the holder of the city list.
 */
public class CityDTO implements Serializable {

    /**
     * Sorts cities by name, ignoring case.
     */
    public static final Comparator<CityDTO> cityNameComprater = new Comparator<CityDTO>() {
        @Override
        public int compare(CityDTO c1, CityDTO c2) {
            String n1 = c1.getName() == null ? "" : c1.getName();
            String n2 = c2.getName() == null ? "" : c2.getName();
            return n1.compareToIgnoreCase(n2);
        }
    };

    private int id;
    private String name;
    private int state_id;
    private ArrayList<CityDTO> city;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState_id() {
        return state_id;
    }

    public void setState_id(int state_id) {
        this.state_id = state_id;
    }

    public ArrayList<CityDTO> getCity() {
        return city;
    }

    public void setCity(ArrayList<CityDTO> city) {
        this.city = city;
    }

    @Override
    public String toString() {
        return name;
    }
}
