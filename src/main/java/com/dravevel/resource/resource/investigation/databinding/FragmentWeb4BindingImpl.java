/*
 * Binding for a layout with no variables: it only passes the root view to ViewDataBinding with
 * zero observed local fields.
 */
package com.dravevel.resource.resource.investigation.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FragmentWeb4BindingImpl extends ViewDataBinding {
    public FragmentWeb4BindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
