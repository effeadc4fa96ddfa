/*
 * Shows a volume level as a custom Toast with a bar and a percent label. The Toast and its views
 * are built on the first show and reused after that, so repeated calls update one toast in place
 * and only reposition it by the given offsets from the top.
 */
package com.elleza.coursewareplayer.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.coursewareplayer.R;

/**
 * 滑动调节音量时显示的音量提示（复用同一个 Toast）
 */
public class VolumnController {

    private Toast mToast;
    private ProgressBar mVolumnBar;
    private TextView mVolumnText;
    private Context context;

    public VolumnController(Context context) {
        this.context = context;
    }

    public void show(int percent, int xOffset, int yOffset) {
        if (mToast == null) {
            mToast = new Toast(context);
            View view = LayoutInflater.from(context).inflate(R.layout.volumn_view, null);
            mVolumnBar = (ProgressBar) view.findViewById(R.id.pb_volumn);
            mVolumnText = (TextView) view.findViewById(R.id.tv_volumn);
            mToast.setView(view);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.setGravity(Gravity.TOP, xOffset, yOffset);
        // The percent goes to both the bar and the label as given; no range check is applied here.
        mVolumnBar.setProgress(percent);
        mVolumnText.setText(percent + "%");
        mToast.show();
    }
}
