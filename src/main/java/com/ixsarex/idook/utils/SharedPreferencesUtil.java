package com.ixsarex.idook.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixsarex.idook.base.BaseApplication;

/**
 * Static accessors for three kinds of preferences files: account_preferences, common_preferences,
 * and the QQ and WeChat OAuth files. Most methods use BaseApplication.mContext; the message count,
 * client id and group id methods take an explicit Context.
 */
public class SharedPreferencesUtil {
    private static final String    MESSAGE_COUNT       = "message_count";
    private static final String    ACCOUNT_PREFERENCES = "account_preferences";
    private static final String    COMMON_PREFERENCES  = "common_preferences";
    private static final String    MY_ACCOUNT          = "MY_ACCOUNT";
    private static final String    MY_PASSWORD         = "MY_PASSWORD";
    private static final String    IS_FIRST_OPEN       = "is_first_open";
    private static final String    NOTIFICATION_TIME   = "notification_time";
    private static final String    IS_PUSH             = "is_push";
    private static final String    CLIENT_ID           = "client_id";
    private static final String    GROUP_ID            = "group_id";

    private static final String    SAVE_PHOTO          = "SAVE_PHOTO";

    private static final String    LOGIN_TYPE          = "login_type";
    private static final String    WEIBO_USER_INFO     = "weibo_user_info";

    /**
     * 保存QQ的Token信息，包含access_token、openid、expires_in、bind_time
     * 
     * @param accessToken
     * @param openId
     * @param expiresIn
     */
    public static void saveQzoneAuth(String accessToken, String openId,
            String expiresIn) {
        // The QQ and WeChat files use the same key names (access_token, openid, expires_in,
        // BIND_TIME). That lets isTokenExpried and clear work on either file name.
        SharedPreferences sp = BaseApplication.mContext.getSharedPreferences(
                QZONE_OAUTH_INFO, Context.MODE_APPEND);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("access_token", accessToken);
        edit.putString("openid", openId);
        edit.putString("expires_in", expiresIn);
        // BIND_TIME is saved as the current time in milliseconds, written as a decimal string.
        edit.putString("BIND_TIME", System.currentTimeMillis() + "");
        edit.commit();
    }

    /**
     * 获取QQ的三方信息
     * 
     * @param name
     *            字段名 access_token openid 未查到则返回""
     * @return
     */
    public static String getQzoneInfo(String name) {
        SharedPreferences sp = BaseApplication.mContext.getSharedPreferences(
                QZONE_OAUTH_INFO, Context.MODE_APPEND);
        return sp.getString(name, "");
    }

    /**
     * 微信保存
     * 
     * @param accessToken
     * @param openId
     * @param expiresIn
     * @param refreshToken
     *            refresh_token换取
     */
    public static void saveWechatAuthInfo(String accessToken, String openId,
            String expiresIn, String refreshToken) {
        SharedPreferences sp = BaseApplication.mContext.getSharedPreferences(
                WECHAT_OAUTH_INFO, Context.MODE_APPEND);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("access_token", accessToken);
        edit.putString("openid", openId);
        edit.putString("refresh_token", refreshToken);
        edit.putString("expires_in", expiresIn);
        edit.putString("BIND_TIME", System.currentTimeMillis() + "");
        edit.commit();
    }

    /**
     * 获取微信的三方信息
     * 
     * @param name
     *            字段名 access_token openid 未查到则返回""
     * @return
     */
    public static String getWechatAuthInfo(String name) {
        SharedPreferences sp = BaseApplication.mContext.getSharedPreferences(
                WECHAT_OAUTH_INFO, Context.MODE_APPEND);
        return sp.getString(name, "");
    }

    /**
     * Checks the stored token of the given preferences file against its
     * bind time plus expires_in.
     * 
     * @param name
     *            preferences file name
     */
    public static boolean isTokenExpried(String name) {
        SharedPreferences sp = BaseApplication.mContext.getSharedPreferences(
                name, Context.MODE_APPEND);
        // Missing values default to "0", so an empty file sums to 0. Long.valueOf throws
        // NumberFormatException on non-numeric text.
        String expires_in = sp.getString("expires_in", "0");
        String bind_time = sp.getString("BIND_TIME", "0");
        // The two stored numbers are added as they are, with no unit conversion. For example,
        // expires_in "7200" and BIND_TIME "1700000000000" give 1700000007200.
        long expires = Long.valueOf(expires_in) + Long.valueOf(bind_time);
        return CommonUtil.checkExpried(expires);
    }

    /**
     * 清除授权信息，用于登出
     * 
     * @param name
     *            preferences file name
     */
    public static void clear(String name) {
        SharedPreferences sp = BaseApplication.mContext.getSharedPreferences(
                name, Context.MODE_APPEND);
        SharedPreferences.Editor edit = sp.edit();
        // This removes every key in the named file, not only the token keys.
        edit.clear();
        edit.commit();
    }

    /**
     * Save the signed sina user information
     * 
     * @param weiboUserInfo
     */
    public static void saveWeiboUseInfo(String weiboUserInfo) {
        SharedPreferences sp = BaseApplication.mContext.getSharedPreferences(
                ACCOUNT_PREFERENCES, Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(WEIBO_USER_INFO, weiboUserInfo);
        editor.commit();
    }

    /**
     * Get the signed sina user information from SharedPreferences
     * 
     * @return weiboUserInfo, or "" if none is stored
     */
    public static String getWeiboUserInfo() {
        SharedPreferences sp = BaseApplication.mContext.getSharedPreferences(
                ACCOUNT_PREFERENCES, Context.MODE_APPEND);
        return sp.getString(WEIBO_USER_INFO, "");
    }

    /**
     * QZONE_OAUTH_INFO and WECHAT_OAUTH_INFO are public so callers can pass them to isTokenExpried
     * and clear.
     */
    private static final String WECHAT_USER_INFO = "wechat_user_info";
    public static final String QZONE_OAUTH_INFO = "qzone_oauth_info";
    public static final String WECHAT_OAUTH_INFO = "wechat_oauth_info";

    /**
     * Save the authorized wechat user information
     * 
     * @param wechatUserInfo
     */
    public static void saveWechatUseInfo(String wechatUserInfo) {
        SharedPreferences sp = BaseApplication.mContext.getSharedPreferences(
                ACCOUNT_PREFERENCES, Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(WECHAT_USER_INFO, wechatUserInfo);
        editor.commit();
    }

    /**
     * To obtain to the wechat user information
     * 
     * @return wechatUser
     */
    public static String getWechatUserInfo() {
        SharedPreferences sp = BaseApplication.mContext.getSharedPreferences(
                ACCOUNT_PREFERENCES, Context.MODE_APPEND);
        return sp.getString(WECHAT_USER_INFO, "");
    }

    /**
     * Save the message count
     * 
     * @param count
     */
    public static void saveMessageCount(Context context, int count) {
        // The message count is kept in account_preferences, so clearAccount resets it to 0.
        SharedPreferences sp = context.getSharedPreferences(ACCOUNT_PREFERENCES,
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(MESSAGE_COUNT, count);
        editor.commit();
    }

    /**
     * To obtain the message count
     * 
     * @return count, or 0 if none is stored
     */
    public static int getMessageCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences(ACCOUNT_PREFERENCES,
                Context.MODE_APPEND);
        return sp.getInt(MESSAGE_COUNT, 0);
    }

    /**
     * Save the client ID
     * 
     * @param clientId
     */
    public static void saveClientId(Context context, String clientId) {
        // The client id and group id are kept in common_preferences, so clearAccount leaves them
        // in place.
        SharedPreferences sp = context.getSharedPreferences(COMMON_PREFERENCES,
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(CLIENT_ID, clientId);
        editor.commit();
    }

    /**
     * To obtain to the clientId
     * 
     * @return clientId
     */
    public static String getClientId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(COMMON_PREFERENCES,
                Context.MODE_APPEND);
        return sp.getString(CLIENT_ID, "");
    }

    /**
     * Save the groupId
     * 
     * @param groupId
     */
    public static void saveGroupId(Context context, String groupId) {
        SharedPreferences sp = context.getSharedPreferences(COMMON_PREFERENCES,
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(GROUP_ID, groupId);
        editor.commit();
    }

    /**
     * To obtain to the groupId
     * 
     * @return groupId
     */
    public static String getGroupId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(COMMON_PREFERENCES,
                Context.MODE_APPEND);
        return sp.getString(GROUP_ID, "");
    }

    /**
     * Save whether photos should be saved
     * 
     * @param isSave
     *            whether save
     */
    public static void setSavePhoto(boolean isSave) {
        SharedPreferences sp = BaseApplication.mContext.getSharedPreferences(
                ACCOUNT_PREFERENCES, Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SAVE_PHOTO, isSave);
        editor.commit();
    }

    /**
     * get save flag
     * 
     * @return isSave
     */
    public static boolean getSavePhoto() {
        SharedPreferences sp = BaseApplication.mContext.getSharedPreferences(
                ACCOUNT_PREFERENCES, Context.MODE_APPEND);
        return sp.getBoolean(SAVE_PHOTO, false);
    }

    /**
     * 清除账户信息，用于登出
     */
    public static void clearAccount() {
        SharedPreferences sp = BaseApplication.mContext.getSharedPreferences(
                ACCOUNT_PREFERENCES, Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        // This wipes the whole account_preferences file: account, password, login type, Weibo and
        // WeChat user info, message count and the save-photo flag.
        editor.clear();
        editor.commit();
    }

    /**
     * To obtain the current Login account
     * 
     * @return
     */
    public static String getLoginAccount() {
        SharedPreferences sp = BaseApplication.mContext.getSharedPreferences(
                ACCOUNT_PREFERENCES, Context.MODE_APPEND);
        return sp.getString(MY_ACCOUNT, "");
    }

    /**
     * To obtain the current Login password
     * 
     * @return the decrypted password, or "" if none is stored or decryption fails
     */
    public static String getLoginPassword() {
        SharedPreferences sp = BaseApplication.mContext.getSharedPreferences(
                ACCOUNT_PREFERENCES, Context.MODE_APPEND);
        // An empty stored value is returned as is, without trying to decrypt it. A decryption
        // failure is logged and turned into "" instead of being thrown.
        String result = sp.getString(MY_PASSWORD, "");
        if (!TextUtils.isEmpty(result)) {
            try {
                result = AESEncryptor.decrypt(ENCRYPT_SEED, result);
            } catch (Exception ex) {
                LogUtil.d("ex.getmessage" + ex.getMessage());
                result = "";
            }
        }
        return result;
    }

    private static final String ENCRYPT_SEED = "YOUR_ENCRYPT_SEED";

    /* 保存是否第一次启动app */
    public static void setFirstOpen(boolean isFirstOpen) {
        // The first-open flag is kept in common_preferences, so it survives clearAccount.
        SharedPreferences sp = BaseApplication.mContext.getSharedPreferences(
                COMMON_PREFERENCES, Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(IS_FIRST_OPEN, isFirstOpen);
        editor.commit();
    }

    /**
     * Whether the app is opened for the first time; true if nothing is
     * stored, false if there is no context.
     */
    public static boolean isFirstOpen() {
        if (BaseApplication.mContext != null) {
            SharedPreferences sp = BaseApplication.mContext.getSharedPreferences(
                    COMMON_PREFERENCES, Context.MODE_APPEND);
            return sp.getBoolean(IS_FIRST_OPEN, true);
        }
        return false;
    }

    /**
     * Save the notification time.
     *
     * @param time
     */
    public static void setNotificationTime(String time) {
        SharedPreferences sp = BaseApplication.mContext.getSharedPreferences(
                COMMON_PREFERENCES, Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(NOTIFICATION_TIME, time);
        editor.commit();
    }

    /**
     * 获取通知的时间。
     *
     * @return
     */
    public static String getNotificationTime() {
        String time = "0";
        // Without a context, or when nothing is stored, this returns "0".
        if (BaseApplication.mContext != null) {
            SharedPreferences sp = BaseApplication.mContext.getSharedPreferences(
                    COMMON_PREFERENCES, Context.MODE_APPEND);
            time = sp.getString(NOTIFICATION_TIME, time);
        }
        return time;
    }

    /**
     * Get the login type
     *
     * @return the stored login type, or -1 if none is stored
     */

    public static int getLoginType() {
        SharedPreferences sp = BaseApplication.mContext.getSharedPreferences(
                ACCOUNT_PREFERENCES, Context.MODE_APPEND);
        return sp.getInt(LOGIN_TYPE, -1);

    }

    /**
     * Set whether to push
     *
     * @param isPush
     */
    public static void setPush(boolean isPush) {
        // The push flag is kept in common_preferences, so it survives clearAccount.
        SharedPreferences sp = BaseApplication.mContext.getSharedPreferences(
                COMMON_PREFERENCES, Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(IS_PUSH, isPush);
        editor.commit();
    }

    /*
     * Whether push is enabled, true if nothing is stored
     */
    public static boolean getPush() {
        SharedPreferences sp = BaseApplication.mContext.getSharedPreferences(
                COMMON_PREFERENCES, Context.MODE_APPEND);
        return sp.getBoolean(IS_PUSH, true);
    }
}
