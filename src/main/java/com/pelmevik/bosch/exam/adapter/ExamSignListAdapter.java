/*
 * Binds SignExam records into the same item_exam_grade row layout used for grades, showing title,
 * time range and a sign-up state. Only rows whose id is 0 get a tap listener, which passes the
 * record to the presenter's toExamSignDetail. The other rows show an approval state chosen from
 * getTwoApproval.
 */
package com.pelmevik.bosch.exam.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.exam.bean.SignExam;
import com.pelmevik.bosch.exam.presenter.ExamPresenter;

import java.util.List;

public class ExamSignListAdapter extends BaseAdapter {

    /**
     * This may be null; getCount then reports 0 rows.
     */
    private List<SignExam> mSignLists;
    private ExamPresenter mPresenter;

    public ExamSignListAdapter(List<SignExam> gradeLists, ExamPresenter
            presenter) {
        mSignLists = gradeLists;
        mPresenter = presenter;
    }

    public List<SignExam> getGradeLists() {
        // This returns the held sign list itself, not a copy.
        return mSignLists;
    }

    public int getCount() {

        return mSignLists == null ? 0 : mSignLists.size();
    }

    public Object getItem(int position) {

        // There is no null or range check; only positions below getCount are valid.
        return mSignLists.get(position);
    }

    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            // The grade row layout is reused, so the same view ids are looked up.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R
                    .layout.item_exam_grade, parent, false);

            viewHolder.title = (TextView)convertView.findViewById(R.id
                    .tv_exam_grade_title);
            viewHolder.time = (TextView)convertView.findViewById(R.id
                    .tv_exam_grade_time);
            viewHolder.status = (ImageView)convertView.findViewById(R.id
                    .iv_exam_grade_status);
            viewHolder.statusText = (TextView)convertView.findViewById(R.id
                    .tv_exam_grade_status);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        viewHolder.title.setText(mSignLists.get(position).getExamTitle());
        viewHolder.time.setText(String.format("%s至%s",
                mSignLists.get(position).getStartTime(), mSignLists
                        .get(position).getEndTime()));

        // a recycled view may still carry the listener of another row
        convertView.setOnClickListener(null);
        // An id of 0 is the only case that shows the sign-up label and makes the row tappable;
        // every other id leaves the row without a listener.
        if (mSignLists.get(position).getId() == 0) {
            viewHolder.statusText.setText("报名");
            viewHolder.status.setImageResource(R.drawable.btn_signup);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time, and the listener is replaced on each
                    // bind, so the tap refers to the current record.
                    mPresenter.toExamSignDetail(mSignLists.get(position));
                }
            });
        } else if(mSignLists.get(position).getTwoApproval()==1){
            // A value of 1 shows the pass icon and 2 the fail icon.
            viewHolder.statusText.setText("通过");
            viewHolder.status.setImageResource(R.drawable.exam_b_pass);
        }else if(mSignLists.get(position).getTwoApproval()==2){
            viewHolder.statusText.setText("未通过");
            viewHolder.status.setImageResource(R.drawable.exam_b_fail);
        }else {
            // Any other approval value, such as 0 or 3, falls here and shows the waiting state.
            viewHolder.statusText.setText("待审批");
            viewHolder.status.setImageResource(R.drawable.exam_b_waiting2);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView status;
        TextView statusText;
        TextView title;
        TextView time;
    }
}
