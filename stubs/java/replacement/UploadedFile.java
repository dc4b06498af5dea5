// Replacement for the app's backend server, which can't be had: one file part of a multipart upload.
package replacement;

/** A file part received in a multipart/form-data POST, kept in memory only. */
public final class UploadedFile {

    public final String field;
    public final String fileName;
    public final String contentType;
    public final byte[] data;

    UploadedFile(String field, String fileName, String contentType, byte[] data) {
        this.field = field;
        this.fileName = fileName;
        this.contentType = contentType;
        this.data = data;
    }

    public int size() {
        return data.length;
    }
}
