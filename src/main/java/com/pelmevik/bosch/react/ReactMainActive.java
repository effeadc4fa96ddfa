/*
 * Hosts the React component "ESAPP" inside a native layout with a back button and a title. Back
 * closes the activity when the title reads "我的错题"; for any other title it sends the title to
 * JavaScript as a GoBack event, so the React side can navigate internally. JavaScript changes this
 * title through MyTitleIntentModule.showTitle with type 0.
 */
package com.pelmevik.bosch.react;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevik.bosch.R;

public class ReactMainActive extends MrReactActivity{

    public static final ReactInfo reactInfo = new ReactInfo("ESAPP", null);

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
        setContentView(R.layout.active_main_react);
        LinearLayout mReactLayout = (LinearLayout) findViewById(R.id.react_layout);
        mReactLayout.addView(mReactRootView);
        TextView tvback = (TextView) findViewById(R.id.react_back_text);
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) findViewById(R.id.react_title);
                if(tv.getText().toString().equals("我的错题"))
                    finish();
                else
                    new ReactBrinder().fun(tv.getText().toString());
            }
        });
    }
}
