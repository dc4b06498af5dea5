package pws.nactus.util;

public class Constants {

    // Firebase/GCM registration token of this device, set when the token is refreshed.
    public static String GCM_TOKEN;
}
