/*
 * Abstract binding for the Login layout that keeps its LoginViewModel in mVm; subclasses implement
 * setVm to attach the views.
 */
package com.dravevel.resource.resource.investigation.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.dravevel.resource.resource.investigation.model.LoginViewModel;

public abstract class ActivityLoginBinding extends ViewDataBinding {
    protected LoginViewModel mVm;

    protected ActivityLoginBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setVm(LoginViewModel vm);

    /**
     * Null until setVm accepts a model.
     */
    public LoginViewModel getVm() {
        return mVm;
    }
}
