package pws.nactus.dto;

public class FileHWBean {

    private String file_url;
    private String display_filename;

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getDisplay_filename() {
        return display_filename;
    }

    public void setDisplay_filename(String display_filename) {
        this.display_filename = display_filename;
    }
}
