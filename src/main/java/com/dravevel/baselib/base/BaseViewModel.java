/*
 * Shared view model base offering five string LiveData channels that screens observe, each
 * reachable both as a public field and through its getter.
 */
package com.dravevel.baselib.base;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {
    /**
     * Each channel starts with no value, so getValue() is null until something sets or posts one;
     * observers then receive the latest value.
     */
    public MutableLiveData<String> toast = new MutableLiveData<>();
    public MutableLiveData<String> internet = new MutableLiveData<>();
    public MutableLiveData<String> addcaidan = new MutableLiveData<>();
    public MutableLiveData<String> changecaidan = new MutableLiveData<>();
    public MutableLiveData<String> deletecaidan = new MutableLiveData<>();

    public MutableLiveData<String> getToast() {
        return toast;
    }

    public MutableLiveData<String> getInternet() {
        return internet;
    }

    public MutableLiveData<String> getAddcaidan() {
        return addcaidan;
    }

    public MutableLiveData<String> getChangecaidan() {
        return changecaidan;
    }

    public MutableLiveData<String> getDeletecaidan() {
        return deletecaidan;
    }
}
