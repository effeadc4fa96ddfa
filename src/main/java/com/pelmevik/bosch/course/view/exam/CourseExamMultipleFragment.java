/*
 * Multiple-choice page: each option is a row with a check box and a lettered label, and a tap
 * toggles that option's checked flag in the shared question model. Every row is redrawn from the
 * model after each tap, so the check boxes mirror the model instead of holding their own state.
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

public class CourseExamMultipleFragment extends CourseExamBase
{

    @Override
    protected AdapterView.OnItemClickListener getOnItemListener()
    {
        return new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Questionanswer questionanswer=mModel.getAnswers().get(position);
                questionanswer.setIsChecked(!questionanswer.isChecked());
                // Redraws the rows so the tapped check box picks up the new flag; the box itself
                // is never toggled directly.
                mAdapter.notifyDataSetChanged();
            }
        };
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
            public View getView(int position, View convertView, ViewGroup parent)
            {
                ViewHolder viewHolder;
                // Views are inflated and looked up only for new rows; recycled rows reuse their
                // holder.
                if (convertView==null)
                {
                    convertView= LayoutInflater.from(getActivity()).inflate(R.layout.item_course_exam_multiple,parent,false);
                    viewHolder=new ViewHolder();
                    viewHolder.checkBox=(CheckBox)convertView.findViewById(R.id.course_exam_multiple_checkedBox);
                    viewHolder.textView=(TextView)convertView.findViewById(R.id.course_exam_multiple_listAnswer);
                    convertView.setTag(viewHolder);
                }
                else
                {
                    viewHolder=(ViewHolder) convertView.getTag();
                }
                Questionanswer questionanswer=(Questionanswer)getItem(position);
                // Set on every bind because a recycled row still shows the previous option's check
                // state.
                viewHolder.checkBox.setChecked(questionanswer.isChecked());
                // Letters options by position: 0 becomes A, and 2 becomes C.
                char abc=(char) (position+'A');
                String answer=abc+"、"+questionanswer.getText();
                viewHolder.textView.setText(answer);
                return convertView;
            }
        };
    }

    /**
     * Cached row views, kept in the row's tag.
     */
    private class ViewHolder
    {
        CheckBox checkBox;
        TextView textView;
    }
}
