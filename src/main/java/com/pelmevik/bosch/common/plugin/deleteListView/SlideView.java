/*
 * A HorizontalScrollView, built only in code, with its horizontal scroll bar hidden; it adds no
 * other behavior.
 */
package com.pelmevik.bosch.common.plugin.deleteListView;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * 可左右滑动的列表项，滑开后露出右侧的删除按钮
 */
public class SlideView extends HorizontalScrollView {

    public SlideView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
    }
}
