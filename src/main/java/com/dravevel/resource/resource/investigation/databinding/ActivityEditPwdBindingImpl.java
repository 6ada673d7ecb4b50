package com.dravevel.resource.resource.investigation.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ActivityEditPwdBindingImpl extends ActivityEditPwdBinding {
    public ActivityEditPwdBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
