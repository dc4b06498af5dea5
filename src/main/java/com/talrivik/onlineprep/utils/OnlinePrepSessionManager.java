package com.talrivik.onlineprep.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class OnlinePrepSessionManager {

    // Shared preferences file name of the online test module
    private static final String PREF_NAME = "OnlinePrepPref";

    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String KEY_NAME = "name";
    private static final String KEY_ROLE = "role";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_CHAT_USER_NAME = "chat_user_name";

    private SharedPreferences pref;

    public OnlinePrepSessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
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
