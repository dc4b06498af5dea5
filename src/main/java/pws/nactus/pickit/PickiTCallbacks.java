package pws.nactus.pickit;

/**
 * Progress and result of {@link PickiT#getPath(android.net.Uri, int)}; all calls come on the main thread.
 */
public interface PickiTCallbacks {

    /** The uri is not a local file: its content is about to be copied. */
    void PickiTonUriReturned();

    /** Copying of the content has started. */
    void PickiTonStartListener();

    /** Copying progress, 0-100. */
    void PickiTonProgressUpdate(int progress);

    /**
     * @param path               the file path (null when it could not be had)
     * @param wasDriveFile       the content came from a cloud drive and was copied
     * @param wasUnknownProvider the content came from another provider and was copied
     * @param wasSuccessful      a path was found
     * @param reason             why it failed (empty on success)
     */
    void PickiTonCompleteListener(String path, boolean wasDriveFile, boolean wasUnknownProvider, boolean wasSuccessful, String reason);
}
