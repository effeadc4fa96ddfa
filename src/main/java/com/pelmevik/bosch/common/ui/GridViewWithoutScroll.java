/*
 * GridView that measures itself tall enough for all its rows, so that an enclosing ScrollView does
 * the scrolling.
 */
package com.pelmevik.bosch.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开全部行、自身不滚动的 GridView，可放在 ScrollView 中
 */
public class GridViewWithoutScroll extends GridView {

    public GridViewWithoutScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size makes GridView report the full height of every row. Shifting
        // right by 2 keeps the value within the 30 bits that a MeasureSpec size can hold.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
