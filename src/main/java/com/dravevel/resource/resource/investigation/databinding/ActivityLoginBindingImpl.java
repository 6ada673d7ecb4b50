/*
 * Concrete Login binding: setVm stores the model, hands the account and pwd views to
 * bindTextTwoWay and the verifyCode view to bindText with the model's time value.
 */
package com.dravevel.resource.resource.investigation.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.dravevel.resource.resource.investigation.R;
import com.dravevel.resource.resource.investigation.model.LoginViewModel;

public class ActivityLoginBindingImpl extends ActivityLoginBinding {
    public ActivityLoginBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }

    @Override
    public void setVm(LoginViewModel vm) {
        // Binding the same model again returns early, so views are wired once per model.
        if (vm == mVm) {
            return;
        }
        mVm = vm;
        View root = getRoot();
        bindTextTwoWay((TextView) root.findViewById(R.id.et_account), vm.getAccount());
        bindTextTwoWay((TextView) root.findViewById(R.id.et_pwd), vm.getPwd());
        bindText((TextView) root.findViewById(R.id.verifyCode), vm.getTime());
    }
}
