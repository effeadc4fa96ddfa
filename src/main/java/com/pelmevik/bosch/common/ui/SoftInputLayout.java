/*
 * Chat input area that shows an emoji panel, an extra-actions panel or the soft keyboard, but only
 * one of them at a time. Each show method first hides the other two, and the keyboard is
 * controlled through InputMethodManager. isSoftInputShow guesses whether the keyboard is up from
 * how much of the root view lies below the visible window frame.
 */
package com.pelmevik.bosch.common.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelmevik.bosch.R;

/**
 * 聊天输入区：输入栏下方的表情面板与更多面板，与软键盘互斥显示
 */
public class SoftInputLayout extends LinearLayout {

    private View mEmojiLayout;
    private View mAddLayout;

    public SoftInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both panel ids must be among the inflated children; if one is missing, the show and hide
        // methods fail on a null view.
        mEmojiLayout = findViewById(R.id.softinput_emoji_layout);
        mAddLayout = findViewById(R.id.softinput_add_layout);
    }

    public boolean isSoftInputShow() {
        View root = getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // The keyboard counts as shown when more than a quarter of the root height is covered.
        // Example: root 1920, visible bottom 1100 gives 820 > 480, so true.
        return root.getHeight() - visible.bottom > root.getHeight() / 4;
    }

    public void showSoftInput(Activity activity, EditText editText) {
        // Panels are hidden before focus is requested so that they do not stay under the keyboard.
        hideEmojiLayout();
        hideAddLayout();
        // The EditText needs focus before showSoftInput, or the keyboard may not open.
        editText.requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideSoftInput(Activity activity, EditText editText) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void showEmojiLayout() {
        hideAddLayout();
        // Closes the keyboard so that the emoji panel takes its place.
        hideKeyboard();
        mEmojiLayout.setVisibility(VISIBLE);
    }

    public void hideEmojiLayout() {
        mEmojiLayout.setVisibility(GONE);
    }

    public void showAddLayout() {
        hideEmojiLayout();
        hideKeyboard();
        mAddLayout.setVisibility(VISIBLE);
    }

    public void hideAddLayout() {
        mAddLayout.setVisibility(GONE);
    }

    /**
     * Uses this view's own window token, so no EditText or Activity is needed to close the
     * keyboard.
     */
    private void hideKeyboard() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindowToken(), 0);
    }
}
