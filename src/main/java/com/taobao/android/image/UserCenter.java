package com.taobao.android.image;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.android.TApplication;

/**
 * The stored login: the "current-user" preferences that TApplication writes and reads.
 */
public final class UserCenter {

    private static SharedPreferences preferences;

    public static void init() {
        preferences = TApplication.getContext().getSharedPreferences("current-user", Context.MODE_PRIVATE);
    }

    /**
     * Forgets the user in memory and deletes the stored entries, so it does not come back.
     */
    public static void clear() {
        TApplication.setUser(null);
        preferences.edit().clear().commit();
    }
}
