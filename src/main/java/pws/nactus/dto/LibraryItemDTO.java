package pws.nactus.dto;

import java.io.Serializable;

/** One content file of an e-course: a PDF (type "0") or a video, stored on S3 under file_name. */
public class LibraryItemDTO implements Serializable {

    private String id;
    private String title;
    private String file_name;
    private String type;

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

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
