/*
 * Essay-question page built on ExamDetailTypeBase: it supplies a list adapter with one EditText
 * row per entry of mModel.getAnswers(), no item click listener, and keyboard hiding. Typing writes
 * straight into the answer model of the row being edited, found through a position tag set on the
 * EditText at each bind. When mShowAnswer is set, rows show the question's stored myAnswer and are
 * disabled.
 */
package com.pelmevik.bosch.exam.fragment;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.exam.base.ExamDetailTypeBase;

/**
 * 描述：问答题 Fragment
 */
public class ExamDetailAskFragment extends ExamDetailTypeBase {

    @Override
    protected BaseAdapter getListAdapter() {
        return new BaseAdapter() {
            @Override
            public int getCount() {
                // One row per option or blank of the question; mModel must hold an answers list
                // before the list asks for a count.
                return mModel.getAnswers().size();
            }

            @Override
            public Object getItem(int position) {
                return mModel.getAnswers().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                EditText editText;
                // Listener and tag are set up only when a row view is new; recycled views already
                // carry both.
                if (null == convertView) {
                    convertView = LayoutInflater.from(getActivity())
                            .inflate(R.layout.item_course_exam_ask, parent, false);
                    editText = (EditText) convertView.findViewById(R.id.course_exam_ask_edit);
                    // A final copy is needed for the anonymous TextWatcher to refer to this
                    // EditText.
                    final EditText edit = editText;
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Reads the position from the tag on each change, so a recycled row
                            // writes into the entry it now shows, not the one it was made for.
                            mModel.getAnswers().get((Integer) edit.getTag(R.id.course_exam_ask_edit)).setMyAnswer(s.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                    // The row view carries its EditText as its tag, so recycling skips
                    // findViewById.
                    convertView.setTag(editText);
                } else {
                    editText = (EditText) convertView.getTag();
                }
                // Set before setText, because setText fires onTextChanged, which reads this tag to
                // choose the answer entry to update.
                editText.setTag(R.id.course_exam_ask_edit, position);
                // 查看答案时显示用户的回答
                editText.setText(mShowAnswer ? mModel.getMyAnswer()
                        : mModel.getAnswers().get(position).getMyAnswer());
                // Showing answers makes the row read-only.
                if (mShowAnswer) {
                    editText.setEnabled(false);
                }
                return convertView;
            }
        };
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemListener() {
        // Essay rows respond only to typing, so no item click handling is supplied.
        return null;
    }

    @Override
    protected void hideSoftInput() {
        // Hides the keyboard opened by the rows' EditTexts, using the fragment root's window
        // token.
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }
}
