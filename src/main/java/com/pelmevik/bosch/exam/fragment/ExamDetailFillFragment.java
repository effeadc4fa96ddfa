/*
 * Page for ExamDetailTypeBase whose adapter shows one EditText row for each entry in
 * mModel.getAnswers(). Every edit is copied straight into that entry's myAnswer, so the shared
 * model always holds the current text. When mShowAnswer is set the rows are disabled. No
 * item-click listener is supplied and hideSoftInput does nothing, so input arrives only through
 * the text watchers.
 */
package com.pelmevik.bosch.exam.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.exam.base.ExamDetailTypeBase;
import com.pelmevik.bosch.exam.bean.ExamDetailAnswerModel;

public class ExamDetailFillFragment extends ExamDetailTypeBase {

    @Override
    protected BaseAdapter getListAdapter() {
        return new BaseAdapter() {
            @Override
            public int getCount() {
                // One row per answer entry; the list is read from mModel afresh on every call.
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
                EditText mCourseExamFillEdit;
                // The watcher is attached only when a row is first inflated. It reads the position
                // from the field's tag, which is updated every time the row is bound.
                if (null == convertView) {
                    convertView = LayoutInflater.from(getActivity())
                            .inflate(R.layout.item_course_exam_fill, parent, false);

                    mCourseExamFillEdit = (EditText) convertView
                            .findViewById(R.id.course_exam_fill_edit);
                    // This final copy lets the anonymous watcher read this row's own tag.
                    final EditText fillEdit = mCourseExamFillEdit;
                    mCourseExamFillEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            mModel.getAnswers().get((Integer) fillEdit.getTag(R.id.course_exam_fill_edit))
                                    .setMyAnswer(s.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });

                    // Storing the EditText as the row's tag lets a recycled row skip findViewById.
                    convertView.setTag(mCourseExamFillEdit);
                } else {
                    mCourseExamFillEdit = (EditText) convertView
                            .getTag();
                }
                // The tag must be set before the setText below. setText fires onTextChanged, and
                // with the old tag a recycled row would write the new text into the previously
                // shown answer. With the new tag it just writes the answer's own text back to it.
                mCourseExamFillEdit.setTag(R.id.course_exam_fill_edit, position);
                ExamDetailAnswerModel model = (ExamDetailAnswerModel) getItem(position);
                mCourseExamFillEdit.setText(model.getMyAnswer());
                // Disabling the field stops edits from reaching myAnswer; nothing here enables it
                // again.
                if (mShowAnswer) {
                    mCourseExamFillEdit.setEnabled(false);
                }
                return convertView;
            }
        };
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemListener() {
        return null;
    }

    @Override
    protected void hideSoftInput() {

    }
}
