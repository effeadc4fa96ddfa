/*
 * An ImageView that zooms with a pinch and, once zoomed in, pans with one finger by changing its
 * own scale and translation properties. The constructor installs an internal touch listener on the
 * superclass. The overridden setOnTouchListener only stores the caller's listener, which that
 * internal listener calls last. Zoom stays within [mMinZoom, mMaxZoom], and translation is clamped
 * so the scaled view cannot slide past its own edges.
 */
package com.elleza.coursewareplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 可双指缩放、放大后可拖动的 ImageView；外部设置的 OnTouchListener 在缩放处理之后照常收到事件
 */
public class TouchImageView extends ImageView {
    private float mMinZoom = 1f;
    /**
     * Both bounds start at 1, so pinching has no effect until setMaxZoom raises the upper bound.
     */
    private float mMaxZoom = 1f;
    private float mZoom = 1f;
    private float mLastX, mLastY;
    private boolean mDragging;
    private ScaleGestureDetector mScaleDetector;
    private OnTouchListener mUserTouchListener;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setZoom(mZoom * detector.getScaleFactor());
                return true;
            }
        });
        super.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Events come in the view's own scaled coordinates; transforming a copy by the
                // view's matrix gives the detector steady parent-space positions while the view
                // scales, and the copy is recycled after use.
                MotionEvent parentEvent = MotionEvent.obtain(event);
                parentEvent.transform(getMatrix());
                mScaleDetector.onTouchEvent(parentEvent);
                parentEvent.recycle();
                // Panning uses raw screen coordinates, which do not move with the view's
                // translation; the first single-finger MOVE only records the starting point.
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
                    if (mDragging && mZoom > 1f) {
                        translate(event.getRawX() - mLastX, event.getRawY() - mLastY);
                    }
                    mDragging = true;
                    mLastX = event.getRawX();
                    mLastY = event.getRawY();
                } else {
                    mDragging = false;
                }
                // With no external listener the event is consumed; otherwise that listener's
                // return value decides.
                return mUserTouchListener == null || mUserTouchListener.onTouch(v, event);
            }
        });
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        mUserTouchListener = l;
    }

    public void setMinZoom(float min) {
        mMinZoom = min;
        setZoom(mZoom);
    }

    public void setMaxZoom(float max) {
        mMaxZoom = max;
        setZoom(mZoom);
    }

    public void resetZoom() {
        mZoom = 1f;
        setScaleX(1f);
        setScaleY(1f);
        setTranslationX(0f);
        setTranslationY(0f);
    }

    private void setZoom(float zoom) {
        // Translation is clamped again after the zoom changes, because a smaller zoom narrows the
        // allowed pan range.
        mZoom = Math.max(mMinZoom, Math.min(mMaxZoom, zoom));
        setScaleX(mZoom);
        setScaleY(mZoom);
        translate(0f, 0f);
    }

    private void translate(float dx, float dy) {
        // The scaled view overhangs each side by (zoom - 1) * size / 2, so at zoom 2 on a 400 px
        // wide view, translation X is held within ±200 px.
        float maxX = (mZoom - 1f) * getWidth() / 2f;
        float maxY = (mZoom - 1f) * getHeight() / 2f;
        setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() + dx)));
        setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() + dy)));
    }
}
