package pws.nactus.dto;

public class AlbumChildBean {

    private String child_id;
    private String child_name;
    private String child_cover_photo;
    private boolean child_album_status;

    public String getChild_id() {
        return child_id;
    }

    public void setChild_id(String child_id) {
        this.child_id = child_id;
    }

    public String getChild_name() {
        return child_name;
    }

    public void setChild_name(String child_name) {
        this.child_name = child_name;
    }

    public String getChild_cover_photo() {
        return child_cover_photo;
    }

    public void setChild_cover_photo(String child_cover_photo) {
        this.child_cover_photo = child_cover_photo;
    }

    public boolean isChild_album_status() {
        return child_album_status;
    }

    public void setChild_album_status(boolean child_album_status) {
        this.child_album_status = child_album_status;
    }
}
