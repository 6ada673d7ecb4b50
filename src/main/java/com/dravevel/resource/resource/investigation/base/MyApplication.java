package com.dravevel.resource.resource.investigation.base;

import android.content.Context;

import com.dravevel.baselib.base.BaseApplication;

public class MyApplication extends BaseApplication {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
