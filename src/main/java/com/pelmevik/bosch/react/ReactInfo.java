/*
 * Immutable pair of a component name and its launch Bundle. ReactPreLoader keys its cache by the
 * name alone, so there the Bundle does not tell two instances apart.
 */
package com.pelmevik.bosch.react;

import android.os.Bundle;

/**
 * 一个 React 组件：组件名和启动参数
 */
public class ReactInfo {

    private final String mainComponentName;
    private final Bundle launchOptions;

    public ReactInfo(String mainComponentName, Bundle launchOptions) {
        this.mainComponentName = mainComponentName;
        this.launchOptions = launchOptions;
    }

    public String getMainComponentName() {
        return mainComponentName;
    }

    public Bundle getLaunchOptions() {
        return launchOptions;
    }
}
