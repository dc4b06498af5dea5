/*
 * Holds one file URL in a public field, also reachable through a getter and setter.
 */
package pws.nactus.dto;

public class FileBean {
    public String file_url;

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }
}
