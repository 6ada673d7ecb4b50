package com.dravevel.resource.resource.investigation.base;

import android.content.Context;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$main;
import com.dravevel.baselib.base.BaseApplication;

public class MyApplication extends BaseApplication {
    /**
     * Same object as BaseApplication.appContext, assigned after super.onCreate.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // No APK dex for ARouter to scan: its own group first, then init, then the app's route group.
        try {
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
        } catch (Exception e) {
            // Failure is fatal on purpose of order: without the arouter group, init and routing
            // cannot proceed.
            throw new IllegalStateException(e);
        }
        ARouter.init(this);
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$main());
    }
}
