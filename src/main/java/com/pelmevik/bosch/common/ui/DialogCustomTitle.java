/*
 * Builds a RelativeLayout containing one black TextView with 18 dp text centered in it, padded
 * above and below, and returns it for callers to use as a title view.
 */
package com.pelmevik.bosch.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogCustomTitle {

    public static RelativeLayout getCustomTitle(Context context, String title) {

        RelativeLayout relativeLayout = new RelativeLayout(context);
        // The padding is in raw pixels, unlike the dp text size, so its size varies with screen
        // density.
        relativeLayout.setPadding(0, 30, 0, 30);

        TextView textView = new TextView(context);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        textView.setText(title);
        textView.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams reParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        reParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(textView, reParams);

        return relativeLayout;

    }
}
