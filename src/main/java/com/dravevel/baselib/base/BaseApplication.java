package com.dravevel.baselib.base;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {
    /** Address of the REST server; runs and tests point it at their own server. */
    public static String baseUrl = "http://203.0.113.16:10094/";
    /**
     * Set in onCreate, so it is null before the application object is created.
     */
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }
}
