/*
 * Abstract binding with no variables; its constructor forwards the component, root view and field
 * count to ViewDataBinding.
 */
package com.dravevel.resource.resource.investigation.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class FragmentWebBinding extends ViewDataBinding {
    protected FragmentWebBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
