/*
 * Shows one React component, named by the subclass through getMainPageName, inside a fragment,
 * using the application's shared ReactInstanceManager.
 */
package com.pelmevik.bosch.react;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactRootView;

/**
 * 显示 getMainPageName() 组件的 Fragment
 */
public abstract class BaseReactFragment extends BaseFragment {

    public abstract String getMainPageName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each onCreateView builds and starts a new root view with null launch options, so a
        // recreated view starts the component afresh.
        ReactRootView rootView = new ReactRootView(getActivity());
        rootView.startReactApplication(
                ((ReactApplication) getActivity().getApplication()).getReactNativeHost().getReactInstanceManager(),
                getMainPageName(), null);
        return rootView;
    }
}
