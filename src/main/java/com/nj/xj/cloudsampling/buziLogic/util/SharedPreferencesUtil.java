/*
 * Keeps one long value, the last logged-in user ID, under a fixed key in a private preferences
 * file. A read returns 0 when nothing was saved, so 0 serves as the "no remembered user" value.
 */
package com.nj.xj.cloudsampling.buziLogic.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记住登录用户，用于下次启动时自动登录。
 */
public class SharedPreferencesUtil {

    private static final String PREF_NAME = "login_pref";
    private static final String KEY_LOGIN_USER_ID = "loginUserId";

    /**
     * 上次登录的用户ID，没有时返回 0。
     */
    public static Long getLoginUserId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(KEY_LOGIN_USER_ID, 0L);
    }

    /**
     * 保存登录用户ID；退出登录时传 0。
     */
    public static void setLoginUserId(Long userId, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // userId is unboxed for putLong. apply makes the value visible to later reads in this
        // process at once but writes it to disk in the background.
        preferences.edit().putLong(KEY_LOGIN_USER_ID, userId).apply();
    }
}
