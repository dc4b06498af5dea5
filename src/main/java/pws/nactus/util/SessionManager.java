package pws.nactus.util;

import android.content.Context;

import java.util.HashMap;

import pws.nactus.dto.UserDTO;

public class SessionManager extends BaseSessionManager {

    // Shared preferences file name
    private static final String PREF_NAME = "NactusPref";

    private static final String KEY_ROLE_USER_TYPE = "role_user_type";
    private static final String KEY_ERP_LICENCE = "erp_licence";
    private static final String KEY_ACADEMIC_YEAR = "academic_year";
    private static final String KEY_PARENT_BRANCH_ID = "parent_branch_id";
    private static final String KEY_HO_BRANCH_ACCESS = "ho_branch_access";
    private static final String KEY_BRANCH_ON = "branch_on";
    private static final String KEY_USER_MOBILE = "user_mobile";
    private static final String KEY_USER_PASSWORD = "user_password";
    private static final String KEY_IS_FIRST = "is_first";
    private static final String KEY_IS_NOTIFICATION = "is_notification";
    private static final String KEY_NOTIFICATION_ON = "notification_on";
    private static final String KEY_REMINDER_TIME = "reminder_time";
    private static final String KEY_NEWS_ACCESS_TOKEN = "news_access_token";
    private static final String KEY_APP_SHORT_URL = "app_short_url";

    // Reminder time shown before the user picks one (format "hh:mm aa" as written by StudentSettings)
    private static final String DEFAULT_REMINDER_TIME = "08:00 PM";

    public SessionManager(Context context) {
        super(context, PREF_NAME);
    }

    //region login session
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        user.put(KEY_ROLE, pref.getString(KEY_ROLE, null));
        return user;
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    /**
     * Clears the whole session; the caller opens the Login screen.
     */
    public void logoutUser() {
        pref.edit().clear().apply();
    }

    /**
     * Clears the whole session before logging in as a sibling; the caller saves mobile and password again.
     */
    public void logoutUserForSwitchingUser() {
        pref.edit().clear().apply();
    }
    //endregion

    //region user
    public UserDTO getUser() {
        return CommonUtil.getGson().fromJson(getUserIngo(), UserDTO.class);
    }

    public String getDeviceId() {
        return pref.getString(KEY_DEVICE_ID, null);
    }

    public String getChatUserName() {
        return pref.getString(KEY_CHAT_USER_NAME, null);
    }

    public void saveRoleUserType(String roleUserType) {
        pref.edit().putString(KEY_ROLE_USER_TYPE, roleUserType).apply();
    }

    public String getRoleUserType() {
        return pref.getString(KEY_ROLE_USER_TYPE, null);
    }

    public void saveErpLicence(boolean erpLicence) {
        pref.edit().putBoolean(KEY_ERP_LICENCE, erpLicence).apply();
    }

    public void saveUserMobile(String mobile) {
        pref.edit().putString(KEY_USER_MOBILE, mobile).apply();
    }

    public String getUserMobile() {
        return pref.getString(KEY_USER_MOBILE, null);
    }

    public void saveUserPassword(String password) {
        pref.edit().putString(KEY_USER_PASSWORD, password).apply();
    }

    public String getUserPassword() {
        return pref.getString(KEY_USER_PASSWORD, null);
    }
    //endregion

    //region academic year and branches
    /**
     * Saves "id:;name" of the selected academic year; null removes it.
     */
    public void saveAcademicYear(String academicYear) {
        pref.edit().putString(KEY_ACADEMIC_YEAR, academicYear).apply();
    }

    public String getAcademicYear() {
        return pref.getString(KEY_ACADEMIC_YEAR, null);
    }

    /**
     * Saves the id of the head office while a branch is opened; null removes it.
     */
    public void saveParentBranchId(String parentBranchId) {
        pref.edit().putString(KEY_PARENT_BRANCH_ID, parentBranchId).apply();
    }

    public String getParentBranchId() {
        return pref.getString(KEY_PARENT_BRANCH_ID, null);
    }

    public void saveHoBranchAccess(String hoBranchAccess) {
        pref.edit().putString(KEY_HO_BRANCH_ACCESS, hoBranchAccess).apply();
    }

    public void setBranchn(boolean branchOn) {
        pref.edit().putBoolean(KEY_BRANCH_ON, branchOn).apply();
    }

    public boolean isBranchOn() {
        return pref.getBoolean(KEY_BRANCH_ON, false);
    }
    //endregion

    //region flags and settings
    /**
     * True until saveFirst() is called (first launch).
     */
    public boolean isFirst() {
        return pref.getBoolean(KEY_IS_FIRST, true);
    }

    public void saveFirst() {
        pref.edit().putBoolean(KEY_IS_FIRST, false).apply();
    }

    /**
     * Whether an unread notification is waiting (bell icon state).
     */
    public void saveIsNotification(boolean isNotification) {
        pref.edit().putBoolean(KEY_IS_NOTIFICATION, isNotification).apply();
    }

    public boolean getIsNotification() {
        return pref.getBoolean(KEY_IS_NOTIFICATION, false);
    }

    /**
     * Chat notification setting; on until the user switches it off.
     */
    public void setNotificationOn(boolean notificationOn) {
        pref.edit().putBoolean(KEY_NOTIFICATION_ON, notificationOn).apply();
    }

    public boolean isNotificationOn() {
        return pref.getBoolean(KEY_NOTIFICATION_ON, true);
    }

    public void setReminderTime(String reminderTime) {
        pref.edit().putString(KEY_REMINDER_TIME, reminderTime).apply();
    }

    public String getReminderTime() {
        return pref.getString(KEY_REMINDER_TIME, DEFAULT_REMINDER_TIME);
    }

    public void setNewsAccessToken(String newsAccessToken) {
        pref.edit().putString(KEY_NEWS_ACCESS_TOKEN, newsAccessToken).apply();
    }

    public String getNewsAccessToken() {
        return pref.getString(KEY_NEWS_ACCESS_TOKEN, null);
    }

    public void saveAppShortUrl(String appShortUrl) {
        pref.edit().putString(KEY_APP_SHORT_URL, appShortUrl).apply();
    }

    public String getAppShortUrl() {
        return pref.getString(KEY_APP_SHORT_URL, null);
    }
    //endregion
}
