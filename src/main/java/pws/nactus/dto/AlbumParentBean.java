package pws.nactus.dto;

import java.util.ArrayList;

public class AlbumParentBean {

    private String parent_id;
    private String parent_name;
    private ArrayList<AlbumChildBean> child_info;

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getParent_name() {
        return parent_name;
    }

    public void setParent_name(String parent_name) {
        this.parent_name = parent_name;
    }

    public ArrayList<AlbumChildBean> getChild_info() {
        return child_info;
    }

    public void setChild_info(ArrayList<AlbumChildBean> child_info) {
        this.child_info = child_info;
    }
}
