package pws.nactus.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login session kept in a shared preferences file: name and role, user id and JSON, tokens,
 * device id and chat user name. SessionManager (the app's file) and OnlinePrepSessionManager
 * (the online test module's file) keep the same keys, each in its own file.
 */
public class BaseSessionManager {

    protected static final String IS_LOGIN = "IsLoggedIn";
    protected static final String KEY_NAME = "name";
    protected static final String KEY_ROLE = "role";
    protected static final String KEY_USER_ID = "user_id";
    protected static final String KEY_USER_INFO = "user_info";
    protected static final String KEY_TOKEN = "access_token";
    protected static final String KEY_REFRESH_TOKEN = "refresh_token";
    protected static final String KEY_DEVICE_ID = "device_id";
    protected static final String KEY_CHAT_USER_NAME = "chat_user_name";

    protected final SharedPreferences pref;

    protected BaseSessionManager(Context context, String prefName) {
        pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public void createLoginSession(String name, String role) {
        pref.edit()
                .putBoolean(IS_LOGIN, true)
                .putString(KEY_NAME, name)
                .putString(KEY_ROLE, role)
                .apply();
    }

    public void saveuserId(int userId) {
        pref.edit().putInt(KEY_USER_ID, userId).apply();
    }

    public void saveUserInfo(String userJson) {
        pref.edit().putString(KEY_USER_INFO, userJson).apply();
    }

    /**
     * The user JSON saved by saveUserInfo, null when none.
     */
    public String getUserIngo() {
        return pref.getString(KEY_USER_INFO, null);
    }

    public void saveToken(String token) {
        pref.edit().putString(KEY_TOKEN, token).apply();
    }

    public void saveRefreshToken(String refreshToken) {
        pref.edit().putString(KEY_REFRESH_TOKEN, refreshToken).apply();
    }

    public void saveDeviceId(String deviceId) {
        pref.edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    public void saveChatUserName(String chatUserName) {
        pref.edit().putString(KEY_CHAT_USER_NAME, chatUserName).apply();
    }
}
