package pws.nactus.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A state (or any {id, name, other} option such as a qualification or subject),
 * and at the same time the holder of the state list of tutorprofiledata4.
 */
public class StateDTO implements Serializable {

    private int id;
    private String name;
    private String other;
    private ArrayList<StateDTO> state;

    public StateDTO() {
    }

    public StateDTO(String name) {
        this.name = name;
    }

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

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public ArrayList<StateDTO> getState() {
        return state;
    }

    public void setState(ArrayList<StateDTO> state) {
        this.state = state;
    }

    /**
     * States are looked up by name (list.indexOf(new StateDTO(name))).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StateDTO)) {
            return false;
        }
        StateDTO other = (StateDTO) o;
        return name == null ? other.name == null : name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
