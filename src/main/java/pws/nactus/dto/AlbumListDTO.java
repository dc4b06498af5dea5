package pws.nactus.dto;

import java.util.ArrayList;

public class AlbumListDTO {

    private boolean status;
    private ArrayList<AlbumParentBean> list;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public ArrayList<AlbumParentBean> getList() {
        return list;
    }

    public void setList(ArrayList<AlbumParentBean> list) {
        this.list = list;
    }
}
