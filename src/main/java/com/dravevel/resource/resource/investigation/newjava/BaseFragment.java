/*
 * Template for fragments. onCreateView first hands the arguments bundle to initVariables and then
 * builds the view with initViews, and once that view exists onViewCreated calls initData.
 * Subclasses can therefore read their arguments before building views, and load data only after
 * the views are in place.
 */
package com.dravevel.resource.resource.investigation.newjava;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initVariables(getArguments());
        return initViews(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    public abstract void initVariables(Bundle bundle);

    protected abstract View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void setDefaultFragmentTitle(String title);

    protected abstract void initData();
}
