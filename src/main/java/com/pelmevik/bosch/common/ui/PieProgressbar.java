/*
 * Draws a thin gray ring and then, depending on the type, either a filled pie that grows clockwise
 * from the top with progress or a status bitmap at the center. setProgress clamps the value to
 * 0–100 and setType swaps the bitmap. Both setters end with postInvalidate, which may be called
 * off the UI thread.
 */
package com.pelmevik.bosch.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelmevik.bosch.R;

public class PieProgressbar extends View {
    //内圆半径
    private float r1 = 0;
    //圆弧半径
    private float r2 = 0;
    private float w1 = 2;
    private float progress = 0;
    private RectF oval;
    private Paint paint;
    private Bitmap bitmap;
    /**
     * Type 3 draws the progress pie. Types 1, 2 and 4 load a bitmap in setType, and any other
     * value keeps the previous bitmap.
     */
    private int mType = 3;

    public PieProgressbar(Context context) {
        super(context);
        init(context);
    }

    public PieProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PieProgressbar(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // The view starts with the wait bitmap, the same one setType(1) loads.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.item_personal_download_wait);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centre = getMeasuredWidth() / 2; //获取圆心的x坐标
        int centreY = getMeasuredHeight() / 2;
        // Insetting the radius by half the stroke width keeps the ring's stroke inside a view of
        // width 2 × centre.
        r1 = centre - w1 / 2;
        r2 = centre;

        paint.setStrokeWidth(w1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#cccccc"));
        canvas.drawCircle(centre, centreY, r1, paint);
        // 类型 3 绘制进度扇形，其余类型绘制状态图标
        if (mType != 3) {
            canvas.drawBitmap(bitmap, centre - bitmap.getWidth() / 2, centre - bitmap.getHeight() / 2, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(r2);
            paint.setColor(Color.parseColor("#48b4ff"));
            // The pie's bounds are computed on the first pie draw and reused afterwards.
            if (oval == null) {
                oval = new RectF(centre - r2, centreY - r2, centre + r2, centreY + r2);
            }
            // The sweep is 3.6° per percent starting at 270°, the top; for example, progress 25
            // sweeps 90°, ending at the three o'clock position.
            canvas.drawArc(oval, 270, 360 * progress / 100, true, paint);
        }
        super.onDraw(canvas);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // Values outside 0–100 are pinned to the nearest end, so 150 draws a full pie and −5 draws
        // an empty one.
        if (this.progress >= 100f)
            this.progress = 100f;
        if (this.progress <= 0) {
            this.progress = 0;
        }
        postInvalidate();
    }

    public void setType(int type) {
        switch (type) {
            case 1:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.item_personal_download_wait);
                break;
            case 2:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.item_personal_download_pause);
                break;
            case 4:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.item_personal_download_downloaded);
                break;
            default:
                break;
        }
        mType = type;
        postInvalidate();

    }
}
