/*
 * Base class for wheel adapters whose items show text. Subclasses supply the item count and the
 * text for each index. getItem inflates or reuses an item view, finds its TextView and sets the
 * text.
 */
package com.pelmevik.bosch.common.ui.wheel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 以文字显示每一项的滚轮适配器基类
 */
public abstract class AbstractWheelTextAdapter {

    private final Context mContext;
    private final int mItemResource;
    private int mItemTextResource;

    /**
     * @param itemResource     每项的布局
     * @param itemTextResource 布局中显示文字的 TextView id，0 表示布局本身就是 TextView
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        mContext = context;
        mItemResource = itemResource;
        // 0 means the inflated root view itself is the TextView.
        mItemTextResource = itemTextResource;
    }

    public void setItemTextResource(int itemTextResource) {
        // Affects items bound from then on; views already bound keep their text.
        mItemTextResource = itemTextResource;
    }

    protected abstract CharSequence getItemText(int index);

    public abstract int getItemsCount();

    public View getItem(int index, View cachedView, ViewGroup parent) {
        // Out-of-range indexes, including any index when the count is 0, return null instead of a
        // view.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A recycled view is rebound as it is, so it must come from the same item layout.
        View view = cachedView != null ? cachedView
                : LayoutInflater.from(mContext).inflate(mItemResource, parent, false);
        // When the resource id is 0, the layout root must be a TextView, or this cast throws
        // ClassCastException.
        TextView textView = (TextView) (mItemTextResource == 0 ? view : view.findViewById(mItemTextResource));
        textView.setText(getItemText(index));
        return view;
    }
}
