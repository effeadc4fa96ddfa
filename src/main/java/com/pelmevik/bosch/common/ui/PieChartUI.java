/*
 * Draws a two-slice pie. A RIGHT_COLOR slice covers mRightPercent of the circle clockwise from
 * twelve o'clock, and a WRONG_COLOR slice covers the rest, pushed outward along its bisector.
 */
package com.pelmevik.bosch.common.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PieChartUI extends View {

    private static final int DISTANCE = 10;
    private static final String RIGHT_COLOR = "#2dbda4";
    private static final String WRONG_COLOR = "#da5856";

    private Paint mPaint = new Paint();
    /**
     * This is the fraction of the full circle given to the first slice; it stays 0.5 until
     * setRightPercent is called.
     */
    private double mRightPercent = 0.5;

    public PieChartUI(Context context) {
        this(context, null);
    }


    public PieChartUI(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        float startAngel = (float) (mRightPercent * 360);

        mPaint.setColor(Color.parseColor(RIGHT_COLOR));
        mPaint.setAntiAlias(true);

        // The 10 px inset on every side leaves room for the shifted second slice inside the view.
        RectF rightRectF = new RectF(DISTANCE, DISTANCE, width - DISTANCE, height - DISTANCE);
        canvas.drawArc(rightRectF, -90, startAngel, true, mPaint);


        double wrongAngel = 180 - startAngel / 2;
        // The constant converts degrees to radians. For 0.75, the first slice sweeps 270° and
        // wrongAngel is 45°, so both offsets are (int) 7.07 = 7. The second slice then shifts 7 px
        // left and up, which is outward along its 180° to 270° arc.
        int width_distance = (int) (DISTANCE * Math.sin(0.017453292519943295769236907684886 * wrongAngel));
        int height_distance = (int) (DISTANCE * Math.cos(0.017453292519943295769236907684886 * wrongAngel));

        mPaint.setColor(Color.parseColor(WRONG_COLOR));
        mPaint.setAntiAlias(true);
        final RectF wrongRectF = new RectF(DISTANCE - width_distance, DISTANCE - height_distance, width - DISTANCE
                - width_distance, height - DISTANCE - height_distance);
        canvas.drawArc(wrongRectF, startAngel - 90, 360 - startAngel, true, mPaint);

    }

    public void setRightPercent(double rightPercent) {
        mRightPercent = rightPercent;
        invalidate();
    }

}
