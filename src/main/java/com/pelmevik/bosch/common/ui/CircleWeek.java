/*
 * Draws a circle with centered text in one of three modes: a MAIN_COLOR ring with matching text, a
 * filled SELECT_COLOR disc, or a filled MAIN_COLOR disc with a small SCRIPT_COLOR badge reading 本周
 * at the top right. The circle is sized from the view width and anchored to the bottom-left
 * corner, which leaves room above and to the right for the badge. Text, mode and text size come
 * from styled attributes and can be changed later through the setters.
 */
package com.pelmevik.bosch.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.pelmevik.bosch.R;

public class CircleWeek extends View {

    private static final String MAIN_COLOR = "#999999";
    private static final String TEXT_COLOR = "#ffffff";
    private static final String SELECT_COLOR = "#0199d9";
    private static final String SCRIPT_COLOR = "#dd9872";

    /**
     * These are the values of mMode; any other value draws no circle, only the text in TEXT_COLOR.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_SELECT = 1;
    public static final int MODE_NOW = 2;

    private Paint mPaint = new Paint();
    private String mText;
    private int mMode;
    private int mRoundWidth;
    private float mTextSize;


    public CircleWeek(Context context) {
        this(context, null);
    }

    public CircleWeek(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleWeek);
        // Attributes are read by index within the CircleWeek styleable. When they are missing, the
        // defaults are 45 px text, no text, MODE_NORMAL and a ring width of 3.
        mTextSize = typedArray.getDimension(1, 45.0f);
        mText = typedArray.getString(2);
        mMode = typedArray.getInt(4, MODE_NORMAL);
        mRoundWidth = typedArray.getInt(0, 3);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // getWeek  最大占比率
        double weekRatio = 1 + Math.sqrt(2) / 2.0 + 0.6;
        // R  外环的半径
        int adheresR = (int) (width / weekRatio);
        // r  内圆的半径
        int centerR = adheresR - mRoundWidth / 2;
        // 底部位置
        int centerX = centerR + 1;
        // For example, weekRatio is 1 + √2/2 + 0.6 ≈ 2.307, so a 230 px wide view with ring width
        // 3 gives adheresR 99 and centerR 99 − 3/2 = 98 by integer division. The circle is then
        // centered at x = 99, y = height − 99, one pixel in from the left and bottom edges.
        int centerY = height - centerR - 1;
        if (MODE_NORMAL == mMode) { // 普通模式
            mPaint.setColor(Color.parseColor(MAIN_COLOR));// 设置颜色
            mPaint.setStyle(Paint.Style.STROKE);// 空心圆
            mPaint.setStrokeWidth(mRoundWidth);
            mPaint.setAntiAlias(true); // 消除锯齿
            canvas.drawCircle(centerX, centerY, centerR, mPaint);// 画圆
        } else if (MODE_SELECT == mMode) {// 选中模式
            mPaint.setColor(Color.parseColor(SELECT_COLOR));// 设置颜色
            mPaint.setStyle(Paint.Style.FILL);// 实心圆
            mPaint.setAntiAlias(true); // 消除锯齿
            canvas.drawCircle(centerX, centerY, centerR, mPaint);// 画圆
        } else if (MODE_NOW == mMode) {
            mPaint.setColor(Color.parseColor(MAIN_COLOR));// 设置颜色
            mPaint.setStyle(Paint.Style.FILL);// 实心圆
            mPaint.setAntiAlias(true); // 消除锯齿
            canvas.drawCircle(centerX, centerY, centerR, mPaint);// 画圆

            // The badge radius is 60% of the circle's radius, and its center sits moreR in from
            // the top and right edges; for centerR 98 that is a radius of 58 centered at (width −
            // 58, 58).
            int moreR = (int) (centerR * 0.6); // more圆 半径
            int moreX = width - moreR;
            int moreY = moreR;
            mPaint.setColor(Color.parseColor(SCRIPT_COLOR));// 设置颜色
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(moreX, moreY, moreR, mPaint);// 画圆
            mPaint.setStrokeWidth(0);// 先清除原有设置
            mPaint.setColor(Color.parseColor(TEXT_COLOR));// 设置颜色
            mPaint.setTextSize((int) (mTextSize * 0.5));
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            float textWidth = mPaint.measureText("本周");
            float textHeight = mPaint.ascent();// 文字高度
            canvas.drawText("本周", moreX - textWidth / 2, moreY - textHeight / 2, mPaint);
        }
        // This resets the stroke width left by the ring or badge before the text is drawn. In
        // MODE_NORMAL the text takes the ring's color; otherwise it takes TEXT_COLOR over the
        // filled disc.
        mPaint.setStrokeWidth(0);// 先清除原有设置
        if (MODE_NORMAL == mMode) {
            mPaint.setColor(Color.parseColor(MAIN_COLOR));// 设置颜色
        } else {
            mPaint.setColor(Color.parseColor(TEXT_COLOR));// 设置颜色
        }
        mPaint.setTextSize(mTextSize);
        // No text is drawn if mText is null, for example when neither the text attribute nor
        // setText supplied it.
        if (mText != null) {
            float textWidth = mPaint.measureText(mText);
            // ascent() is negative, so subtracting half of it moves the baseline down and roughly
            // centers the text vertically on the point.
            float textHeight = mPaint.ascent();// 文字高度
            canvas.drawText(mText, centerX - textWidth / 2, centerY - textHeight / 2, mPaint);
        }
    }

    public void setMode(int mode) {
        this.mMode = mode;
        invalidate();
    }

    public int getMode() {
        return mMode;
    }

    public void setText(String mText) {
        this.mText = mText;
        invalidate();
    }

    public String getText() {
        return mText;
    }

    /**
     * Unlike setMode and setText, this does not invalidate, so the new size appears only at the
     * next redraw.
     */
    public void setTextSize(float textSize) {
        this.mTextSize = textSize;
    }

}
