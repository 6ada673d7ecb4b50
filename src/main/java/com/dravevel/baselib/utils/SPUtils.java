/*
 * Singleton wrapper storing strings in the private "sp_data" preferences file, looked up through
 * BaseApplication.appContext on each call, so that context must be set first.
 */
package com.dravevel.baselib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravevel.baselib.base.BaseApplication;

public class SPUtils {
    private static final SPUtils instance = new SPUtils();

    public static SPUtils getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        return BaseApplication.appContext.getSharedPreferences("sp_data", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key reads as an empty string, not null.
        return sp().getString(key, "");
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, long value) {
        // Longs are saved as text, e.g. 42 becomes "42", so read them back with getString.
        sp().edit().putString(key, String.valueOf(value)).apply();
    }
}
