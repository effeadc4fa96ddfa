/*
 * Fill-in-the-blank page: it shows one editable field per blank and writes every text change
 * straight into the matching answer in the shared question model. The list recycles rows, so each
 * field carries the position it is currently bound to as a tag. The text watcher looks up that tag
 * on each change instead of capturing a position.
 */
package com.pelmevik.bosch.course.view.exam;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.course.bean.Questionanswer;

public class CourseExamFillFragment extends CourseExamBase
{

    @Override
    protected AdapterView.OnItemClickListener getOnItemListener()
    {
        // No item clicks; input happens in the fields.
        return null;
    }

    @Override
    protected BaseAdapter getListAdapter()
    {
        return new BaseAdapter()
        {
            @Override
            public int getCount()
            {
                return mModel.getAnswers().size();
            }

            @Override
            public Object getItem(int position)
            {
                return mModel.getAnswers().get(position);
            }

            @Override
            public long getItemId(int position)
            {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent)
            {
                EditText editText;
                if (convertView==null)
                {
                    convertView= LayoutInflater.from(getActivity()).inflate(R.layout.item_course_exam_fill,parent,false);
                    editText=(EditText)convertView.findViewById(R.id.course_exam_fill_edit);
                    final EditText field=editText;
                    // Attached once per inflated row, not per bind, so a recycled field keeps a
                    // single watcher.
                    editText.addTextChangedListener(new TextWatcher()
                    {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after)
                        {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count)
                        {
                            // Reads the tag because this watcher outlives its first binding: a row
                            // created for position 0 may later be showing position 3.
                            mModel.getAnswers().get((Integer)field.getTag(R.id.course_exam_fill_edit)).setMyAnswer(s.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s)
                        {

                        }
                    });
                    // The row's tag holds its field, so later binds skip the lookup.
                    convertView.setTag(editText);
                }
                else
                {
                    editText=(EditText)convertView.getTag();
                }
                // Must precede setText below: setText fires onTextChanged, which writes the text
                // into the answer at this tag, so a stale tag would copy this answer into another
                // blank.
                editText.setTag(R.id.course_exam_fill_edit, position);
                Questionanswer questionanswer=(Questionanswer)getItem(position);
                // The saved answer is restored every time the row is bound, including recycled rows.
                editText.setText(questionanswer.getMyAnswer());
                if (mShowAnswer)
                {
                    // Show-answer mode is fixed for the fragment, so a disabled field never needs
                    // re-enabling.
                    editText.setEnabled(false);
                }
                return convertView;
            }
        };
    }
}
