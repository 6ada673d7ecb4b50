/*
 * Abstract binding for the EditPwd layout that keeps its EditPwdViewModel in mVm; subclasses
 * implement setVm.
 */
package com.dravevel.resource.resource.investigation.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.dravevel.resource.resource.investigation.model.EditPwdViewModel;

public abstract class ActivityEditPwdBinding extends ViewDataBinding {
    protected EditPwdViewModel mVm;

    protected ActivityEditPwdBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setVm(EditPwdViewModel vm);

    /**
     * Returns the model last accepted by setVm, or null before the first call.
     */
    public EditPwdViewModel getVm() {
        return mVm;
    }
}
