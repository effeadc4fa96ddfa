/*
 * Declares the two calls a view implements to show and hide loading.
 */
package com.pelmevik.bosch.common.ui;

public interface BaseView {

    void showLoading();

    void hideLoading();

}
