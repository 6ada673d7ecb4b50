/*
 * Concrete EditPwd binding: setVm stores the model and hands the account, code and pwd views to
 * bindTextTwoWay with the matching model values.
 */
package com.dravevel.resource.resource.investigation.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.dravevel.resource.resource.investigation.R;
import com.dravevel.resource.resource.investigation.model.EditPwdViewModel;

public class ActivityEditPwdBindingImpl extends ActivityEditPwdBinding {
    public ActivityEditPwdBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }

    @Override
    public void setVm(EditPwdViewModel vm) {
        // The same model is bound only once; passing it again returns before any rebinding.
        if (vm == mVm) {
            return;
        }
        mVm = vm;
        View root = getRoot();
        // vm must not be null: its getters run right after mVm is set.
        bindTextTwoWay((TextView) root.findViewById(R.id.et_account), vm.getAccount());
        bindTextTwoWay((TextView) root.findViewById(R.id.et_code), vm.getCode());
        bindTextTwoWay((TextView) root.findViewById(R.id.et_pwd), vm.getPwd());
    }
}
