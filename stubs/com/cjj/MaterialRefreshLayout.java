// Stand-in for com.cjj MaterialRefreshLayout (library not served): a plain pull-to-refresh container.
package com.cjj;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Draws no header, footer or progress animation and reads only the isLoadMore attribute, unlike
 * the library's layout.
 */
public class MaterialRefreshLayout extends FrameLayout {

    private final int mTouchSlop;
    private MaterialRefreshListener mListener;
    private boolean mLoadMore;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private float mDownY;
    private boolean mAtTop;
    private boolean mAtBottom;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int isLoadMore = context.getResources().getIdentifier("isLoadMore", "attr", context.getPackageName());
        if (attrs != null && isLoadMore != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{isLoadMore}, defStyleAttr, 0);
            mLoadMore = a.getBoolean(0, false);
            a.recycle();
        }
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        mListener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        mLoadMore = loadMore;
    }

    /**
     * Only clears a flag here; the library's version also hides its refresh header.
     */
    public void finishRefresh() {
        mRefreshing = false;
    }

    public void finishRefreshLoadMore() {
        mLoadingMore = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleDrag(ev);
        return true;
    }

    private boolean handleDrag(MotionEvent ev) {
        if (mListener == null || mRefreshing || mLoadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mAtTop = getChildCount() == 0 || !ViewCompat.canScrollVertically(getChildAt(0), -1);
                mAtBottom = getChildCount() == 0 || !ViewCompat.canScrollVertically(getChildAt(0), 1);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (mAtTop && dy > mTouchSlop) {
                    mRefreshing = true;
                    mListener.onRefresh(this);
                    return true;
                }
                if (mLoadMore && mAtBottom && dy < -mTouchSlop) {
                    mLoadingMore = true;
                    mListener.onRefreshLoadMore(this);
                    return true;
                }
                break;
        }
        return false;
    }
}
