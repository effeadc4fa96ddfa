/*
 * Provides the option list and tap handling for a single-choice question, using mModel and
 * mAdapter from CourseExamBase. Each row shows a checkbox bound to the option's checked flag and
 * the option text with a letter in front. A tap marks only the tapped option as checked and clears
 * every other one, then redraws the list so the checkboxes show the new flags.
 */
package com.pelmevik.bosch.course.view.exam;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.course.bean.Questionanswer;

public class CourseExamSingleFragment extends CourseExamBase {
    /**
     * Caches a row's child views and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    private class ViewHolder {
        CheckBox checkBox;
        TextView textView;
    }

    @Override
    protected BaseAdapter getListAdapter() {
        return new BaseAdapter() {

            @Override
            public int getCount() {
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
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // A row is inflated only when no recycled view is given. Otherwise the holder is
                // read back from the tag set on it at inflation.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_course_exam_single, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.course_exam_single_checkedBox);
                    viewHolder.textView = (TextView) convertView.findViewById(R.id.course_exam_single_listAnswer);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                Questionanswer item = (Questionanswer) getItem(position);
                viewHolder.checkBox.setChecked(item.isChecked());

                // Position 0 gives 'A', so the first row reads "A、" followed by the option text.
                char ch = (char) ('A' + position);
                String text = ch + "、" + item.getText();
                viewHolder.textView.setText(text);
                return convertView;
            }
        };
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (Questionanswer item : mModel.getAnswers()) {
                    // The tapped option's flag becomes true and all the others become false. The
                    // flags stay exclusive because every option is rewritten on each tap.
                    item.setIsChecked(position == mModel.getAnswers().indexOf(item));
                }
                // getView reads isChecked, so the rows must be redrawn for the checkboxes to show
                // the new flags.
                mAdapter.notifyDataSetChanged();
            }
        };
    }
}
