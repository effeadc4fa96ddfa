/*
 * Lets the user type a course search query and returns it to the calling activity as an activity
 * result. The field is prefilled from the launching intent's "searchStr" extra. The button label
 * also serves as state: the text watcher switches it between search and cancel, and the click
 * handler reads it to return either the text with RESULT_OK or RESULT_CANCELED. The keyboard
 * search action returns the text, or RESULT_NULL with an empty string when the field is empty.
 */
package com.pelmevik.bosch.course.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmevik.bosch.R;

/**
 * SearchCourseFragment
 * <p>课程搜索界面
 */

public class SearchCourseFragment extends Fragment {


    private EditText mEditText;
    private TextView mTextButton;
    public static final String DATANAME = "searchStr";
    /**
     * Differs from RESULT_OK (-1) and RESULT_CANCELED (0). CourseSearchFragment treats it like any
     * other non-zero code and searches with the empty string.
     */
    public static final int RESULT_NULL = -2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_comment_course_search, container, false);
        mEditText = (EditText) view.findViewById(R.id.course_search_edit);
        // The prefill runs before the text watcher is attached, so it does not change the button
        // label.
        mEditText.setText(getActivity().getIntent().getStringExtra(DATANAME));
        // Places the cursor after the prefilled text.
        mEditText.setSelection(mEditText.getText().toString().length());

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mEditText.getText().toString().length() > 0) {
                        setResult(true);
                    } else {
                        searchNull();
                    }
                }
                // Returning false leaves the action to the editor's default handling.
                return false;
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Empty text turns the button into cancel, and any character turns it into search.
                if (charSequence.length() > 0) {
                    mTextButton.setText("搜索");
                } else {
                    mTextButton.setText("取消");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        mTextButton = (TextView) view.findViewById(R.id.course_search_back);
        mTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                View v = getActivity().getWindow().peekDecorView();
                if (v != null) {
                    InputMethodManager inputManger = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManger.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // The label alone decides the outcome, so this string must stay the same as the
                // one set in onTextChanged.
                setResult(mTextButton.getText().toString().equals("搜索"));
            }
        });
        return view;
    }

    private void setResult(boolean isSearch) {
        if (isSearch) {
            Intent i = new Intent();
            i.putExtra(DATANAME, mEditText.getText().toString());
            getActivity().setResult(Activity.RESULT_OK, i);
        } else {
            getActivity().setResult(Activity.RESULT_CANCELED);
        }
        // Both outcomes close the activity so the caller receives the result.
        getActivity().finish();
    }

    private void searchNull() {
        Intent i = new Intent();
        i.putExtra(DATANAME, "");
        getActivity().setResult(RESULT_NULL, i);
        getActivity().finish();
    }
}
