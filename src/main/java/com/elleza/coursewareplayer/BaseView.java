/*
 * Contract for views that can show and hide a loading indicator.
 */
package com.elleza.coursewareplayer;

public interface BaseView {
    void showLoading();

    void hideLoading();
}
