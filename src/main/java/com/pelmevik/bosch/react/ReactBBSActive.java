/*
 * Hosts the React component "BDAPP" inside a native layout with a back button, a title and a
 * right-hand button. Back closes the activity when the title reads "论坛详情"; for any other title it
 * sends the title to JavaScript as a GoBack event, so the React side steps back itself. The right
 * button always sends the current title as a RightButton event. JavaScript sets the title and
 * right text through MyTitleIntentModule.
 */
package com.pelmevik.bosch.react;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevik.bosch.R;

public class ReactBBSActive extends MrReactActivity{

    public static final ReactInfo reactInfo = new ReactInfo("BDAPP", null);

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
        setContentView(R.layout.active_bbs_react);
        LinearLayout mReactLayout = (LinearLayout) findViewById(R.id.react_bbslayout);
        mReactLayout.addView(mReactRootView);
        TextView tvback = (TextView) findViewById(R.id.react_bbsback_text);
        TextView tvright = (TextView) findViewById(R.id.react_bbsright_text);
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) findViewById(R.id.react_bbstitle);
                if(tv.getText().toString().equals("论坛详情"))
                    finish();
                else
                    new ReactBrinder().fun(tv.getText().toString());
            }
        });
        tvright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) findViewById(R.id.react_bbstitle);
                new ReactBrinder().RightButton(tv.getText().toString());
            }
        });
    }
}
