/*
 * Holds the outcome of a file upload: a URL, a thumbnail URL, a message and a success flag, plus a
 * data field that can hold a nested instance of the same type, so values may sit at the outer or
 * the inner level.
 */
package pws.nactus.dto;

public class UploadFileDTO {

    private UploadFileDTO data;

    public UploadFileDTO getData() {
        return data;
    }

    public void setData(UploadFileDTO data) {
        this.data = data;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getFile_url_thumb() {
        return file_url_thumb;
    }

    public void setFile_url_thumb(String file_url_thumb) {
        this.file_url_thumb = file_url_thumb;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    private String file_url;
    private String file_url_thumb;
    private String message;
    /**
     * Primitive, so false until set.
     */
    private boolean status;
}
