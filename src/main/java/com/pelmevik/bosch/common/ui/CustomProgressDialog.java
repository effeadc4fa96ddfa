/*
 * Creates a themed, centered progress dialog with a message line. The most recently created
 * instance is kept in a static field, and setMessage and onKeyDown act on that instance.
 */
package com.pelmevik.bosch.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.activity.HomeActivity;

public class CustomProgressDialog extends Dialog {

    private static CustomProgressDialog customProgressDialog = null;
    private Context mContext;
    private String mMessage;

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public static CustomProgressDialog createDialog(Context context) {
        customProgressDialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
        customProgressDialog.setContentView(R.layout.common_custom_dialog);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        return customProgressDialog;
    }

    /**
     * This updates and returns the latest static dialog rather than this instance, and the text
     * only changes once that dialog's layout holds the text view; the message itself is stored on
     * this instance.
     */
    public CustomProgressDialog setMessage(String strMessage) {
        mMessage = strMessage;
        TextView tvMsg = (TextView) customProgressDialog.findViewById(R.id.custom_dialog_textView);

        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }

        return customProgressDialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 finishes the host activity only when that activity is not HomeActivity and
        // the dialog shows exactly this waiting message; the key still goes on to the default
        // handling.
        if (keyCode == 4 && !(mContext instanceof HomeActivity) && mContext instanceof Activity && mMessage != null && mMessage.equals("正在访问网络，请稍等...")) {
            customProgressDialog.dismiss();
            ((Activity) mContext).finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
