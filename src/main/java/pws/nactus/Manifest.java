package pws.nactus;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Permission names are prefixed with the application id, so they must match what the manifest
     * declares for that id.
     */
    public static final class permission {
        public static final String MAPS_RECEIVE = "pws.nactus.aim178841.permission.MAPS_RECEIVE";
        /**
         * A special permission protecting access to the
         * <code><package>.permission.C2D_MESSAGE</code> permission, which must be used for
         * your app to receive C2DM messages from the C2DM servers
         */
        public static final String C2D_MESSAGE = "pws.nactus.aim178841.permission.C2D_MESSAGE";
    }
}
