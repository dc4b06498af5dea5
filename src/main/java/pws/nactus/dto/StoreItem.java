package pws.nactus.dto;

import java.io.Serializable;
import java.util.List;

/** An e-course of the store (catalogue entry or purchased course). */
public class StoreItem implements Serializable {

    private String id;
    private String title;
    private String description;
    private String price;
    private String file_url;
    private String duration;
    private String valid_date;
    private boolean is_expired;
    private List<LibraryItemDTO> library_items;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getValid_date() {
        return valid_date;
    }

    public void setValid_date(String valid_date) {
        this.valid_date = valid_date;
    }

    public boolean isIs_expired() {
        return is_expired;
    }

    public void setIs_expired(boolean is_expired) {
        this.is_expired = is_expired;
    }

    public List<LibraryItemDTO> getLibrary_items() {
        return library_items;
    }

    public void setLibrary_items(List<LibraryItemDTO> library_items) {
        this.library_items = library_items;
    }
}
