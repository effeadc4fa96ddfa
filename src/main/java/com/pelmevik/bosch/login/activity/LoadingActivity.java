/*
 * Picks the single fragment this launch activity hosts, choosing between the guide and the loading
 * fragment from a stored preference flag and an intent extra.
 */
package com.pelmevik.bosch.login.activity;

import android.app.Fragment;
import android.text.TextUtils;

import com.pelmevik.bosch.common.activity.SingleFragmentActivity;
import com.pelmevik.bosch.common.util.Constant;
import com.pelmevik.bosch.login.fragment.GuideFragment;
import com.pelmevik.bosch.login.fragment.LoadingFragment;

/**
 * 启动页：首次启动显示引导页，之后显示欢迎页；由其他应用带 "user_sn" 启动时直接进入欢迎页登录
 */
public class LoadingActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        // An absent key reads as false, so the guide flag only counts once something has stored
        // true under it.
        boolean guideShown = getSharedPreferences(Constant.SP_NAME, MODE_PRIVATE).getBoolean(Constant.SP_GUIDE, false);
        // TextUtils.isEmpty treats null as empty, so only a non-empty "user_sn" extra skips the
        // guide when the flag is false.
        if (guideShown || !TextUtils.isEmpty(getIntent().getStringExtra("user_sn"))) {
            return new LoadingFragment();
        }
        return new GuideFragment();
    }
}
