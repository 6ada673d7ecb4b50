package com.dravevel.baselib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravevel.baselib.base.BaseApplication;

public class SPUtils {
    private static SPUtils instance;
    private final SharedPreferences sp;

    private SPUtils(Context context) {
        sp = context.getSharedPreferences("sp_data", Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils getInstance() {
        if (instance == null || instance.sp == null) {
            instance = new SPUtils(BaseApplication.appContext);
        }
        return instance;
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putString(key, String.valueOf(value)).apply();
    }
}
