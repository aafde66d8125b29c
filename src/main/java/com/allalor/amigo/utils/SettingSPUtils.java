/*
 * A singleton front for one private SharedPreferences file named "settings", holding typed values
 * by key. Each getter returns the caller's default when the key is absent. Each setter writes with
 * apply, so later reads see the value at once while the disk write happens in the background.
 */
package com.allalor.amigo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.allalor.amigo.MainApplication;

/**
 * App settings, kept in the SharedPreferences named "settings".
 */
public class SettingSPUtils {
    private static SettingSPUtils instance;

    /**
     * Synchronized so that first concurrent callers share one instance; the instance itself holds
     * no state.
     */
    public static synchronized SettingSPUtils getInstance() {
        if (instance == null) {
            instance = new SettingSPUtils();
        }
        return instance;
    }

    // Looked up on each call, so a new application context (a restarted app) is always used.
    private SharedPreferences sp() {
        return MainApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Reading a key stored as another type throws ClassCastException, as SharedPreferences does
     * for all its getters.
     */
    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
