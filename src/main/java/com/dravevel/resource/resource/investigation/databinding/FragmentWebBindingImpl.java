/*
 * Concrete FragmentWebBinding that adds nothing and reports zero observed local fields to
 * ViewDataBinding.
 */
package com.dravevel.resource.resource.investigation.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class FragmentWebBindingImpl extends FragmentWebBinding {
    public FragmentWebBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
