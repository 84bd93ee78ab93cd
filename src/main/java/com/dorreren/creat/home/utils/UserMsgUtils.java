/*
 * Keeps the current user's id and token in the private preferences file "user". Each value is
 * stored AES-encrypted and decrypted on every read. getUuId falls back to the device id and saves
 * it on first use. setToken, setUserMessage and LoginOut each call initSystemInfo on a new
 * EspTouchApp after writing.
 */
package com.dorreren.creat.home.utils;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;

import com.chome.sdk.okhttpconfig.util.AES;
import com.dorreren.creat.home.app.EspTouchApp;
import com.dorreren.creat.home.bean.BaseResultBean;

public class UserMsgUtils {

    public static String USER = "user";
    private static String USERID = "userId";
    private static String NAME = "name";
    private static String DEPARTMENT = "department";
    private static String USERNAME = "userName";
    private static String TOKEN = "token";
    private static String ROLEID = "roleId";

    public static String getUuId(Context mContext) {

        // The empty check runs on the stored string, which is still encrypted.
        String mUuid = mContext.getSharedPreferences(USER, MODE_PRIVATE).getString(USERID,"");
        if (mUuid.equals(""))
        {
            // On first use the device id is saved encrypted and returned as plain text, so later
            // calls decrypt to the same value.
            mUuid=SystemUtils.getDeviceId(mContext);
            setUuid(mContext,mUuid);
            return mUuid;
        }else {
            // Reads the preference a second time; the key is non-empty here, so the device-id
            // default is not used.
            return AES.decrypt(mContext.getSharedPreferences(USER, MODE_PRIVATE).getString(USERID, SystemUtils.getDeviceId(mContext)));
        }
    }

    /**
     * Each getter decrypts whatever is stored, which is the empty string before any write and
     * after LoginOut.
     */
    public static String getDepartment(Context mContext) {
        return AES.decrypt(mContext.getSharedPreferences(USER, MODE_PRIVATE).getString(DEPARTMENT, ""));
    }
    public static String getNickname(Context mContext) {
        return AES.decrypt(mContext.getSharedPreferences(USER, MODE_PRIVATE).getString(NAME, ""));
    }
    public static String getUsername(Context mContext) {
        return AES.decrypt(mContext.getSharedPreferences(USER, MODE_PRIVATE).getString(USERNAME, ""));
    }
    public static String getToken(Context mContext) {
        return AES.decrypt(mContext.getSharedPreferences(USER, MODE_PRIVATE).getString(TOKEN, ""));
    }
    public static String getRoleId(Context mContext) {
        return AES.decrypt(mContext.getSharedPreferences(USER, MODE_PRIVATE).getString(ROLEID, ""));
    }
    public static boolean isLogin(Context mContext) {
        // Logged in means the decrypted token is a non-empty string.
        return !getToken(mContext).equals("");
    }
    public static void gotoLogin(Context mContext,boolean isToast) {
    }
    public static void LoginOut(Context mContext) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(USER, MODE_PRIVATE).edit();
        // Empty strings are written unencrypted. The next getUuId then sees an empty id and stores
        // the device id again.
        editor.putString(USER, "");
        editor.putString(USERID, "");
        editor.putString(NAME, "");
        editor.putString(DEPARTMENT, "");
        editor.putString(USERNAME, "");
        editor.putString(TOKEN, "");
        editor.putString(ROLEID, "");
        editor.commit();
        new EspTouchApp().initSystemInfo(mContext);
    }

    public  static void setUserMessage(Context mContext, BaseResultBean baseResultBean) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(USER, MODE_PRIVATE).edit();
        // Only the token from the response data is stored; the other keys keep their values.
        editor.putString(TOKEN, AES.encrypt(baseResultBean.getData().getToken()));
        editor.commit();
        new EspTouchApp().initSystemInfo(mContext);
    }

    public static void setUuid(Context mContext, String uuid) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(USER, MODE_PRIVATE).edit();
        // Unlike setToken, this does not call initSystemInfo afterwards.
        editor.putString(USERID, AES.encrypt(uuid));
        editor.commit();
    }

    public static void setToken(Context mContext, String token) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(USER, MODE_PRIVATE).edit();
        editor.putString(TOKEN, AES.encrypt(token));
        editor.commit();
        new EspTouchApp().initSystemInfo(mContext);
    }
}
