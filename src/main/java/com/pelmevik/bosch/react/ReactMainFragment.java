/*
 * Supplies "BBSAPP" as the page name that BaseReactFragment asks for.
 */
package com.pelmevik.bosch.react;

public class ReactMainFragment extends BaseReactFragment {

    @Override
    public String getMainPageName() {
        return "BBSAPP";
    }
}
