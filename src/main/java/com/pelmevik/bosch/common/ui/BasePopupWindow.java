/*
 * Builds a full-width popup for typing a comment, inflated from popupwindow_comment, whose submit
 * button stays unclickable until the text field holds something. On construction it focuses the
 * field, opens the soft keyboard after a short delay and sets the host activity's window alpha.
 * Dismissing the popup hides the keyboard and restores that alpha to 1. Callers supply the submit
 * click listener and read the entered text through getContent.
 */
package com.pelmevik.bosch.common.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.common.base.Strings;
import com.pelmevik.bosch.R;

public class BasePopupWindow extends PopupWindow {

    private EditText mCommentEdittext;
    /**
     * This always holds the Activity passed to the constructor, which is why setBackgroundAlpha
     * can cast it.
     */
    private Context mContext;

    public BasePopupWindow(final Activity context, View.OnClickListener onClickListener) {
        super(context);
        mContext = context;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = mInflater.inflate(R.layout.popupwindow_comment, null);
        mCommentEdittext = (EditText) rootView.findViewById(R.id.et_content);
        final Button btnCommentSubmit = (Button) rootView.findViewById(R.id.btn_course_comment_submit);
        btnCommentSubmit.setOnClickListener(onClickListener);
        // The button starts unclickable because the field starts empty; the text watcher below
        // changes this as text is typed.
        btnCommentSubmit.setClickable(false);

        // INPUT_METHOD_NEEDED together with ADJUST_RESIZE lets the keyboard open for the popup and
        // resize the layout around it.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(rootView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // A PopupWindow must be focusable for the EditText inside it to receive key input.
        setFocusable(true);

        ColorDrawable dw = new ColorDrawable(0xb0000000);

        setBackgroundDrawable(dw);

        setBackgroundAlpha(1.5f);

        mCommentEdittext.setFocusable(true);
        mCommentEdittext.requestFocus();

        mCommentEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入内容修改时,修改button的状态
                if (!Strings.isNullOrEmpty(s.toString())) {
                    btnCommentSubmit.setBackgroundResource(R.drawable.login_button);
                    btnCommentSubmit.setClickable(true);
                } else {
                    btnCommentSubmit.setBackgroundResource(R.color.course_comment_submit);
                    btnCommentSubmit.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //延时 100ms 弹出软键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs on the Looper of the thread that built the popup. toggleSoftInput
                // flips the keyboard's current state, so it shows the keyboard only if the
                // keyboard is hidden at that moment.
                InputMethodManager inputMethodManager = (InputMethodManager) mCommentEdittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);

        //当 PopupWindow 消失时,底部的activity setBackgroundAlpha 为1
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                InputMethodManager inputMethodManager = (InputMethodManager) mCommentEdittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(mCommentEdittext.getWindowToken(), 0);

                setBackgroundAlpha(1);
            }
        });
    }

    /**
     * 设置背景的透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // This changes the alpha of the whole host activity window, not of the popup itself.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    public String getContent() {
        // Surrounding whitespace is trimmed, so input made only of spaces yields an empty string;
        // a null Editable also gives an empty string.
        return mCommentEdittext.getText() == null ? "" :
                mCommentEdittext.getText().toString().trim();
    }
}
