/*
 * Draws one vertical bar: a grey column, a coloured bar filled from the column's bottom to a
 * fraction of its height, an optional centred label under the column and an optional label just
 * above the bar's top. Each setter stores its value and calls invalidate so that onDraw repaints
 * with it. All steps share one Paint, and its text size is set only when bottom text is present,
 * so the head label reuses whatever size the paint already holds.
 */
package com.pelmevik.bosch.vote.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 柱形图view
 * 
 */
public class BarChart extends View {

	/**
	 * Shared by every drawing step; the colour is set again before each shape or text so no step
	 * inherits the previous one's colour.
	 */
	private Paint mPaint = new Paint();

	// 值越大：字体越大显示在图表里面
	private static final double TEXT_SIZE_PART = 0.4;

	private static final String BACK_COLOR = "#ebebeb";
	private static final String TEXT_COLOR = "#333333";

	private int mBarColor = Color.BLUE;

	private float mPercent;

	// 最上方
	private String mHeadText = "";

	// 最下方
	private String mBottomText = "";

	public BarChart(Context context) {
		this(context, null);
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();

		// Fixed pixel gap kept between the column and the bottom label, and between the head label
		// and the bar top or view top.
		int tempHeight = 10;
		float bottomHeight = 0;

		// 最下面文字
		if (mBottomText.length() > 0) {
			mPaint.setStrokeWidth(0);
			mPaint.setAntiAlias(true);

			mPaint.setColor(Color.parseColor(TEXT_COLOR));
			// 字体大小随宽度变化
			mPaint.setTextSize((float) (width * TEXT_SIZE_PART));
			float bottomWidth = mPaint.measureText(mBottomText);
			// The negative ascent is the text height above the baseline; the label's baseline sits
			// on the view's bottom edge, so the column must stop that far up.
			bottomHeight = -mPaint.ascent();
			canvas.drawText(mBottomText, (width - bottomWidth) / 2, height, mPaint);
		}

		// 背景
		float bgHeight = height - bottomHeight - tempHeight;
		mPaint.setColor(Color.parseColor(BACK_COLOR));
		canvas.drawRect(0, 0, width, bgHeight, mPaint);

		// 柱形
		float barHeight = mPercent * bgHeight;
		mPaint.setColor(mBarColor);
		canvas.drawRect(0, bgHeight - barHeight, width, bgHeight, mPaint);

		// 最上面文字
		if (mHeadText.length() > 0) {
			mPaint.setColor(Color.parseColor(TEXT_COLOR));
			float headWidth = mPaint.measureText(mHeadText);
			float headHeight = -mPaint.ascent();
			// The label's baseline goes 10 pixels above the bar top; for a bar that nearly fills
			// the column it is pushed down so the text's top stays 10 pixels below the view's top.
			float textY = bgHeight - barHeight - tempHeight;
			if(textY < tempHeight + headHeight){
				textY = tempHeight + headHeight;
			}
			canvas.drawText(mHeadText, (width - headWidth) / 2, textY, mPaint);
		}
	}

	/**
	 * Takes a fraction rather than a 0 to 100 value, because onDraw multiplies it directly by the
	 * column height.
	 */
	public void setPercent(float percent) {
		mPercent = percent;
		invalidate();
	}

	public void setHeadText(String text) {
		mHeadText = text;
		invalidate();
	}

	public void setBottomText(String text) {
		mBottomText = text;
		invalidate();
	}

	public void setBarColor(int color) {
		mBarColor = color;
		invalidate();
	}

}
