/*
 * ImageView that clips its drawing to the largest circle centred in the view.
 */
package com.pelmevik.bosch.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形显示的 ImageView
 */
public class RoundImageView extends ImageView {

    /**
     * Reused across draws to avoid allocating a Path in each onDraw call.
     */
    private final Path mClipPath = new Path();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw, so size changes are followed. A 200x120 view gets a
        // circle of radius 60 at (100, 60).
        mClipPath.reset();
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore limit the clip to the image drawing, so nothing drawn later is clipped.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
