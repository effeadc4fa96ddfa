/*
 * Progress dialog that applies the CustomProgressDialog style and the shared common dialog layout
 * when it is constructed.
 */
package com.pelmevik.bosch.common.ui;

import android.content.Context;

import com.pelmevik.bosch.R;

/**
 * 加载中对话框，外观与 CustomProgressDialog 相同
 */
public class ProgressLoadingDialog extends CustomProgressDialog {

    public ProgressLoadingDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.common_custom_dialog);
    }
}
