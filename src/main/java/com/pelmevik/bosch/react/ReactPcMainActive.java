/*
 * Hosts the React component "PCAPP" inside a native layout with a back button, a title and a
 * tappable count text. Back closes the activity when the title is "题库练习" and otherwise sends the
 * title to JavaScript as a GoBack event. JavaScript fills the count text through
 * MyTitleIntentModule.setDoValueNum, and tapping it sends a Detailed event only while the title is
 * "结果".
 */
package com.pelmevik.bosch.react;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevik.bosch.R;

public class ReactPcMainActive extends MrReactActivity{

    public static final ReactInfo reactInfo = new ReactInfo("PCAPP", null);

    @Override
    protected String getMainComponentName() {
        return reactInfo.getMainComponentName();
    }

    @Override
    public ReactInfo getReactInfo() {
        return reactInfo;
    }

    @Override
    public void AddContain() {
        setContentView(R.layout.active_pcmain_react);
        LinearLayout mReactLayout = (LinearLayout) findViewById(R.id.react_pclayout);
        mReactLayout.addView(mReactRootView);
        TextView tvback = (TextView) findViewById(R.id.react_pcback_text);
        TextView tvdec = (TextView) findViewById(R.id.react_pcnum_text);
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) findViewById(R.id.react_pctitle);
                if(tv.getText().toString().equals("题库练习")) {
                    finish();
                }
                else
                    new ReactBrinder().fun(tv.getText().toString());
            }
        });
        tvdec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) findViewById(R.id.react_pctitle);
                // The title is read at tap time, so this check follows whatever JavaScript last
                // set through showTitle with type 1.
                if(tv.getText().toString().equals("结果"))
                    new ReactBrinder().Des(tv.getText().toString());
            }
        });
    }
}
