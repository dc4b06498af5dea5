/*
 * Plain data holder pairing a class id with its title, both kept as strings and exposed through
 * getters and setters that do no checks.
 */
package pws.nactus.Events.models;

public class EventClassDTO {

    private String class_id, class_title;

    public String getClass_title() {
        return class_title;
    }

    public void setClass_title(String class_title) {
        this.class_title = class_title;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

}
