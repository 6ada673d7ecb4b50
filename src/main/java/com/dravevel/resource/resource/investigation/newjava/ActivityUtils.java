/*
 * Static shortcut to AppManager's finishAllActivity, for callers that hold no AppManager
 * reference.
 */
package com.dravevel.resource.resource.investigation.newjava;

import com.dravevel.baselib.base.AppManager;

/**
 * Closes the app's open activities.
 */
public class ActivityUtils {

    public static void exit() {
        AppManager.getInstance().finishAllActivity();
    }
}
