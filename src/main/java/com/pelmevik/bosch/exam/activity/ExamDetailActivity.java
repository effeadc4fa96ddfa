/*
 * Shows the fragment for one exam and guards the back key: a back press closes the screen at once
 * when the launching intent asked to show answers, and otherwise asks the user to confirm before
 * finishing. The window pixel format is changed during creation, and every key other than back
 * goes to the base class.
 */
package com.pelmevik.bosch.exam.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.pelmevik.bosch.common.activity.SupportFragmentActivity;
import com.pelmevik.bosch.common.ui.DialogCustomTitle;
import com.pelmevik.bosch.exam.fragment.ExamDetailFragment;

public class ExamDetailActivity extends SupportFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The format is set before super.onCreate runs, so the window already has it during
        // anything the base class does while creating.
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment createFragment() {
        // A fresh fragment is returned on each call; the activity keeps no reference to it.
        return new ExamDetailFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is fully handled here and never passed to super.onKeyDown, so result stays false
        // for it in both branches.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A missing extra counts as false, so the confirmation dialog is the default path.
            boolean showAnswer = getIntent().getBooleanExtra(
                    "exam.detail.showAnswer", false);
            if (showAnswer) {
                finish();
            } else {
                // The negative button has no listener, so it only dismisses the dialog and the
                // exam screen stays open.
                new AlertDialog.Builder(this)
                        .setCustomTitle(
                                DialogCustomTitle.getCustomTitle(this, "提示"))
                        .setMessage("是否确定退出考试")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Only a confirmed press finishes the activity.
                                        finish();
                                    }
                                }).show();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
