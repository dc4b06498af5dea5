package pws.nactus.dto;

import java.io.Serializable;

/** A fee template or fee category (actions fee_template_list / fee_category_list). */
public class FeeTemplate implements Serializable {

    private int id;
    private String title;
    private int class_id;
    private String first_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }
}
