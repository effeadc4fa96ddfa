/*
 * Activity that hosts a single PreviewFragment, the full-screen pager for viewing photos.
 */
package com.pelmevik.bosch.common.plugin.showphoto;

import android.app.Fragment;

import com.pelmevik.bosch.common.activity.SingleFragmentActivity;

public class PreviewActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new PreviewFragment();
    }

}
