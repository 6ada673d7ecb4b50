package com.dravevel.resource.resource.investigation.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dravevel.baselib.base.AppManager;

/**
 * Base of the web screens: registers the activity with AppManager while it lives.
 */
public class BaseActivityWeb extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so AppManager.finishAllActivity also closes web screens that don't extend
        // BaseActivity.
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered so the stack never keeps a destroyed screen.
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
